package com.norlarel.daf.storage.api.query.api.update;

import com.norlarel.daf.storage.api.query.api.IWhereColumnExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpression;

/**
 * Stage after where. Each and/or adds one more condition after the first, kept in call order. The
 * IWhereExpression forms take a nested expression. The IWhereColumnExpression forms take a single
 * column comparison. Both return this stage, so the chain can keep growing.
 */
public interface IUpdateWhereMidPart extends IUpdatePreEndPart {

    /**
     * Continue filter records which will participate in update or delete action.
     * Just like where in SQL select query.
     *
     * @param expression expression for filter records which will process by action
     * @return
     */
    IUpdateWhereMidPart and(IWhereExpression expression);

    /**
     * Continue filter records which will participate in update or delete action.
     * Just like where in SQL select query.
     *
     * @param expression expression for filter records which will participate in update query
     * @return
     */
    IUpdateWhereMidPart or(IWhereExpression expression);

    /**
     * Continue filter records which will participate in update or delete action.
     * Just like where in SQL select query.
     *
     * @param column     - a column which will compare by expression
     * @return
     */
    IUpdateWhereMidPart and(IWhereColumnExpression column);

    /**
     * Continue filter records which will participate in update or delete action.
     * Just like where in SQL select query.
     *
     * @param column     - a column which will compare by expression
     * @return
     */
    IUpdateWhereMidPart or(IWhereColumnExpression column);
}
