/*
 * A column that can take an alias; as returns a column that can still take an aggregate function.
 */
package com.norlarel.daf.storage.api.query.api.select;

public interface ISelectColumnWithAlias {
    ISelectColumnWithFunctionAndAlias as(final String aliasName);
}
