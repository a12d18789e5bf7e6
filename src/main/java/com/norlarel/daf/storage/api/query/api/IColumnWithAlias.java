/*
 * Column builder that accepts an alias and returns an aliasable column for chaining.
 */
package com.norlarel.daf.storage.api.query.api;

public interface IColumnWithAlias extends IColumn {
    IColumnWithAlias as(String columnAlias);
}
