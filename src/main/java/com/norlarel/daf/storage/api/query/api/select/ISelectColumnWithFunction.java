/*
 * A select column that one aggregate function can wrap; each call returns an aliasable column, so
 * a chain such as count followed by as names the result.
 */
package com.norlarel.daf.storage.api.query.api.select;

public interface ISelectColumnWithFunction extends ISelectColumn {
    ISelectColumnWithAlias avg();

    ISelectColumnWithAlias count();

    ISelectColumnWithAlias first();

    ISelectColumnWithAlias last();

    ISelectColumnWithAlias max();

    ISelectColumnWithAlias min();

    ISelectColumnWithAlias sum();
}
