/*
 * Holds one JOIN clause of a select query: the joined table, the join type and an ON condition
 * made of a left side plus ordered AND/OR terms. on fills the left side of onExpression, and each
 * and/or appends a RightExpression; these calls return this same object. All other steps,
 * including further joins, where, groupBy, ordering, limits and execution, are forwarded to the
 * owning SelectQuery, and their results come from it. getType, getTable and getOnExpression let
 * readers of the query see the stored parts.
 */
package com.norlarel.daf.storage.impl;

import com.norlarel.daf.storage.api.entity.IEntityCollection;
import com.norlarel.daf.storage.api.query.api.IOrderColumn;
import com.norlarel.daf.storage.api.query.api.ITableWithAlias;
import com.norlarel.daf.storage.api.query.api.IWhereColumnExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpression;
import com.norlarel.daf.storage.api.query.api.WhereExpressionType;
import com.norlarel.daf.storage.api.query.api.select.IHavingPart;
import com.norlarel.daf.storage.api.query.api.select.IJoinMidPart;
import com.norlarel.daf.storage.api.query.api.select.ISelectJoinPostPart;
import com.norlarel.daf.storage.api.query.api.select.ISelectWhereMainPart;
import com.norlarel.daf.storage.api.query.api.select.ISelectWhereMidPart;
import com.norlarel.daf.storage.api.query.api.select.ISelectWherePostPart;
import com.norlarel.daf.storage.api.query.api.select.JoinType;
import com.norlarel.daf.storage.api.query.reader.IJoinExpressionReader;
import com.norlarel.daf.storage.api.query.reader.ITableWithAliasReader;

import java.util.Optional;

public class JoinExpression<T> implements IJoinMidPart<T>, ISelectJoinPostPart<T>, IJoinExpressionReader {

    private final Table joinTable;
    private final SelectQuery masterQuery;
    private final JoinType joinType;
    /**
     * ON condition owned by this join; getOnExpression hands out this same instance, so changes
     * through it are seen by any later reader.
     */
    protected WhereExpression onExpression = new WhereExpression();

    /**
     * The constructor is protected, so only the package or subclasses create joins; table, query
     * and join type are then fixed for the object's life.
     */
    protected JoinExpression(SelectQuery fQuery, Table fTable, JoinType jt) {
        this.joinTable = fTable;
        this.masterQuery = fQuery;
        this.joinType = jt;
    }

    @Override
    public ISelectJoinPostPart<T> on(IWhereExpression fExpression) {
        // Only the left side and its flag are set here; terms already added by and/or are left in
        // place.
        this.onExpression.setLeftSide(fExpression);
        // The flag tells readers whether the left side is a whole IWhereExpression (true) or a
        // single column expression (false, as in the overload below).
        this.onExpression.setLeftIsExpression(true);
        return this;
    }

    @Override
    public ISelectJoinPostPart<T> on(IWhereColumnExpression fColumn) {
        this.onExpression.setLeftSide(fColumn);
        this.onExpression.setLeftIsExpression(false);
        return this;
    }

    @Override
    public ISelectWhereMainPart<T> and(IWhereExpression fValue) {
        // Terms are appended in call order, each carrying its connective; true marks a nested
        // IWhereExpression rather than a column expression.
        this.onExpression.addRightExpression(new RightExpression(fValue, true, WhereExpressionType.AND));
        return this;
    }

    @Override
    public ISelectWhereMainPart<T> or(IWhereExpression fValue) {
        this.onExpression.addRightExpression(new RightExpression(fValue, true, WhereExpressionType.OR));
        return this;
    }

    @Override
    public ISelectWhereMainPart<T> and(IWhereColumnExpression fValue) {
        this.onExpression.addRightExpression(new RightExpression(fValue, false, WhereExpressionType.AND));
        return this;
    }

    @Override
    public ISelectWhereMainPart<T> or(IWhereColumnExpression fValue) {
        this.onExpression.addRightExpression(new RightExpression(fValue, false, WhereExpressionType.OR));
        return this;
    }

    @Override
    public IHavingPart<T> groupBy(String... fColumns) {
        return this.masterQuery.groupBy(fColumns);
    }

    @Override
    public IJoinMidPart<T> join(ITableWithAlias fTable) {
        // Another join is requested from the master query; this object's table, type and ON
        // condition stay as they were built.
        return masterQuery.join(fTable);
    }

    @Override
    public IJoinMidPart<T> leftJoin(ITableWithAlias fTable) {
        return masterQuery.leftJoin(fTable);
    }

    @Override
    public IJoinMidPart<T> rightJoin(ITableWithAlias fTable) {
        return masterQuery.rightJoin(fTable);
    }

    @Override
    public ISelectWherePostPart<T> orderBy(IOrderColumn... fColumns) {
        return masterQuery.orderBy(fColumns);
    }

    @Override
    public ISelectWherePostPart<T> limit(int fStart, int fRows) {
        return masterQuery.limit(fStart, fRows);
    }

    @Override
    public ISelectWherePostPart<T> as(String fAlias) {
        return masterQuery.as(fAlias);
    }

    @Override
    public ISelectWhereMidPart<T> where(IWhereExpression fValue) {
        return masterQuery.where(fValue);
    }

    @Override
    public ISelectWhereMidPart<T> where(IWhereColumnExpression fValue) {
        return masterQuery.where(fValue);
    }

    @Override
    public IEntityCollection<T, ?> all() {
        return masterQuery.all();
    }

    @Override
    public Optional<T> first() {
        return masterQuery.first();
    }

    @Override
    public JoinType getType() {
        return joinType;
    }

    @Override
    public ITableWithAliasReader getTable() {
        return joinTable;
    }

    @Override
    public WhereExpression getOnExpression() {
        return onExpression;
    }

}
