/*
 * One mutable object records a column name plus whatever query role it is given: a selected column
 * with alias and distinct mode, a where condition with operator and operands, an ordered column
 * with direction, or an assignment with a value. Static factories validate the name and return a
 * narrowed builder interface, and each fluent method writes fields and returns this. The reader
 * interfaces expose the same fields through getters, so the built object is read back directly.
 * and/or wrap the column as the left side of a new WhereExpression.
 */
package com.norlarel.daf.storage.impl;

import com.norlarel.daf.storage.api.query.api.DistinctType;
import com.norlarel.daf.storage.api.query.api.IColumnFunction;
import com.norlarel.daf.storage.api.query.api.IColumnWithAlias;
import com.norlarel.daf.storage.api.query.api.IOrderColumn;
import com.norlarel.daf.storage.api.query.api.ISetColumnFunction;
import com.norlarel.daf.storage.api.query.api.IWhereColumnExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpressionType;
import com.norlarel.daf.storage.api.query.api.Order;
import com.norlarel.daf.storage.api.query.api.WhereExpressionType;
import com.norlarel.daf.storage.api.query.api.exception.QueryFormatException;
import com.norlarel.daf.storage.api.query.api.insert.ISetColumn;
import com.norlarel.daf.storage.api.query.api.select.ISelectEndPart;
import com.norlarel.daf.storage.api.query.api.select.ISelectWhereColumn;
import com.norlarel.daf.storage.api.query.reader.IColumnWithAliasReader;
import com.norlarel.daf.storage.api.query.reader.IOrderColumnReader;
import com.norlarel.daf.storage.api.query.reader.ISelectColumnReader;
import com.norlarel.daf.storage.api.query.reader.ISetColumnReader;
import com.norlarel.daf.storage.api.query.reader.IWhereColumnExpressionReader;

/**
 * Builder and reader interfaces are implemented by the same instance, so later builder calls stay
 * visible to anything already holding it as a reader.
 */
public class Column implements ISelectWhereColumn, IWhereColumnExpression, ISetColumn, IOrderColumn, IColumnWithAliasReader, ISelectColumnReader, IWhereColumnExpressionReader, IOrderColumnReader, ISetColumnReader {

    private String columnName;
    private String columnAlias;

    private IWhereExpressionType expressionType;
    private IColumnFunction columnFunction;

    private ISetColumnFunction setColumnFunction;

    private Object[] functionArgs;

    private Object expressionValue;
    private Object expressionValue2;

    /**
     * Set to true only by the subquery overloads of in/notIn; when true, expressionValue holds an
     * ISelectEndPart rather than an array of values.
     */
    private boolean expressionIsSubQuery = false;

    /**
     * Defaults to ALL; only the two-argument column factory changes it.
     */
    private DistinctType distinctType = DistinctType.ALL;

    public Column() {
    }

    /**
     * Stores the name without the null/blank check, unlike the static factories.
     */
    public Column(String columnName) {
        this.columnName = columnName;
    }

    /**
     * A blank name is rejected too: "  " trims to "" and throws. Because order() calls this
     * without declaring QueryFormatException, that exception must be unchecked.
     */
    protected void setColumnName(String columnName) {
        if (columnName == null) {
            throw new QueryFormatException("The column name must not be null");
        } else if (columnName.trim().isEmpty()) {
            throw new QueryFormatException("The column name must not be empty");
        }

        this.columnName = columnName;
    }

    protected void setExpressionIsSubQuery(boolean subQuery) {
        this.expressionIsSubQuery = subQuery;
    }

    /**
     * Same body as column(String); only the returned interface differs, which limits the methods
     * callers can chain next.
     */
    public static ISelectWhereColumn columnExpr(String columnName) throws QueryFormatException {
        Column column = new Column();

        column.setColumnName(columnName);

        return column;
    }

    public static IColumnWithAlias column(String columnName) throws QueryFormatException {
        Column column = new Column();

        column.setColumnName(columnName);

        return column;
    }

    /**
     * distinctType is stored as given, including null, which replaces the ALL default.
     */
    public static IColumnWithAlias column(DistinctType distinctType, String columnName) throws QueryFormatException {
        Column column = new Column();

        column.setColumnName(columnName);

        column.setDistinctType(distinctType);

        return column;
    }

    /**
     * columnFunction stays null unless this is called; it does not default to ColumnFunction.NONE.
     */
    public void setColumnFunction(IColumnFunction columnFunction) {
        this.columnFunction = columnFunction;
    }

    protected void setExpressionType(IWhereExpressionType expressionType) {
        this.expressionType = expressionType;
    }

    protected void setFunctionArgs(Object... args) {
        this.functionArgs = args;
    }

    protected void setSetColumnFunction(ISetColumnFunction setColumnFunction) {
        this.setColumnFunction = setColumnFunction;
    }

    protected void setExpressionValue(Object expressionValue) {
        this.expressionValue = expressionValue;
    }

    protected void setExpressionValue2(Object expressionValue2) {
        this.expressionValue2 = expressionValue2;
    }

    protected void setDistinctType(DistinctType distinctType) {
        this.distinctType = distinctType;
    }

    @Override
    public IWhereColumnExpression equal(Object value) {
        // Each predicate method overwrites expressionType and expressionValue, so if several are
        // called on one instance, only the last takes effect.
        this.expressionType = WhereExpressionType.EQUAL;
        this.expressionValue = value;

        return this;
    }

    @Override
    public IColumnWithAlias as(String alias) {
        this.columnAlias = alias;
        return this;
    }

    @Override
    public IWhereColumnExpression notEqual(Object value) {
        this.expressionType = WhereExpressionType.NOT_EQUAL;
        this.expressionValue = value;

        return this;
    }

    @Override
    public IWhereColumnExpression moreThen(Object value) {
        this.expressionType = WhereExpressionType.MORE_THEN;
        this.expressionValue = value;

        return this;
    }

    @Override
    public IWhereColumnExpression moreThenEqual(Object value) {
        this.expressionType = WhereExpressionType.MORE_THEN_EQUAL;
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
        this.expressionType = WhereExpressionType.LESS_THEN_EQUAL;
        this.expressionValue = value;

        return this;
    }

    @Override
    public IWhereColumnExpression in(Object... values) {
        this.expressionType = WhereExpressionType.IN;
        // The varargs array reference itself is stored; if the caller passes an existing array,
        // later changes to it show through getExpressionValue.
        this.expressionValue = values;

        return this;
    }

    @Override
    public IWhereColumnExpression in(ISelectEndPart subQuery) {
        // The subquery flag is set before the value so readers can tell the stored ISelectEndPart
        // apart from a value array.
        this.expressionIsSubQuery = true;
        this.expressionType = WhereExpressionType.IN;
        this.expressionValue = subQuery;

        return this;
    }

    @Override
    public IWhereColumnExpression notIn(Object... values) {
        this.expressionType = WhereExpressionType.NOT_IN;
        this.expressionValue = values;

        return this;
    }

    @Override
    public IWhereColumnExpression notIn(ISelectEndPart subQuery) {
        this.expressionIsSubQuery = true;
        this.expressionType = WhereExpressionType.NOT_IN;
        this.expressionValue = subQuery;

        return this;
    }

    @Override
    public IWhereColumnExpression isNull() {
        // Only the operator changes here; any expressionValue set by an earlier call is left in
        // place.
        this.expressionType = WhereExpressionType.IS_NULL;
        return this;
    }

    @Override
    public IWhereColumnExpression isNotNull() {
        this.expressionType = WhereExpressionType.IS_NOT_NULL;
        return this;
    }

    @Override
    public IWhereColumnExpression like(Object pattern) {
        this.expressionType = WhereExpressionType.LIKE;
        this.expressionValue = pattern;

        return this;
    }

    @Override
    public IWhereColumnExpression notLike(Object pattern) {
        this.expressionType = WhereExpressionType.NOT_LIKE;
        this.expressionValue = pattern;

        return this;
    }

    @Override
    public IWhereColumnExpression between(Object value1, Object value2) {
        // The lower and upper bounds go into the two value fields, read back through
        // getExpressionValue and getExpressionValue2.
        this.expressionType = WhereExpressionType.BETWEEN;
        this.expressionValue = value1;
        this.expressionValue2 = value2;

        return this;
    }

    @Override
    public IWhereExpression and(IWhereColumnExpression expression) {
        // Each call builds a new WhereExpression with this column as its left side; the column
        // itself is shared, not copied.
        WhereExpression where = new WhereExpression();
        where.setLeftSide(this);
        where.addRightExpression(new RightExpression(expression, false, WhereExpressionType.AND));
        return where;
    }

    @Override
    public WhereExpression and(IWhereExpression expression) {
        WhereExpression where = new WhereExpression();
        where.setLeftSide(this);
        where.addRightExpression(new RightExpression(expression, true, WhereExpressionType.AND));
        return where;
    }

    @Override
    public IWhereExpression or(IWhereColumnExpression expression) {
        WhereExpression where = new WhereExpression();
        where.setLeftSide(this);
        where.addRightExpression(new RightExpression(expression, false, WhereExpressionType.OR));
        return where;
    }

    @Override
    public IWhereExpression or(IWhereExpression expression) {
        WhereExpression where = new WhereExpression();
        where.setLeftSide(this);
        where.addRightExpression(new RightExpression(expression, true, WhereExpressionType.OR));
        return where;
    }

    /**
     * Order starts at Order.DEFAULT until asc() or desc() is called.
     */
    public static IOrderColumn order(String columnName) {
        Column column = new Column();

        column.setColumnName(columnName);

        return column;
    }

    public static ISetColumn set(String columnName, Object value) throws QueryFormatException {
        Column column = new Column();
        column.setColumnName(columnName);
        // An assignment reuses the where fields: EQUAL as the type, and the value in
        // expressionValue, which getValue returns.
        column.setExpressionType(WhereExpressionType.EQUAL);
        column.setExpressionValue(value);
        return column;
    }

    /**
     * Declared here instead of with the other fields; the default holds for columns never given a
     * direction.
     */
    private Order orderType = Order.DEFAULT;

    @Override
    public IOrderColumn asc() {
        this.orderType = Order.ASC;
        return this;
    }

    @Override
    public IOrderColumn desc() {
        this.orderType = Order.DESC;
        return this;
    }

    @Override
    public String getAlias() {
        return columnAlias;
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    @Override
    public DistinctType getDistinctType() {
        return distinctType;
    }

    @Override
    public IColumnFunction getColumnFunction() {
        return columnFunction;
    }

    @Override
    public Object[] getFunctionArgs() {
        // Returns the stored array itself, or null if setFunctionArgs was never called.
        return functionArgs;
    }

    @Override
    public Object getExpressionValue() {
        return expressionValue;
    }

    @Override
    public Object getExpressionValue2() {
        return expressionValue2;
    }

    @Override
    public IWhereExpressionType getExpressionType() {
        return expressionType;
    }

    @Override
    public boolean expressionIsSubquery() {
        return expressionIsSubQuery;
    }

    @Override
    public Order getOrder() {
        return orderType;
    }

    @Override
    public Object getValue() {
        // Returns the same field as getExpressionValue, so for a column built by set() both give
        // the assigned value.
        return expressionValue;
    }

    @Override
    public ISetColumn withFunction(ISetColumnFunction function) {
        // Stores the function on this instance and returns it as an ISetColumn, so the assignment
        // can be chained further.
        setSetColumnFunction(function);
        return this;
    }

    @Override
    public ISetColumnFunction getSetColumnFunction() {
        return setColumnFunction;
    }
}
