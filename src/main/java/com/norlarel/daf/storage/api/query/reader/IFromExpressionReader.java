/*
 * Exposes a FROM clause as its aliased tables and its subqueries, returned separately.
 */
package com.norlarel.daf.storage.api.query.reader;

public interface IFromExpressionReader {

    ITableWithAliasReader[] getTableList();

    ISelectQueryReader[] getSubQuery();

}
