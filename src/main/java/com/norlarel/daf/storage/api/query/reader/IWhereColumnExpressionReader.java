/*
 * Describes one column comparison in a filter: the column, the comparison type, a function with
 * its arguments, two compared values, and whether the compared value is a subquery.
 */
package com.norlarel.daf.storage.api.query.reader;

import com.norlarel.daf.storage.api.query.api.IWhereExpressionType;
import com.norlarel.daf.storage.api.query.api.select.ISelectWhereColumnFunctionType;

public interface IWhereColumnExpressionReader {

    String getColumnName();

    IWhereExpressionType<?> getExpressionType();

    ISelectWhereColumnFunctionType getFunction();

    Object[] getFunctionArgs();

    Object getExpressionValue();

    Object getExpressionValue2();

    boolean expressionIsSubquery();

}
