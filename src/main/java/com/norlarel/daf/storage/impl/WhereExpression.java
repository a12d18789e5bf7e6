package com.norlarel.daf.storage.impl;

import com.norlarel.daf.storage.api.query.api.IWhereColumnExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpressionType;
import com.norlarel.daf.storage.api.query.api.WhereExpressionType;
import com.norlarel.daf.storage.api.query.reader.IRightExpressionReader;
import com.norlarel.daf.storage.api.query.reader.ISelectQueryReader;
import com.norlarel.daf.storage.api.query.reader.IWhereExpressionReader;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Implementation of IWhereExpression
 */
public class WhereExpression implements IWhereExpression, IWhereExpressionReader {

    /**
     * Holds a WhereExpression when isLeftIsExpression is true and a WhereColumn otherwise. The
     * casts in getParamsValueList depend on this pairing being kept.
     */
    protected Object leftSide;
    protected boolean isLeftIsExpression = false;
    /**
     * Insertion order here is the order in which parameters are produced.
     */
    protected List<RightExpression> rightSide = new LinkedList<>();

    public void addRightExpression(RightExpression rightExpression) {
        this.rightSide.add(rightExpression);
    }

    /**
     * IWhereExpression IMPLEMENTATION.
     */
    @Override
    public IWhereExpression and(IWhereExpression expression) {
        // Appends to this expression and returns this. Chained calls accumulate left to right in
        // one flat list, and no grouping is added.
        RightExpression expr = new RightExpression(expression, true, WhereExpressionType.AND);
        this.rightSide.add(expr);
        return this;
    }

    @Override
    public IWhereExpression and(IWhereColumnExpression expression) {
        RightExpression expr = new RightExpression(expression, false, WhereExpressionType.AND);
        this.rightSide.add(expr);
        return this;
    }

    @Override
    public IWhereExpression or(IWhereExpression expression) {
        RightExpression expr = new RightExpression(expression, true, WhereExpressionType.OR);
        this.rightSide.add(expr);
        return this;
    }

    @Override
    public IWhereExpression or(IWhereColumnExpression expression) {
        RightExpression expr = new RightExpression(expression, false, WhereExpressionType.OR);
        this.rightSide.add(expr);
        return this;
    }

    /**
     * FACTORY.
     */
    public static IWhereExpression expression(IWhereExpression expression) {
        WhereExpression expr = new WhereExpression();
        expr.isLeftIsExpression = true;
        expr.leftSide = expression;
        return expr;
    }

    public static IWhereExpression expression(IWhereColumnExpression expression) {
        WhereExpression expr = new WhereExpression();
        expr.isLeftIsExpression = false;
        expr.leftSide = expression;
        return expr;
    }

    protected void setLeftSide(Object leftSide) {
        this.leftSide = leftSide;
    }

    protected void setLeftIsExpression(boolean leftIsExpression) {
        this.isLeftIsExpression = leftIsExpression;
    }

    /**
     * READERS.
     **/
    /**
     * Get left side value.
     * @return left side value.
     */
    @Override
    public Object getLeftSide() {
        return leftSide;
    }

    /**
     * Check if left side of expression is a complex expression.
     *
     * @return true if left side is expression, false otherwise.
     */
    @Override
    public boolean isLeftIsExpression() {
        return isLeftIsExpression;
    }

    /**
     * Get right sides of expression.
     *
     * @return list of right sides
     */
    @Override
    public List<IRightExpressionReader> getRightSide() {
        // Returns a new list, so changes to it do not affect rightSide. The identity map widens
        // the element type to IRightExpressionReader.
        return rightSide.stream().map(e -> e)
                .collect(Collectors.toList());
    }

    /**
     * Build a list of parameters that should be set
     * to statement to execute select.
     *
     * @return list of parameters for prepared statement
     */
    @Override
    public List<Object> getParamsValueList() {
        // Parameters come from the left side first, then from each right side in order. This order
        // has to match the placeholders of the prepared statement.
        LinkedList<Object> list = new LinkedList<>();

        // A null left side contributes no parameters.
        if (leftSide != null) {
            if (isLeftIsExpression) {
                list.addAll(((WhereExpression) leftSide).getParamsValueList());
            } else {
                addParamsToList(list, (WhereColumn) leftSide);
            }
        }
        for (RightExpression rightExpression : rightSide) {
            if (rightExpression.isExpression()) {
                list.addAll(((WhereExpression) rightExpression.getValue()).getParamsValueList());
            } else {
                addParamsToList(list, (WhereColumn) rightExpression.getValue());
            }
        }
        return list;
    }

    /**
     * Add parameters to result list.
     *
     * @param list       list to add params.
     * @param expression expression to parse params.
     */
    protected void addParamsToList(List<Object> list, WhereColumn expression) {
        IWhereExpressionType clauseType = expression.getExpressionType();
        // IN and NOT_IN spread their array into one parameter per element, or add the values of
        // their subquery. IS_NULL and IS_NOT_NULL add none. BETWEEN adds two, and every other
        // type adds one. For example, between(1, 5) gives [1, 5].
        if (clauseType != WhereExpressionType.IN
                && clauseType != WhereExpressionType.NOT_IN) {
            if (clauseType != WhereExpressionType.IS_NOT_NULL
                    && clauseType != WhereExpressionType.IS_NULL) {
                list.add(expression.getExpressionValue());
                if (clauseType == WhereExpressionType.BETWEEN) {
                    list.add(expression.getExpressionValue2());
                }
            }
        } else if (expression.expressionIsSubquery()) {
            list.addAll(((ISelectQueryReader) expression.getExpressionValue()).getParamsValueList());
        } else {
            Object[] params = (Object[]) expression.getExpressionValue();
            Collections.addAll(list, params);
        }
    }
}
