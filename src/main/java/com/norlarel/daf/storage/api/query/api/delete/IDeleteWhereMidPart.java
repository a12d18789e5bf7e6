/*
 * The delete where chain after the first condition: and and or each add a simple or compound
 * condition and return this same step type, so conditions stack up.
 */
package com.norlarel.daf.storage.api.query.api.delete;

import com.norlarel.daf.storage.api.query.api.IWhereColumnExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpression;

/**
 * Extending the limit step lets limit follow any number of conditions.
 */
public interface IDeleteWhereMidPart extends IDeleteLimitPart {

    IDeleteWhereMidPart and(final IWhereExpression whereExpression);

    IDeleteWhereMidPart or(final IWhereExpression whereExpression);

    IDeleteWhereMidPart and(final IWhereColumnExpression columnExpression);

    IDeleteWhereMidPart or(final IWhereColumnExpression columnExpression);
}
