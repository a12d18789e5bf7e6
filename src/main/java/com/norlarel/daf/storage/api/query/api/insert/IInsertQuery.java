/*
 * Joins every insert step, so one implementation covers both the bare chain and the entity chain.
 */
package com.norlarel.daf.storage.api.query.api.insert;

public interface IInsertQuery extends IInsertIntoPart, IEntityInsertIntoPart, IInsertColumnsPart, IInsertPreEndPart {
}
