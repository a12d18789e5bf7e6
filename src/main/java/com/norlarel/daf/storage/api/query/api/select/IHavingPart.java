/*
 * The having step, reached from groupBy; either overload takes the first group condition and moves
 * to a step that allows one more condition, ordering, limit or fetching.
 */
package com.norlarel.daf.storage.api.query.api.select;

import com.norlarel.daf.storage.api.query.api.IWhereColumnExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpression;

public interface IHavingPart<T> {
    ISelectHavingPostPart<T> having(final IWhereExpression expression);

    ISelectHavingPostPart<T> having(final IWhereColumnExpression columnExpression);
}
