/*
 * A column passed to orderBy; asc and desc each return an order column, so a direction can be
 * chained on.
 */
package com.norlarel.daf.storage.api.query.api;

public interface IOrderColumn {
    IOrderColumn asc();

    IOrderColumn desc();
}
