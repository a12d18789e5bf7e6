/*
 * An operator type whose getExpressionQuery returns the query text of type T for that operator.
 */
package com.norlarel.daf.storage.api.query.api;

public interface IWhereExpressionType<T> {
    T getExpressionQuery();
}
