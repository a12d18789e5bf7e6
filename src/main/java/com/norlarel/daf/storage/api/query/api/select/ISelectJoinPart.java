/*
 * Offers inner, left and right joins on an aliased table, each moving to the on step for its join
 * condition.
 */
package com.norlarel.daf.storage.api.query.api.select;

import com.norlarel.daf.storage.api.query.api.ITableWithAlias;

public interface ISelectJoinPart<T> {
    IJoinMidPart<T> join(final ITableWithAlias table);

    IJoinMidPart<T> leftJoin(final ITableWithAlias table);

    IJoinMidPart<T> rightJoin(final ITableWithAlias table);
}
