/*
 * A compound condition that keeps chaining by and or or with a compound or single-column
 * condition, each overload returning another IWhereExpression.
 */
package com.norlarel.daf.storage.api.query.api;

public interface IWhereExpression {
    IWhereExpression and(final IWhereExpression expression);

    IWhereExpression and(final IWhereColumnExpression expression);

    IWhereExpression or(final IWhereExpression expression);

    IWhereExpression or(final IWhereColumnExpression expression);
}
