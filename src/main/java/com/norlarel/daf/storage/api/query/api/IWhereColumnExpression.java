/*
 * A single-column condition that joins another condition by and or or; every overload yields a
 * compound IWhereExpression for where, on or having.
 */
package com.norlarel.daf.storage.api.query.api;

public interface IWhereColumnExpression {
    IWhereExpression and(final IWhereExpression expression);

    IWhereExpression and(final IWhereColumnExpression expression);

    IWhereExpression or(final IWhereExpression expression);

    IWhereExpression or(final IWhereColumnExpression expression);
}
