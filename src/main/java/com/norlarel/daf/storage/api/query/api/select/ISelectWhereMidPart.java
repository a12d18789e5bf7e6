/*
 * The select where chain after the first condition: and and or add conditions of either kind and
 * return this same step type, so any number can stack up before groupBy, orderBy, limit or fetch.
 */
package com.norlarel.daf.storage.api.query.api.select;

import com.norlarel.daf.storage.api.query.api.IWhereColumnExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpression;

public interface ISelectWhereMidPart<T> extends ISelectWherePostPart<T>, ISelectGroupPart<T> {

    ISelectWhereMidPart<T> and(final IWhereExpression expression);

    ISelectWhereMidPart<T> or(final IWhereExpression expression);

    ISelectWhereMidPart<T> and(final IWhereColumnExpression columnExpression);

    ISelectWhereMidPart<T> or(final IWhereColumnExpression columnExpression);
}
