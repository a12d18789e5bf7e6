package com.norlarel.daf.storage.api.query.reader;

import com.norlarel.daf.storage.api.entity.EntityFactory;

import java.util.List;

/**
 * getLimitFrom and getLimitRecCount count only when isLimited is true. Order columns count only
 * when isOrdered is true.
 */
public interface ISelectQueryReader {

    Class getEntityClass();

    EntityFactory getEntityFactory();

    ISelectColumnReader[] getSelectColumns();

    boolean isOrdered();

    IOrderColumnReader[] getOrderByColumns();

    boolean isLimited();

    int getLimitFrom();

    int getLimitRecCount();

    IFromExpressionReader getFromExpression();

    IWhereExpressionReader getWhereExpression();

    List<IJoinExpressionReader> getJoinExpressions();

    List<String> getGroupByColumns();

    IWhereExpressionReader getHavingExpression();

    String getAlias();

    /**
     * Values to bind, in the order their placeholders stand in the text: each FROM subquery's own
     * values, then each JOIN ON's, then WHERE's, then HAVING's, then the limit's (count, then
     * offset).
     */
    List<Object> getParamsValueList();

}
