/*
 * The step after a join's on: and or or add one more join condition and return the main step,
 * where another join, where, groupBy, ordering or fetch may follow.
 */
package com.norlarel.daf.storage.api.query.api.select;

import com.norlarel.daf.storage.api.query.api.IWhereColumnExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpression;

public interface ISelectJoinPostPart<T> extends ISelectWhereMainPart<T> {

    ISelectWhereMainPart<T> and(final IWhereExpression expression);

    ISelectWhereMainPart<T> or(final IWhereExpression expression);

    ISelectWhereMainPart<T> and(final IWhereColumnExpression columnExpression);

    ISelectWhereMainPart<T> or(final IWhereColumnExpression columnExpression);
}
