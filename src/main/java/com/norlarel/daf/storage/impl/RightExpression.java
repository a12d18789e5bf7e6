/*
 * Holds one condition term: the operand, whether it is a whole expression or a column expression,
 * and the AND/OR type given by the caller. All three values are set at construction and only read
 * afterwards.
 */
package com.norlarel.daf.storage.impl;

import com.norlarel.daf.storage.api.query.api.WhereExpressionType;
import com.norlarel.daf.storage.api.query.reader.IRightExpressionReader;

public class RightExpression implements IRightExpressionReader {
    private Object rightObject;
    private boolean objectExpression = false;
    private WhereExpressionType expressionType;

    public RightExpression(Object fValue, boolean fExpression, WhereExpressionType fType) {
        this.rightObject = fValue;
        this.objectExpression = fExpression;
        this.expressionType = fType;
    }

    @Override
    public Object getValue() {
        return rightObject;
    }

    @Override
    public boolean isExpression() {
        return objectExpression;
    }

    @Override
    public WhereExpressionType getExpressionType() {
        return expressionType;
    }
}
