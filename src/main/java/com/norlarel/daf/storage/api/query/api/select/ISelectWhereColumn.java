/*
 * A where column that builds a single-column condition from a comparison and a value; the result
 * can be joined by and or or, or passed to where, on or having. Extending the function step lets
 * an aggregate wrap the column first.
 */
package com.norlarel.daf.storage.api.query.api.select;

import com.norlarel.daf.storage.api.query.api.IWhereColumnExpression;
import com.norlarel.daf.storage.api.query.api.exception.QueryFormatException;

public interface ISelectWhereColumn extends ISelectWhereColumnWithFunction {
    IWhereColumnExpression equal(final Object value) throws QueryFormatException;

    IWhereColumnExpression notEqual(final Object value) throws QueryFormatException;

    IWhereColumnExpression moreThen(final Object value) throws QueryFormatException;

    IWhereColumnExpression moreThenEqual(final Object value) throws QueryFormatException;

    IWhereColumnExpression lessThen(final Object value) throws QueryFormatException;

    IWhereColumnExpression lessThenEqual(final Object value) throws QueryFormatException;

    /**
     * The in set comes either from listed values or from a sub-select, and notIn offers the same
     * two forms.
     */
    IWhereColumnExpression in(final Object... values) throws QueryFormatException;

    IWhereColumnExpression in(final ISelectEndPart selectQuery) throws QueryFormatException;

    IWhereColumnExpression notIn(final Object... values) throws QueryFormatException;

    IWhereColumnExpression notIn(final ISelectEndPart selectQuery) throws QueryFormatException;

    /**
     * isNull and isNotNull take no value and, unlike the other comparisons, declare no
     * QueryFormatException.
     */
    IWhereColumnExpression isNull();

    IWhereColumnExpression isNotNull();

    IWhereColumnExpression like(final Object value) throws QueryFormatException;

    IWhereColumnExpression notLike(final Object value) throws QueryFormatException;

    /**
     * between takes both bounds, the lower bound first and the upper bound second.
     */
    IWhereColumnExpression between(final Object from, final Object to) throws QueryFormatException;
}
