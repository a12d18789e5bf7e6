/*
 * Converts a source P into an entity R, or throws EntityCreationException.
 */
package com.norlarel.daf.storage.api.entity;

import com.norlarel.daf.storage.api.entity.exception.EntityCreationException;

public interface EntityFactory<P,R> {
    public R createEntity(P source) throws EntityCreationException;
}
