/*
 * Marker base for select columns, extended by the aggregate function column interface.
 */
package com.norlarel.daf.storage.api.query.api.select;

public interface ISelectColumn {
}
