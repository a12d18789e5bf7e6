/*
 * One column assignment in an insert or update: the column name, its value, and a set-function
 * type for it.
 */
package com.norlarel.daf.storage.api.query.reader;

import com.norlarel.daf.storage.api.query.api.ISetColumnFunctionType;

public interface ISetColumnReader {

    String getColumnName();

    Object getValue();

    ISetColumnFunctionType getSetColumnFunction();

}
