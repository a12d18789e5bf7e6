/*
 * Builds one column condition for a where or having clause through chained calls, and lets readers
 * get the parts back. columnExpr creates the object with a column name. An optional aggregate call
 * such as max() sets a function on the column. A comparison call then sets the operator and its
 * operands, and each call overwrites the previous one. and/or put this column as the left side of
 * a new WhereExpression, and WhereExpression.getParamsValueList later reads the operands through
 * the getters to build statement parameters.
 */
package com.norlarel.daf.storage.impl;

import com.norlarel.daf.storage.api.query.api.IWhereColumnExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpressionType;
import com.norlarel.daf.storage.api.query.api.WhereExpressionType;
import com.norlarel.daf.storage.api.query.api.exception.QueryFormatException;
import com.norlarel.daf.storage.api.query.api.select.ISelectEndPart;
import com.norlarel.daf.storage.api.query.api.select.ISelectWhereColumn;
import com.norlarel.daf.storage.api.query.api.select.ISelectWhereColumnFunctionType;
import com.norlarel.daf.storage.api.query.api.select.SelectWhereColumnFunctionType;
import com.norlarel.daf.storage.api.query.reader.IWhereColumnExpressionReader;

/**
 * Implementation of IWhereColumnExpression.
 */
public class WhereColumn implements ISelectWhereColumn, IWhereColumnExpression, IWhereColumnExpressionReader {

    /**
     * Set only through columnExpr; the getter returns it as stored.
     */
    private String columnName;
    /**
     * Stays null until one of the aggregate methods is called; the last one called wins.
     */
    private ISelectWhereColumnFunctionType columnFunction;
    private Object[] functionArgs;

    /**
     * Null until a comparison method is called. WhereExpression.addParamsToList picks how many
     * parameters to emit from this value.
     */
    private IWhereExpressionType expressionType;
    /**
     * Holds the single operand for most operators, an Object[] for literal in/notIn, or an
     * ISelectEndPart for subquery in/notIn. isNull and isNotNull leave any earlier value here, but
     * those types add no parameters.
     */
    private Object expressionValue;
    /**
     * Written only by between, where it is the upper bound.
     */
    private Object expressionValue2;
    /**
     * Set to true by the in/notIn overloads that take an ISelectEndPart and back to false by those
     * that take literals. Readers use it to tell a subquery value apart from an Object[] of
     * literals.
     */
    private boolean expressionIsSubQuery = false;

    /**
     * Returns the object typed as ISelectWhereColumn, so an aggregate call or a comparison can
     * follow, for example columnExpr("price").max().moreThen(10).
     */
    public static ISelectWhereColumn columnExpr(String column) throws QueryFormatException {
        WhereColumn col = new WhereColumn();
        col.setColumnName(column);
        return col;
    }

    protected void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    protected void setColumnFunction(ISelectWhereColumnFunctionType function) {
        this.columnFunction = function;
    }

    protected void setFunctionArgs(Object... args){
        this.functionArgs = args;
    }

    protected void setExpressionIsSubQuery(boolean exprIsSubQuery) {
        this.expressionIsSubQuery = exprIsSubQuery;
    }

    protected void setExpressionType(IWhereExpressionType expressionType) {
        this.expressionType = expressionType;
    }

    protected void setExpressionValue(Object expressionValue) {
        this.expressionValue = expressionValue;
    }

    protected void setExpressionValue2(Object expressionValue2) {
        this.expressionValue2 = expressionValue2;
    }

    @Override
    public IWhereColumnExpression equal(Object value) {
        setExpressionType(WhereExpressionType.EQUAL);
        this.expressionValue = value;
        return this;
    }

    @Override
    public IWhereColumnExpression notEqual(Object value) {
        setExpressionType(WhereExpressionType.NOT_EQUAL);
        this.expressionValue = value;
        return this;
    }

    @Override
    public IWhereColumnExpression moreThen(Object value) {
        setExpressionType(WhereExpressionType.MORE_THEN);
        this.expressionValue = value;
        return this;
    }

    @Override
    public IWhereColumnExpression moreThenEqual(Object value) {
        setExpressionType(WhereExpressionType.MORE_THEN_EQUAL);
        this.expressionValue = value;
        return this;
    }

    @Override
    public IWhereColumnExpression lessThen(Object value) {
        this.expressionType = WhereExpressionType.LESS_THEN;
        this.expressionValue = value;
        return this;
    }

    @Override
    public IWhereColumnExpression lessThenEqual(Object value) {
        setExpressionType(WhereExpressionType.LESS_THEN_EQUAL);
        this.expressionValue = value;
        return this;
    }

    /**
     * The varargs array is stored as is, so in(1, 2, 3) makes [1, 2, 3] the value and later adds
     * three parameters. in() with no arguments stores an empty array and adds none.
     */
    @Override
    public IWhereColumnExpression in(Object... values) {
        // Must be reset here: otherwise an earlier in(selectQuery) on the same object would leave
        // the flag true, and readers would cast the Object[] to a query reader.
        this.expressionIsSubQuery = false;
        setExpressionType(WhereExpressionType.IN);
        this.expressionValue = values;
        return this;
    }

    @Override
    public IWhereColumnExpression in(ISelectEndPart selectQuery) {
        // The flag makes addParamsToList take the subquery's own parameter list instead of casting
        // the value to Object[].
        this.expressionIsSubQuery = true;
        setExpressionType(WhereExpressionType.IN);
        this.expressionValue = selectQuery;
        return this;
    }

    @Override
    public IWhereColumnExpression notIn(Object... values) {
        this.expressionIsSubQuery = false;
        setExpressionType(WhereExpressionType.NOT_IN);
        this.expressionValue = values;
        return this;
    }

    @Override
    public IWhereColumnExpression notIn(ISelectEndPart selectQuery) {
        this.expressionIsSubQuery = true;
        setExpressionType(WhereExpressionType.NOT_IN);
        this.expressionValue = selectQuery;
        return this;
    }

    @Override
    public IWhereColumnExpression isNull() {
        setExpressionType(WhereExpressionType.IS_NULL);
        return this;
    }

    @Override
    public IWhereColumnExpression isNotNull() {
        setExpressionType(WhereExpressionType.IS_NOT_NULL);
        return this;
    }

    @Override
    public IWhereColumnExpression like(Object value) {
        setExpressionType(WhereExpressionType.LIKE);
        this.expressionValue = value;
        return this;
    }

    @Override
    public IWhereColumnExpression notLike(Object value) {
        setExpressionType(WhereExpressionType.NOT_LIKE);
        this.expressionValue = value;
        return this;
    }

    /**
     * For between(1, 5), addParamsToList emits 1 and then 5, in that order.
     */
    @Override
    public IWhereColumnExpression between(Object value, Object value2) {
        setExpressionType(WhereExpressionType.BETWEEN);
        this.expressionValue = value;
        this.expressionValue2 = value2;
        return this;
    }

    /**
     * Returns a new WhereExpression rather than this, so later and/or calls append to that
     * expression's right-side list. Its left-side flag stays at the default false, which makes
     * getParamsValueList treat this object as a WhereColumn. For example, a column a with equal(1)
     * joined by and to a column b with equal(2) yields the parameters [1, 2].
     */
    @Override
    public IWhereExpression and(IWhereColumnExpression columnExpression) {
        WhereExpression expression = new WhereExpression();
        expression.setLeftSide(this);
        // false marks the right side as a column condition, so getParamsValueList casts it to
        // WhereColumn rather than WhereExpression.
        RightExpression rightExpression = new RightExpression(columnExpression, false, WhereExpressionType.AND);
        expression.addRightExpression(rightExpression);
        return expression;
    }

    @Override
    public WhereExpression and(IWhereExpression whereExpression) {
        WhereExpression expression = new WhereExpression();
        expression.setLeftSide(this);
        // true marks the right side as a nested expression whose parameters are collected
        // recursively.
        RightExpression rightExpression =
                new RightExpression(whereExpression, true, WhereExpressionType.AND);
        expression.addRightExpression(rightExpression);
        return expression;
    }

    @Override
    public IWhereExpression or(IWhereColumnExpression columnExpression) {
        WhereExpression expression = new WhereExpression();
        expression.setLeftSide(this);
        RightExpression rightExpression = new RightExpression(columnExpression, false, WhereExpressionType.OR);
        expression.addRightExpression(rightExpression);
        return expression;
    }

    @Override
    public IWhereExpression or(IWhereExpression whereExpression) {
        WhereExpression expression = new WhereExpression();
        expression.setLeftSide(this);
        RightExpression rightExpression =
                new RightExpression(whereExpression, true, WhereExpressionType.OR);
        expression.addRightExpression(rightExpression);
        return expression;
    }

    /** Readers. **/
    @Override
    public Object getExpressionValue() {
        return expressionValue;
    }

    @Override
    public Object getExpressionValue2() {
        return expressionValue2;
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    @Override
    public IWhereExpressionType getExpressionType() {
        return expressionType;
    }

    @Override
    public ISelectWhereColumnFunctionType getFunction() {
        return columnFunction;
    }

    @Override
    public Object[] getFunctionArgs() {
        return functionArgs;
    }

    /**
     * addParamsToList checks this flag for IN and NOT_IN to decide whether getExpressionValue is
     * an ISelectQueryReader or an Object[].
     */
    @Override
    public boolean expressionIsSubquery() {
        return expressionIsSubQuery;
    }

    /** APPLY FUNCTIONS TO HAVING EXPRESSIONS. **/
    @Override
    public ISelectWhereColumn avg() {
        // Only records the function and returns this, so the comparison that follows applies to
        // the aggregated column.
        setColumnFunction(SelectWhereColumnFunctionType.AVG);
        return this;
    }

    @Override
    public ISelectWhereColumn count() {
        setColumnFunction(SelectWhereColumnFunctionType.COUNT);
        return this;
    }

    @Override
    public ISelectWhereColumn first() {
        setColumnFunction(SelectWhereColumnFunctionType.FIRST);
        return this;
    }

    @Override
    public ISelectWhereColumn last() {
        setColumnFunction(SelectWhereColumnFunctionType.LAST);
        return this;
    }

    @Override
    public ISelectWhereColumn max() {
        setColumnFunction(SelectWhereColumnFunctionType.MAX);
        return this;
    }

    @Override
    public ISelectWhereColumn min() {
        setColumnFunction(SelectWhereColumnFunctionType.MIN);
        return this;
    }

    @Override
    public ISelectWhereColumn sum() {
        setColumnFunction(SelectWhereColumnFunctionType.SUM);
        return this;
    }

}
