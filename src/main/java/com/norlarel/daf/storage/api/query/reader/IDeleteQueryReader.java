/*
 * Read-only view of a built delete query: target tables, filter, optional record limit and
 * transaction.
 */
package com.norlarel.daf.storage.api.query.reader;

public interface IDeleteQueryReader extends  ITransactionReader {

    ITableWithAliasReader[] getFromTableList();

    IWhereExpressionReader getWhereExpression();

    boolean isLimited();

    int getLimitRecCount();

}
