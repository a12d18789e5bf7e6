package com.norlarel.daf.storage.api.query.api.update;

import com.norlarel.daf.storage.api.query.api.IWhereColumnExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpression;

/**
 * Starts the filter. Calling where again replaces the first condition rather than adding one.
 * Skipping where goes straight to limit, transaction or execute with no filter.
 */
public interface IUpdateWherePart extends IUpdatePreEndPart{

    /**
     *
     * Filter records which will participate in update or delete action.
     * Just like where in SQL select query.
     *
     * @param expression
     * @return
     */
    IUpdateWhereMidPart where(IWhereExpression expression);

    /**
     *
     * Filter records which will participate in update or delete action.
     * Just like where in SQL select query.
     *
     * @param column     - a column which will compare by expression
     * @return
     */
    IUpdateWhereMidPart where(IWhereColumnExpression column);

}
