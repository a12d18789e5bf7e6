/*
 * Starts an insert either bare, needing into and columns next, or from an entity object.
 */
package com.norlarel.daf.storage.api.query.api.insert;

public interface IInsertPart {
    IInsertIntoPart insert();

    IEntityInsertIntoPart insert(final Object entity);
}
