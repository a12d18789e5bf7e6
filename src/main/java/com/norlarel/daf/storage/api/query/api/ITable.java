/*
 * Marker for a target table, taken by insert into, entity insert intoTable and delete from.
 */
package com.norlarel.daf.storage.api.query.api;

public interface ITable {
}
