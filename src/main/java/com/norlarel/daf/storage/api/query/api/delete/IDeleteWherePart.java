/*
 * The delete where entry takes a first condition, simple or compound, and moves to the mid step;
 * because it extends the limit step, limit can also be called with no where at all.
 */
package com.norlarel.daf.storage.api.query.api.delete;

import com.norlarel.daf.storage.api.query.api.IWhereColumnExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpression;

public interface IDeleteWherePart extends IDeleteLimitPart {

    IDeleteWhereMidPart where(final IWhereExpression whereExpression);

    IDeleteWhereMidPart where(final IWhereColumnExpression columnExpression);
}
