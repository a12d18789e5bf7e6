/*
 * Builds a SELECT query through a fluent chain and hands the collected parts to a reader that
 * writes the query. The select variants fill the column list. Those taking an entity class look up
 * its metadata for the table name, and select(Class) also takes the columns from it. The from,
 * join, where, order by, group by, having, limit and alias calls each record their part in fields
 * of this object, and most return this so the chain continues. The reader getters return those
 * parts, and getParamsValueList gathers the bound values in the order subqueries, joins, where,
 * having and limit.
 */
package com.norlarel.daf.storage.impl;

import com.norlarel.daf.storage.api.entity.EntityFactory;
import com.norlarel.daf.storage.api.query.api.IOrderColumn;
import com.norlarel.daf.storage.api.query.api.ITableWithAlias;
import com.norlarel.daf.storage.api.query.api.IWhereColumnExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpression;
import com.norlarel.daf.storage.api.query.api.WhereExpressionType;
import com.norlarel.daf.storage.api.query.api.select.IHavingPart;
import com.norlarel.daf.storage.api.query.api.select.IJoinMidPart;
import com.norlarel.daf.storage.api.query.api.select.ISelectColumnWithAlias;
import com.norlarel.daf.storage.api.query.api.select.ISelectEndPart;
import com.norlarel.daf.storage.api.query.api.select.ISelectFromPart;
import com.norlarel.daf.storage.api.query.api.select.ISelectHavingPostPart;
import com.norlarel.daf.storage.api.query.api.select.ISelectQuery;
import com.norlarel.daf.storage.api.query.api.select.ISelectWhereMidPart;
import com.norlarel.daf.storage.api.query.api.select.ISelectWherePostPart;
import com.norlarel.daf.storage.api.query.api.select.JoinType;
import com.norlarel.daf.storage.api.query.reader.IJoinExpressionReader;
import com.norlarel.daf.storage.api.query.reader.IOrderColumnReader;
import com.norlarel.daf.storage.api.query.reader.ISelectColumnReader;
import com.norlarel.daf.storage.api.query.reader.ISelectQueryReader;
import com.norlarel.daf.storage.api.query.reader.IWhereExpressionReader;
import com.norlarel.daf.storage.impl.metadata.EntityMetadata;
import com.norlarel.daf.storage.impl.metadata.EntityMetadataStorage;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public abstract class SelectQuery implements ISelectQuery, ISelectQueryReader {

    /**
     * Columns chosen by a select call; stays null until one runs, and getSelectColumns depends on
     * that.
     */
    private SelectColumn[] selectColumns;
    /**
     * Set only by the select variants that take a class; from() uses it to take the entity's table
     * out before adding new tables.
     */
    private Class entityClass;
    /**
     * Null unless a select variant with a custom EntityFactory was used.
     */
    private EntityFactory entityFactory;
    /**
     * Created by the first from() call; later calls add to it.
     */
    private FromExpression fromExpression;

    //SELECT
    @Override
    public ISelectFromPart select(ISelectColumnWithAlias... columns) {
        // An empty column list gives an empty array rather than null, so getSelectColumns still
        // works.
        if (columns.length == 0)
            selectColumns = new SelectColumn[0];
        else {
            selectColumns = new SelectColumn[Array.getLength(columns)];
            // Each column is cast to SelectColumn, so a column of another ISelectColumnWithAlias
            // type throws ClassCastException here.
            Arrays.setAll(selectColumns, value -> (SelectColumn)columns[value]);
        }
        return this;
    }

    @Override
    public <T> ISelectFromPart<T> select(Class<T> clz) {
        // The class is recorded before from() runs, so if a FROM part already exists, from()
        // removes the entity's table name before adding it.
        entityClass = clz;
        EntityMetadata metadata = EntityMetadataStorage.getInstance().getMetadata(clz);
        // The column list comes entirely from the entity metadata and replaces any earlier list.
        selectColumns = metadata.buildColumnListForSelect();
        from(Table.table(metadata.getTableName()));
        return this;
    }

    @Override
    public <T> ISelectFromPart<T> select(Class<T> clz, ISelectColumnWithAlias... columns) {
        entityClass = clz;
        EntityMetadata metadata = EntityMetadataStorage.getInstance().getMetadata(clz);
        // select(columns) returns this, so from() is applied to this same query with the entity's
        // table.
        return select(columns).from(Table.table(metadata.getTableName()));
    }

    @Override
    public <T> ISelectFromPart<T> select(Class<T> clz, EntityFactory<?, T> customEntityFactory) {
        entityFactory = customEntityFactory;
        EntityMetadata metadata = EntityMetadataStorage.getInstance().getMetadata(clz);
        // select(clz) already adds the entity table through from(). This second from() finds
        // fromExpression and entityClass both set, so it passes that name to removeTable before
        // adding the table again.
        return select(clz).from(Table.table(metadata.getTableName()));
    }

    @Override
    public <T> ISelectFromPart<T> select(Class<T> clz, EntityFactory<?, T> customEntityFactory, ISelectColumnWithAlias... columns) {
        entityFactory = customEntityFactory;
        // The factory is stored first; select(clz, columns) then records the class and adds the
        // table.
        return select(clz, columns);
    }

    //FROM
    @Override
    public ISelectFromPart from(ITableWithAlias... tables) {
        if(fromExpression == null) {
            fromExpression = new FromExpression(tables);
        } else {
            // When an entity class was selected, its table name is passed to removeTable before
            // the new tables are added, so an explicit from() replaces the table that select
            // added.
            if(entityClass != null) {
                EntityMetadata metadata = EntityMetadataStorage.getInstance().getMetadata(entityClass);
                fromExpression.removeTable(metadata.getTableName());
            }
            fromExpression.addExpression(tables);
        }

        return this;
    }

    @Override
    public ISelectFromPart from(ISelectEndPart... query) {
        if(fromExpression == null) {
            // Subqueries are copied into a SelectQuery array, so an element of another
            // ISelectEndPart type throws ArrayStoreException.
            fromExpression = new FromExpression(Arrays.copyOf(query, query.length, SelectQuery[].class));
        } else {
            if(entityClass != null) {
                EntityMetadata metadata = EntityMetadataStorage.getInstance().getMetadata(entityClass);
                fromExpression.removeTable(metadata.getTableName());
            }
            fromExpression.addExpression(Arrays.copyOf(query, query.length, SelectQuery[].class));
        }

        return this;
    }

    //JOIN

    private List<JoinExpression> joinExpressions = new LinkedList<>();

    @Override
    public IJoinMidPart join(ITableWithAlias table) {
        // Each join returns its own JoinExpression, which holds this query, so the chain continues
        // on the join's ON part. Joins are kept in call order, and the table is cast to Table.
        JoinExpression join = new JoinExpression(this, (Table) table, JoinType.JOIN);
        joinExpressions.add(join);
        return join;
    }
    @Override
    public IJoinMidPart leftJoin(ITableWithAlias table) {
        JoinExpression join = new JoinExpression(this, (Table) table, JoinType.LEFT);
        joinExpressions.add(join);
        return join;
    }

    @Override
    public IJoinMidPart rightJoin(ITableWithAlias table) {
        JoinExpression join = new JoinExpression(this, (Table) table, JoinType.RIGHT);
        joinExpressions.add(join);
        return join;
    }

    //WHERE

    protected WhereExpression whereExpression;

    @Override
    public ISelectWhereMidPart where(IWhereExpression expression) {
        // The where-expression is created lazily. Calling where again replaces only the left side
        // and keeps any and/or parts already added.
        getInternalWhereExpression().setLeftSide(expression);
        getInternalWhereExpression().setLeftIsExpression(true);
        return this;
    }

    @Override
    public ISelectWhereMidPart where(IWhereColumnExpression column) {
        getInternalWhereExpression().setLeftSide(column);
        // The false flag marks the left side as a single column condition rather than a nested
        // expression.
        getInternalWhereExpression().setLeftIsExpression(false);
        return this;
    }

    @Override
    public IWhereExpressionReader getWhereExpression() {
        // Returns null when no where, and or or call has been made.
        return whereExpression;
    }

    protected WhereExpression getInternalWhereExpression() {
        if(whereExpression == null) {
            whereExpression = new WhereExpression();
        }
        return whereExpression;
    }

    @Override
    public ISelectWhereMidPart and(IWhereExpression expression) {
        // and/or append right-hand parts in call order; the flag is true for a nested expression
        // and false in the column variants.
        getInternalWhereExpression().addRightExpression(new RightExpression(expression, true, WhereExpressionType.AND));
        return this;
    }

    @Override
    public ISelectWhereMidPart or(IWhereExpression expression) {
        getInternalWhereExpression().addRightExpression(new RightExpression(expression, true, WhereExpressionType.OR));
        return this;
    }

    @Override
    public ISelectWhereMidPart and(IWhereColumnExpression column) {
        getInternalWhereExpression().addRightExpression(new RightExpression(column, false, WhereExpressionType.AND));
        return this;
    }

    @Override
    public ISelectWhereMidPart or(IWhereColumnExpression column) {
        getInternalWhereExpression().addRightExpression(new RightExpression(column, false, WhereExpressionType.OR));
        return this;
    }

    //ORDER BY

    private OrderColumn[] orderColumns = null;
    private boolean ordered = false;

    @Override
    public ISelectWherePostPart orderBy(IOrderColumn... columns) {
        if(columns.length == 0) {
            // An empty call turns ordering off but leaves any earlier orderColumns array in place,
            // so getOrderByColumns may still return it.
            ordered = false;
        }else {
            orderColumns = new OrderColumn[columns.length];
            Arrays.setAll(orderColumns, value -> (OrderColumn)columns[value]);
            ordered = true;
        }

        return this;
    }

    //LIMIT

    private int limitFrom = -1;
    private int limitRecCount = -1;
    /**
     * limitFrom and limitRecCount of -1 with limited false mean no LIMIT; limit() sets all three
     * together.
     */
    private boolean limited = false;

    @Override
    public boolean isLimited() {
        return limited;
    }

    @Override
    public int getLimitFrom() {
        return limitFrom;
    }

    @Override
    public int getLimitRecCount() {
        return limitRecCount;
    }

    @Override
    public ISelectWherePostPart limit(int from, int recCount) {
        // Zero passes both checks, so limit(0, 0) is accepted; only negative values throw.
        if (from < 0) throw new IllegalArgumentException("From value must be greater than 0 in limit clause.");
        if (recCount < 0) throw new IllegalArgumentException("RecCount value must be greater than 0 in limit clause.");
        limitFrom = from;
        limitRecCount = recCount;
        limited = true;
        return this;
    }

    //AS

    private String alias = null;

    @Override
    public ISelectWherePostPart as(String queryAlias) {
        alias = queryAlias;
        return this;
    }

    //GROUP BY
    private List<String> groupByColumns = new LinkedList<>();

    @Override
    public IHavingPart groupBy(String... columns) {
        // Columns accumulate across calls: groupBy("a") followed by groupBy("b") gives [a, b].
        Collections.addAll(groupByColumns, columns);
        return this;
    }

    //HAVING
    protected HavingExpression havingExpression;
    protected HavingExpression getInternalHavingExpression() {
        if(havingExpression == null) {
            // The HavingExpression receives this query so that its chain can return to it.
            havingExpression = new HavingExpression(this);
        }
        return havingExpression;
    }

    @Override
    public ISelectHavingPostPart having(IWhereExpression expression) {
        getInternalHavingExpression().getExpression().setLeftSide(expression);
        getInternalHavingExpression().getExpression().setLeftIsExpression(true);
        // Returns the HavingExpression rather than this, so the chain continues on the having
        // part.
        return havingExpression;
    }

    @Override
    public ISelectHavingPostPart having(IWhereColumnExpression column) {
        getInternalHavingExpression().getExpression().setLeftSide(column);
        getInternalHavingExpression().getExpression().setLeftIsExpression(false);
        return havingExpression;
    }



    //Readers

    @Override
    public Class getEntityClass() {
        return entityClass;
    }

    @Override
    public EntityFactory getEntityFactory() {
        return entityFactory;
    }

    @Override
    public FromExpression getFromExpression() {
        return fromExpression;
    }

    @Override
    public ISelectColumnReader[] getSelectColumns() {
        // select must have run first; otherwise selectColumns is null and copyOf throws
        // NullPointerException. The result is a new array, so changing it leaves the query's
        // columns as they are.
        return Arrays.copyOf(selectColumns, selectColumns.length, ISelectColumnReader[].class);
    }

    @Override
    public IOrderColumnReader[] getOrderByColumns() {
        // Returns the stored array itself, which is null if orderBy never received columns.
        return orderColumns;
    }

    @Override
    public boolean isOrdered() {
        return ordered;
    }

    @Override
    public List<IJoinExpressionReader> getJoinExpressions() {
        // Builds a new list on each call, so adding to it does not add joins.
        return joinExpressions.stream().map(e->(IJoinExpressionReader)e).collect(Collectors.toList());
    }

    @Override
    public List<String> getGroupByColumns() {
        // Returns the live list, so changes made through it change the query.
        return groupByColumns;
    }

    @Override
    public IWhereExpressionReader getHavingExpression() {
        // Reported even without group-by columns, though getParamsValueList binds its values only
        // when such columns exist.
        return havingExpression != null ? havingExpression.getExpression() : null;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public List<Object> getParamsValueList() {
        List<Object> params = new LinkedList<>();
        // This order must match the order of the placeholders in the written query: subqueries,
        // join ON parts, where, having, then limit. fromExpression must exist, so from() or an
        // entity select must have run.
        for (ISelectQueryReader subQuery : fromExpression.getSubQuery()) {
            params.addAll(subQuery.getParamsValueList());
        }
        for (JoinExpression join : joinExpressions) {
            params.addAll(join.getOnExpression().getParamsValueList());
        }
        if (whereExpression != null) {
            params.addAll(whereExpression.getParamsValueList());
        }
        // HAVING is written only with group-by columns, so only then are its values bound.
        if (havingExpression != null && !groupByColumns.isEmpty()) {
            params.addAll(havingExpression.getExpression().getParamsValueList());
        }
        if (limited) {
            // The record count goes before the offset: limit(20, 10) adds 10, then 20.
            params.add(limitRecCount);
            params.add(limitFrom);
        }
        return params;
    }
}
