/*
 * Translates a read-only query description into a result of type T, with one method each for
 * select, update, insert and delete.
 */
package com.norlarel.daf.storage.api.query.reader;

public interface IQueryBuilder<T> {
    T buildSelectQuery(ISelectQueryReader query);

    T buildUpdateQuery(IUpdateQueryReader query);

    T buildInsertQuery(IInsertQueryReader query);

    T buildDeleteQuery(IDeleteQueryReader query);
}
