/*
 * Describes one join for a query builder: its kind, the aliased table joined, and the ON filter.
 */
package com.norlarel.daf.storage.api.query.reader;

import com.norlarel.daf.storage.api.query.api.select.JoinType;

public interface IJoinExpressionReader {

    JoinType getType();

    ITableWithAliasReader getTable();

    IWhereExpressionReader getOnExpression();

}
