/*
 * The step after the first having condition: and or or add one more condition and return the
 * post-where step, which has no and or or, so only ordering, limit or fetch can follow; fetching
 * directly is also allowed.
 */
package com.norlarel.daf.storage.api.query.api.select;

import com.norlarel.daf.storage.api.query.api.IWhereColumnExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpression;

public interface ISelectHavingPostPart<T> extends ISelectWherePostPart<T>, ISelectEndPart<T> {

    ISelectWherePostPart<T> and(final IWhereExpression expression);

    ISelectWherePostPart<T> or(final IWhereExpression expression);

    ISelectWherePostPart<T> and(final IWhereColumnExpression columnExpression);

    ISelectWherePostPart<T> or(final IWhereColumnExpression columnExpression);
}
