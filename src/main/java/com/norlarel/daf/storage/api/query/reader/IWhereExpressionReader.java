/*
 * A filter as a left side, which may itself be an expression, followed by connected right-side
 * parts, plus the values to bind.
 */
package com.norlarel.daf.storage.api.query.reader;

import java.util.List;

public interface IWhereExpressionReader {

    boolean isLeftIsExpression();

    Object getLeftSide();

    List<IRightExpressionReader> getRightSide();

    List<Object> getParamsValueList();

}
