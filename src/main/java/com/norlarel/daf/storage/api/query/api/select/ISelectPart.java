/*
 * Entry to a select through five overloads: by columns alone for Entity types, or by entity class,
 * optionally with columns and an EntityFactory; each returns the from step.
 */
package com.norlarel.daf.storage.api.query.api.select;

import com.norlarel.daf.storage.api.entity.Entity;
import com.norlarel.daf.storage.api.entity.EntityFactory;

public interface ISelectPart {
    <T extends Entity> ISelectFromPart<T> select(final ISelectColumnWithAlias... columns);

    <T> ISelectFromPart<T> select(final Class<T> entityClass);

    <T> ISelectFromPart<T> select(final Class<T> entityClass, final ISelectColumnWithAlias... columns);

    <T> ISelectFromPart<T> select(final Class<T> entityClass, final EntityFactory<?, T> entityFactory);

    <T> ISelectFromPart<T> select(final Class<T> entityClass, final EntityFactory<?, T> entityFactory, final ISelectColumnWithAlias... columns);

}
