/*
 * Describes one selected column for a query builder: its name and alias, its DISTINCT setting, and
 * a function with the arguments applied to it.
 */
package com.norlarel.daf.storage.api.query.reader;

import com.norlarel.daf.storage.api.query.api.DistinctType;
import com.norlarel.daf.storage.api.query.api.select.ISelectColumnFunctionType;

public interface ISelectColumnReader {

    String getColumnName();

    String getAlias();

    DistinctType getDistinctType();

    ISelectColumnFunctionType getFunction();

    Object[] getFunctionArgs();

}
