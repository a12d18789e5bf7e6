/*
 * Wraps a where column in one aggregate function; each call returns a where column, so a
 * comparison can follow.
 */
package com.norlarel.daf.storage.api.query.api.select;

public interface ISelectWhereColumnWithFunction {
    ISelectWhereColumn avg();

    ISelectWhereColumn count();

    ISelectWhereColumn first();

    ISelectWhereColumn last();

    ISelectWhereColumn max();

    ISelectWhereColumn min();

    ISelectWhereColumn sum();
}
