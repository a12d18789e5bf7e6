/*
 * A table that can take an alias through as, which returns the same type that select from and join
 * accept.
 */
package com.norlarel.daf.storage.api.query.api;

public interface ITableWithAlias extends ITable {
    ITableWithAlias as(String aliasName);
}
