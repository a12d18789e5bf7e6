/*
 * Merges every update builder stage into one type, so one object can answer each step of the
 * chain.
 */
package com.norlarel.daf.storage.api.query.api.update;

public interface IUpdateQuery extends IUpdatePart, IUpdateSetPart, IUpdateWherePart, IUpdateWhereMidPart {
}
