/*
 * Gives the query's transaction; the default isTransaction reports true only when getTransaction
 * returns non-null.
 */
package com.norlarel.daf.storage.api.query.reader;

import com.norlarel.daf.storage.api.ITransaction;

public interface ITransactionReader {

    ITransaction getTransaction();

    default boolean isTransaction() {
        return getTransaction() != null;
    }

}
