/*
 * Collects the HAVING-side conditions of a select query as a chain of AND/OR terms, and passes
 * every other builder step back to the select query it was created for. Each and/or call appends
 * one RightExpression to the owned WhereExpression and returns this builder, so the terms keep the
 * order of the calls. orderBy, limit, as, all and first forward to masterQuery and return what it
 * returns.
 */
package com.norlarel.daf.storage.impl;

import com.norlarel.daf.storage.api.entity.IEntityCollection;
import com.norlarel.daf.storage.api.query.api.IOrderColumn;
import com.norlarel.daf.storage.api.query.api.IWhereColumnExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpression;
import com.norlarel.daf.storage.api.query.api.WhereExpressionType;
import com.norlarel.daf.storage.api.query.api.select.ISelectHavingPostPart;
import com.norlarel.daf.storage.api.query.api.select.ISelectWherePostPart;

import java.util.Optional;

public class HavingExpression<T> implements ISelectHavingPostPart<T> {
    /**
     * Condition holder owned by this builder and created empty; the and/or methods only append
     * right-hand terms to it, and getExpression exposes this same instance.
     */
    protected WhereExpression whereExpression = new WhereExpression();
    protected SelectQuery masterQuery;

    public HavingExpression(SelectQuery query) {
        this.masterQuery = query;
    }

    @Override
    public ISelectWherePostPart<T> and(IWhereExpression fValue) {
        // The true flag marks the term as a whole IWhereExpression; the column-expression
        // overloads below pass false so readers of the term can tell the two kinds apart.
        this.whereExpression.addRightExpression(new RightExpression(fValue, true, WhereExpressionType.AND));
        return this;
    }

    @Override
    public ISelectWherePostPart<T> or(IWhereExpression fValue) {
        this.whereExpression.addRightExpression(new RightExpression(fValue, true, WhereExpressionType.OR));
        return this;
    }

    @Override
    public ISelectWherePostPart<T> and(IWhereColumnExpression fValue) {
        this.whereExpression.addRightExpression(new RightExpression(fValue, false, WhereExpressionType.AND));
        return this;
    }

    @Override
    public ISelectWherePostPart<T> or(IWhereColumnExpression fValue) {
        this.whereExpression.addRightExpression(new RightExpression(fValue, false, WhereExpressionType.OR));
        return this;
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
    public ISelectWherePostPart as(String fAlias) {
        return masterQuery.as(fAlias);
    }

    @Override
    public IEntityCollection<T, ?> all() {
        return masterQuery.all();
    }

    @Override
    public Optional<T> first() {
        return masterQuery.first();
    }

    protected WhereExpression getExpression() {
        return whereExpression;
    }

    protected SelectQuery getQuery() {
        return masterQuery;
    }
}
