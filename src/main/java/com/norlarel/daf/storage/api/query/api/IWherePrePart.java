/*
 * Entry to a select where clause: either overload takes one condition, simple or compound, and
 * moves the chain to ISelectWhereMidPart for more and or or.
 */
package com.norlarel.daf.storage.api.query.api;

import com.norlarel.daf.storage.api.query.api.select.ISelectWhereMidPart;

public interface IWherePrePart<T> {
    ISelectWhereMidPart<T> where(final IWhereExpression expression);

    ISelectWhereMidPart<T> where(final IWhereColumnExpression expression);
}
