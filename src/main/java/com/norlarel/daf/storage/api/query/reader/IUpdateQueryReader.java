/*
 * Read-only view of an update: the target table, column assignments with the values to bind, the
 * filter, an optional record limit, and the transaction.
 */
package com.norlarel.daf.storage.api.query.reader;

import java.util.List;

public interface IUpdateQueryReader extends ITransactionReader {

    ITableReader getUpdateTable();

    ISetColumnReader[] getColumns();

    List<Object> getSetValues();

    IWhereExpressionReader getWhereExpression();

    boolean isLimited();

    int getLimitRecCount();
}
