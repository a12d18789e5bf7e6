package com.norlarel.daf.storage.impl;

import com.norlarel.daf.storage.api.query.api.ITableWithAlias;
import com.norlarel.daf.storage.api.query.reader.IFromExpressionReader;
import com.norlarel.daf.storage.api.query.reader.ISelectQueryReader;
import com.norlarel.daf.storage.api.query.reader.ITableWithAliasReader;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * FROM part of a select. It holds plain tables and subqueries separately, and both may be filled.
 */
class FromExpression implements IFromExpressionReader {

    private List<ITableWithAlias> tableList = new ArrayList<>();
    private List<SelectQuery> subQueryList = new ArrayList<>();

    /**
     * Простой конструктор выражения FROM для селектов вида
     * <pre>
     * select * from customers
     * select * from customers as c
     * select * from customers, orders
     * select * from customers as c, orders as o
     * select * from schem.customers
     * select * from customers as c, schem.orders as o
     * </pre>
     *
     * @param tables Список таблиц и их алиасов
     */
    protected FromExpression(ITableWithAlias... tables) {
        // An empty table list is rejected.
        if (Array.getLength(tables) == 0) {
            throw new IllegalArgumentException("From condition can't be empty");
        } else {
            Collections.addAll(tableList, tables);
        }
    }

    /**
     * Конструктор выражения from со списком подзапросов которые будут являться таблицами для выбора записей из DB
     * <pre>
     *     select * from ( select * from test.customer ) customer
     *     select * from ( select * from test.customer ) as customer , ( select * from test.orders ) as orders where customer.id = orders.buyer_id
     * </pre>
     *
     * @param subQuerys
     */
    protected FromExpression(SelectQuery... subQuerys) {
        Collections.addAll(subQueryList, subQuerys);
    }

    protected void addExpression(ITableWithAlias... tables) {
        Collections.addAll(this.tableList, tables);
    }

    /**
     * Matches by table name only, not alias, and removes at most one table. An unknown name does
     * nothing. Each table must implement ITableWithAliasReader for the cast.
     */
    protected void removeTable(String tableName) {
        ITableWithAlias table =
                this.tableList.stream().filter(t -> ((ITableWithAliasReader) t).getName().equals(tableName)).findAny().orElse(null);
        if (table != null) {
            this.tableList.remove(table);
        }
    }

    protected void addExpression(SelectQuery... subQuerys) {
        Collections.addAll(this.subQueryList, subQuerys);
    }

    /**
     * Each call returns a new array, so changes to it do not reach the list.
     */
    @Override
    public ITableWithAliasReader[] getTableList() {
        return tableList.toArray(new ITableWithAliasReader[tableList.size()]);
    }

    @Override
    public ISelectQueryReader[] getSubQuery() {
        return subQueryList.toArray(new ISelectQueryReader[subQueryList.size()]);
    }


}
