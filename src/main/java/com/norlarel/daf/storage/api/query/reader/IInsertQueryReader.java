/*
 * Read-only view of an insert: target table, column settings, values to bind and transaction.
 */
package com.norlarel.daf.storage.api.query.reader;

import java.util.List;

public interface IInsertQueryReader extends ITransactionReader {

    ITableReader getIntoTable();

    ISetColumnReader[] getColumns();

    List<Object> getSetValues();
}
