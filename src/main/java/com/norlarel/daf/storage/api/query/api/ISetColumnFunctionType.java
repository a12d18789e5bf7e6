/*
 * Marker type taken by ISetColumn.withFunction; SetColumnFunctionType supplies its constants.
 */
package com.norlarel.daf.storage.api.query.api;

public interface ISetColumnFunctionType {
}
