/*
 * One part joined onto a filter: its value, whether that value is a nested expression, and the
 * connective type.
 */
package com.norlarel.daf.storage.api.query.reader;

import com.norlarel.daf.storage.api.query.api.IWhereExpressionType;

public interface IRightExpressionReader {

    Object getValue();

    boolean isExpression();

    IWhereExpressionType<?> getExpressionType();

}
