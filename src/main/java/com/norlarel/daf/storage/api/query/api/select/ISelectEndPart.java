/*
 * The final select step: all returns the matching entities as a collection, and first returns at
 * most one of them as an Optional.
 */
package com.norlarel.daf.storage.api.query.api.select;

import com.norlarel.daf.storage.api.entity.IEntityCollection;

import java.util.Optional;

public interface ISelectEndPart<T> {
    IEntityCollection<T, ?> all();

    Optional<T> first();
}
