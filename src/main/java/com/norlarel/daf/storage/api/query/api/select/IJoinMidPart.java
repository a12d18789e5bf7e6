/*
 * The step after join, leftJoin or rightJoin; on takes the join condition, simple or compound, and
 * moves to the join post step for further conditions.
 */
package com.norlarel.daf.storage.api.query.api.select;

import com.norlarel.daf.storage.api.query.api.IWhereColumnExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpression;

public interface IJoinMidPart<T> {

    ISelectJoinPostPart<T> on(final IWhereExpression expression);

    ISelectJoinPostPart<T> on(final IWhereColumnExpression columnExpression);
}
