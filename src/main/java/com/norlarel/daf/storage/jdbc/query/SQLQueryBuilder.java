/*
 * Builds SQL text with `?` placeholders from reader objects that describe select, update, insert
 * and delete queries; table names, column names and aliases are written into the text as they are.
 * Each public build method starts its own StringBuilder and appends clauses in a fixed order
 * through protected helpers, which a subclass can override to change one piece of syntax. Where
 * conditions are walked recursively, and subqueries in FROM or IN lists recurse back into
 * buildSelectQuery, so their text and placeholders land where the subquery sits. Function, order
 * and cast types that the helpers don't recognise raise QueryFormatException.
 */
package com.norlarel.daf.storage.jdbc.query;

import com.norlarel.daf.storage.api.query.api.DistinctType;
import com.norlarel.daf.storage.api.query.api.IOrderType;
import com.norlarel.daf.storage.api.query.api.ISetColumnFunctionType;
import com.norlarel.daf.storage.api.query.api.Order;
import com.norlarel.daf.storage.api.query.api.SetColumnFunctionType;
import com.norlarel.daf.storage.api.query.api.WhereExpressionType;
import com.norlarel.daf.storage.api.query.api.exception.QueryFormatException;
import com.norlarel.daf.storage.api.query.api.select.ISelectColumnFunctionType;
import com.norlarel.daf.storage.api.query.api.select.ISelectWhereColumnFunctionType;
import com.norlarel.daf.storage.api.query.api.select.JoinType;
import com.norlarel.daf.storage.api.query.api.select.SelectColumnFunctionType;
import com.norlarel.daf.storage.api.query.api.select.SelectWhereColumnFunctionType;
import com.norlarel.daf.storage.api.query.reader.IDeleteQueryReader;
import com.norlarel.daf.storage.api.query.reader.IFromExpressionReader;
import com.norlarel.daf.storage.api.query.reader.IInsertQueryReader;
import com.norlarel.daf.storage.api.query.reader.IJoinExpressionReader;
import com.norlarel.daf.storage.api.query.reader.IOrderColumnReader;
import com.norlarel.daf.storage.api.query.reader.IQueryBuilder;
import com.norlarel.daf.storage.api.query.reader.ISelectColumnReader;
import com.norlarel.daf.storage.api.query.reader.ISelectQueryReader;
import com.norlarel.daf.storage.api.query.reader.ISetColumnReader;
import com.norlarel.daf.storage.api.query.reader.ITableReader;
import com.norlarel.daf.storage.api.query.reader.ITableWithAliasReader;
import com.norlarel.daf.storage.api.query.reader.IUpdateQueryReader;
import com.norlarel.daf.storage.api.query.reader.IWhereColumnExpressionReader;
import com.norlarel.daf.storage.api.query.reader.IWhereExpressionReader;

import java.util.StringJoiner;

/**
 * No fields are declared, so one instance can build any number of queries; each call works only on
 * its own local StringBuilder.
 */
public class SQLQueryBuilder implements IQueryBuilder<String> {

    @Override
    public String buildSelectQuery(ISelectQueryReader selectQueryReader) {
        // Clauses are appended as FROM, JOIN, WHERE, GROUP BY, HAVING, ORDER BY, LIMIT.
        // Placeholders in FROM subqueries therefore come before those in JOIN ON, then WHERE,
        // HAVING and LIMIT, the order of ISelectQueryReader.getParamsValueList.
        StringBuilder queryString = new StringBuilder();

        queryString.append("SELECT ");
        // Select columns are separated by ", " with no trailing separator, so an empty column
        // array leaves "SELECT  FROM" with nothing between.
        appendSelectColumns(queryString, selectQueryReader);

        queryString.append(" FROM ");
        appendFromExpression(queryString, selectQueryReader.getFromExpression());

        // Joins are written in list order; each helper call starts with a space, so no separator
        // is added here.
        for (IJoinExpressionReader join : selectQueryReader.getJoinExpressions()) {
            appendJoinExpression(queryString, join);
        }

        if (selectQueryReader.getWhereExpression() != null) {
            queryString.append(" WHERE ");
            appendWhereExpression(queryString, selectQueryReader.getWhereExpression());
        }

        // HAVING is written only inside this branch, so a having expression given without any
        // GROUP BY columns is not part of the output.
        if (!selectQueryReader.getGroupByColumns().isEmpty()) {
            queryString.append(" GROUP BY ");
            StringJoiner groupJoiner = new StringJoiner(", ");
            // String.valueOf writes each group column's string form, and a null element becomes
            // the text "null".
            selectQueryReader.getGroupByColumns().forEach(column -> groupJoiner.add(String.valueOf(column)));
            queryString.append(groupJoiner.toString());
            if (selectQueryReader.getHavingExpression() != null) {
                queryString.append(" HAVING ");
                appendWhereExpression(queryString, selectQueryReader.getHavingExpression());
            }
        }

        // The isOrdered flag decides, not the list size; if it is true and the list is empty, "
        // ORDER BY " is written with nothing after it.
        if (selectQueryReader.isOrdered()) {
            queryString.append(" ORDER BY ");

            StringJoiner orderJoiner = new StringJoiner(", ");

            for (IOrderColumnReader orderColumnReader : selectQueryReader.getOrderByColumns()) {
                appendOrderColumn(orderJoiner, orderColumnReader);
            }

            queryString.append(orderJoiner.toString());
        }

        if (selectQueryReader.isLimited()) {
            // Two placeholders, limit first and then offset, so the bound values must supply both
            // in that order.
            queryString.append(" LIMIT ? OFFSET ?");
        }

        return queryString.toString();
    }

    /**
     * Writes " JOIN", " LEFT JOIN" or " RIGHT JOIN", the table with its alias, and the ON
     * condition, written as a where expression.
     */
    protected void appendJoinExpression(StringBuilder builder, IJoinExpressionReader join) {
        // Any type other than LEFT or RIGHT, null included, falls through to a plain " JOIN ".
        if (join.getType() == JoinType.LEFT) {
            builder.append(" LEFT");
        } else if (join.getType() == JoinType.RIGHT) {
            builder.append(" RIGHT");
        }
        builder.append(" JOIN ");
        // appendTableName only writes into a StringJoiner, so a one-entry joiner is used here; its
        // text is just that single table and alias.
        StringJoiner tableJoiner = new StringJoiner(", ");
        appendTableName(tableJoiner, join.getTable());
        builder.append(tableJoiner.toString()).append(" ON ");
        appendWhereExpression(builder, join.getOnExpression());
    }

    protected void appendSelectColumns(StringBuilder builder, ISelectQueryReader selectQueryReader) {
        // For columns id and name this writes "id, name"; the separator is skipped after the last
        // index.
        for (int i = 0; i < selectQueryReader.getSelectColumns().length; i++) {
            appendSelectColumn(builder, selectQueryReader.getSelectColumns()[i]);
            if (i < selectQueryReader.getSelectColumns().length - 1) {
                builder.append(", ");
            }
        }
    }

    protected void appendSelectColumn(StringBuilder builder, ISelectColumnReader columnReader) {
        // Pieces go in the order DISTINCT, name or function, alias, e.g. "DISTINCT COUNT(id) AS
        // n".
        appendColumnDistinctType(builder, columnReader);

        if (columnReader.getFunction() == null) {
            appendColumnName(builder, columnReader);
        } else {
            appendSelectColumnWithFunction(builder, columnReader);
        }

        appendColumnAlias(builder, columnReader);
    }

    protected void appendColumnDistinctType(StringBuilder builder, ISelectColumnReader columnReader) {
        if (columnReader.getDistinctType() == DistinctType.DISTINCT) {
            builder.append("DISTINCT ");
        }
    }

    protected void appendColumnName(StringBuilder builder, ISelectColumnReader columnReader) {
        builder.append(columnReader.getColumnName());
    }

    protected void appendSelectColumnWithFunction(StringBuilder builder, ISelectColumnReader columnReader) {
        ISelectColumnFunctionType function = columnReader.getFunction();

        // Only these seven SelectColumnFunctionType values are accepted; any other
        // ISelectColumnFunctionType implementation throws.
        if (function == SelectColumnFunctionType.AVG
                || function == SelectColumnFunctionType.COUNT
                || function == SelectColumnFunctionType.FIRST
                || function == SelectColumnFunctionType.LAST
                || function == SelectColumnFunctionType.MAX
                || function == SelectColumnFunctionType.MIN
                || function == SelectColumnFunctionType.SUM) {
            // The function object's string form is written as the SQL function name, followed by
            // the column in parentheses, e.g. "MAX(price)".
            builder.append(function).append("(");
            appendColumnName(builder, columnReader);
            builder.append(")");
        } else {
            throw new QueryFormatException("Unsupported column function " + function);
        }
    }

    protected void appendColumnAlias(StringBuilder builder, ISelectColumnReader columnReader) {
        // A null alias writes nothing; an alias is appended after any function, as in "SUM(total)
        // AS s".
        if (columnReader.getAlias() != null) {
            builder.append(" AS ").append(columnReader.getAlias());
        }
    }

    protected void appendFromExpression(StringBuilder builder, IFromExpressionReader fromExpression) {
        StringJoiner tableJoiner = new StringJoiner(", ");

        // Plain tables come first, then subqueries, all in one comma list, e.g. "users AS u,
        // (SELECT ...) AS t".
        for (int i = 0; i < fromExpression.getTableList().length; i++) {
            appendTableName(tableJoiner, fromExpression.getTableList()[i]);
        }
        for (ISelectQueryReader queryReader : fromExpression.getSubQuery()) {
            addSubQuery(tableJoiner, queryReader);
        }

        builder.append(tableJoiner.toString());
    }

    protected void addSubQuery(StringJoiner joiner, ISelectQueryReader queryReader) {
        String fromString = "";

        // The nested select is built by the same builder, so its own WHERE and LIMIT placeholders
        // appear inside the parentheses at this point.
        fromString += "(" + buildSelectQuery(queryReader) + ")";

        // Subquery aliases are tested for null, while table aliases below are tested for
        // emptiness.
        if (queryReader.getAlias() != null) {
            fromString += " AS " + queryReader.getAlias();
        }

        joiner.add(fromString);
    }

    protected void appendTableName(StringJoiner joiner, ITableWithAliasReader tableReader) {
        String table = tableReader.getName();
        // The alias must be non-null here, since isEmpty is called on it; an empty string means
        // the table is written without AS.
        if (!tableReader.getAlias().isEmpty()) {
            table += " AS " + tableReader.getAlias();
        }
        joiner.add(table);
    }

    protected void appendOrderColumn(StringJoiner joiner, IOrderColumnReader orderColumnReader) {
        IOrderType order = orderColumnReader.getOrder();

        // DEFAULT writes the bare column and leaves the sort direction unstated in the SQL.
        if (order == Order.DEFAULT) {
            joiner.add(orderColumnReader.getColumnName());
        } else if (order == Order.ASC) {
            joiner.add(orderColumnReader.getColumnName() + " ASC");
        } else if (order == Order.DESC) {
            joiner.add(orderColumnReader.getColumnName() + " DESC");
        } else {
            // Any IOrderType other than the three Order values, null included, is rejected.
            throw new QueryFormatException("Unexpected order type value");
        }
    }

    protected void appendWhereExpression(StringBuilder builder, IWhereExpressionReader whereExpression) {
        // The flag decides the cast: true means the left side is a nested expression in
        // parentheses, false a single column condition; a flag that doesn't match the object fails
        // with ClassCastException.
        if (whereExpression.isLeftIsExpression()) {
            builder.append("(");
            appendWhereExpression(builder, (IWhereExpressionReader) whereExpression.getLeftSide());
            builder.append(")");
        } else {
            readWhereColumnExpression(builder, (IWhereColumnExpressionReader) whereExpression.getLeftSide());
        }

        // Each right-hand entry is prefixed by its connector, e.g. "a = ? AND (b = ? OR c = ?)";
        // an entry whose type is neither AND nor OR gets no connector at all.
        whereExpression.getRightSide().forEach(e -> {
            if (e.getExpressionType() == WhereExpressionType.AND) {
                builder.append(" AND ");
            }
            if (e.getExpressionType() == WhereExpressionType.OR) {
                builder.append(" OR ");
            }

            // Nested groups are parenthesised so that mixed AND/OR keep the grouping of the reader
            // tree rather than SQL operator precedence.
            if (e.isExpression()) {
                builder.append("(");
                appendWhereExpression(builder, (IWhereExpressionReader) e.getValue());
                builder.append(")");
            } else {
                readWhereColumnExpression(builder, (IWhereColumnExpressionReader) e.getValue());
            }

        });
    }

    protected void readWhereColumnExpression(StringBuilder builder, IWhereColumnExpressionReader columnExpression) {

        // Types not handled specially get the column, the operator text from getExpressionQuery
        // and one placeholder; if that text were ">", the output would be "age > ?".
        if (!handleSpecialWhereColumnExpression(builder, columnExpression)) {
            appendWhereColumnNameOrFunction(builder, columnExpression);
            builder.append(" ").append(columnExpression.getExpressionType().getExpressionQuery());
            builder.append(" ?");
        }
    }

    // Writes BETWEEN, IN/NOT IN and IS (NOT) NULL expressions; returns false for all other types.
    protected boolean handleSpecialWhereColumnExpression(StringBuilder builder, IWhereColumnExpressionReader columnExpression) {

        // BETWEEN binds two values, lower bound then upper, hence "? AND ?".
        if (columnExpression.getExpressionType() == WhereExpressionType.BETWEEN) {
            appendWhereColumnNameOrFunction(builder, columnExpression);
            builder.append(" ").append(columnExpression.getExpressionType().getExpressionQuery());
            builder.append(" ? AND ?");

            return true;
        } else if (columnExpression.getExpressionType() == WhereExpressionType.IN
                || columnExpression.getExpressionType() == WhereExpressionType.NOT_IN) {
            // A subquery value must be an ISelectQueryReader; its SQL is inlined in parentheses
            // and adds no placeholder of its own here.
            if (columnExpression.expressionIsSubquery()) {
                appendWhereColumnNameOrFunction(builder, columnExpression);
                builder.append(" ").append(columnExpression.getExpressionType().getExpressionQuery());
                builder.append(" (")
                        .append(buildSelectQuery((ISelectQueryReader) columnExpression.getExpressionValue()))
                        .append(")");

                return true;
            } else {
                // One "?, " is added per array element and the last two characters are cut, so
                // three values give "(?, ?, ?)".
                String params = "";
                // The value must be an Object array; a primitive array fails the cast, and an
                // empty array makes the substring below throw StringIndexOutOfBoundsException.
                int len = ((Object[]) columnExpression.getExpressionValue()).length;
                for (int i = 0; i < len; i++) {
                    params += "?, ";
                }
                params = params.substring(0, params.length() - 2);

                appendWhereColumnNameOrFunction(builder, columnExpression);
                builder.append(" ").append(columnExpression.getExpressionType().getExpressionQuery());
                builder.append(" (").append(params).append(")");

                return true;
            }

        } else if (columnExpression.getExpressionType() == WhereExpressionType.IS_NULL
                || columnExpression.getExpressionType() == WhereExpressionType.IS_NOT_NULL) {

            // Null checks write no placeholder, so no value is bound for them.
            appendWhereColumnNameOrFunction(builder, columnExpression);
            builder.append(" ").append(columnExpression.getExpressionType().getExpressionQuery());

            return true;
        }

        return false;
    }

    protected void appendWhereColumnNameOrFunction(StringBuilder builder, IWhereColumnExpressionReader columnReader) {
        // This mirrors the select column helpers, but uses the where-clause function type and
        // accessors.
        if (columnReader.getFunction() == null) {
            appendWhereColumnName(builder, columnReader);
        } else {
            appendWhereColumnFunction(builder, columnReader);
        }
    }

    protected void appendWhereColumnName(StringBuilder builder, IWhereColumnExpressionReader columnReader) {
        builder.append(columnReader.getColumnName());
    }

    protected void appendWhereColumnFunction(StringBuilder builder, IWhereColumnExpressionReader columnReader) {
        ISelectWhereColumnFunctionType function = columnReader.getFunction();

        // Only these seven SelectWhereColumnFunctionType values are accepted, e.g. "COUNT(id) >
        // ?"; anything else throws.
        if (function == SelectWhereColumnFunctionType.AVG
                || function == SelectWhereColumnFunctionType.COUNT
                || function == SelectWhereColumnFunctionType.FIRST
                || function == SelectWhereColumnFunctionType.LAST
                || function == SelectWhereColumnFunctionType.MAX
                || function == SelectWhereColumnFunctionType.MIN
                || function == SelectWhereColumnFunctionType.SUM) {
            builder.append(function).append("(");
            appendWhereColumnName(builder, columnReader);
            builder.append(")");
        } else {
            throw new QueryFormatException("Unsupported column function in where section " + function);
        }
    }

    @Override
    public String buildUpdateQuery(IUpdateQueryReader updateQueryReader) {
        // Clauses go UPDATE, SET, WHERE, LIMIT, so SET placeholders come before WHERE ones, and
        // the limit value comes last.
        StringBuilder updateString = new StringBuilder();

        updateString.append("UPDATE ");
        appendUpdateTable(updateString, updateQueryReader.getUpdateTable());

        updateString.append(" SET ");
        appendUpdateColumns(updateString, updateQueryReader.getColumns());

        if (updateQueryReader.getWhereExpression() != null) {
            updateString.append(" WHERE ");
            appendWhereExpression(updateString, updateQueryReader.getWhereExpression());
        }

        if (updateQueryReader.isLimited()) {
            // Unlike select, update binds only a limit value and no offset.
            updateString.append(" LIMIT ?");
        }

        return updateString.toString();
    }

    protected void appendUpdateTable(StringBuilder builder, ITableReader tableReader) {
        builder.append(tableReader.getName());
    }

    protected void appendUpdateColumns(StringBuilder builder, ISetColumnReader[] columns) {
        // Empty prefix and suffix, so the assignments are joined with ", " and not wrapped.
        StringJoiner columnsJoiner = new StringJoiner(", ", "", "");

        for (ISetColumnReader columnReader : columns) {

            // Each column becomes "name = ?", or a cast form when a set function is present, e.g.
            // "a = ?, b = CAST(? AS DATE)".
            if (columnReader.getSetColumnFunction() == null) {
                addUpdateColumnName(columnsJoiner, columnReader);
            } else {
                addUpdateColumnValueWithFunction(columnsJoiner, columnReader);
            }
        }

        builder.append(columnsJoiner.toString());
    }

    protected void addUpdateColumnValueWithFunction(StringJoiner joiner, ISetColumnReader columnReader) {
        ISetColumnFunctionType functionType = columnReader.getSetColumnFunction();
        // The placeholder is wrapped in CAST, so the database converts the bound value to the
        // named type before it is stored.
        if (functionType == SetColumnFunctionType.AS_DATE) {
            joiner.add(columnReader.getColumnName() + " = CAST(? AS DATE)");
        } else if (functionType == SetColumnFunctionType.AS_DATETIME) {
            joiner.add(columnReader.getColumnName() + " = CAST(? AS DATETIME)");
        } else if (functionType == SetColumnFunctionType.AS_CHAR) {
            joiner.add(columnReader.getColumnName() + " = CAST(? AS CHAR)");
        } else if (functionType == SetColumnFunctionType.AS_INTEGER) {
            joiner.add(columnReader.getColumnName() + " = CAST(? AS INTEGER)");
        } else if (functionType == SetColumnFunctionType.AS_BINARY) {
            joiner.add(columnReader.getColumnName() + " = CAST(? AS BINARY)");
        } else if (functionType == SetColumnFunctionType.AS_DECIMAL) {
            joiner.add(columnReader.getColumnName() + " = CAST(? AS DECIMAL)");
        } else if (functionType == SetColumnFunctionType.AS_TIME) {
            joiner.add(columnReader.getColumnName() + " = CAST(? AS TIME)");
        } else {
            throw new QueryFormatException("Unsupported column function " + functionType);
        }
    }

    protected void addUpdateColumnName(StringJoiner joiner, ISetColumnReader columnReader) {
        joiner.add(columnReader.getColumnName() + " = ?");
    }

    @Override
    public String buildInsertQuery(IInsertQueryReader insertQueryReader) {
        // Insert has no WHERE or LIMIT; its placeholders are exactly one per column, in column
        // order.
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("INSERT INTO ");
        appendInsertTable(stringBuilder, insertQueryReader.getIntoTable());

        stringBuilder.append(" ");
        appendInsertColumns(stringBuilder, insertQueryReader.getColumns());

        return stringBuilder.toString();
    }

    protected void appendInsertTable(StringBuilder builder, ITableReader tableReader) {
        builder.append(tableReader.getName());
    }

    protected void appendInsertColumns(StringBuilder builder, ISetColumnReader[] columns) {
        // Names and values are collected in the same loop, so both lists have the same count and
        // order, e.g. "(a, b) VALUES (?, CAST(? AS TIME))"; an empty array gives "() VALUES ()".
        StringJoiner columnsJoiner = new StringJoiner(", ", "(", ")");
        StringJoiner valuesJoiner = new StringJoiner(", ", "(", ")");

        for (ISetColumnReader columnReader : columns) {
            addInsertColumnName(columnsJoiner, columnReader);

            if (columnReader.getSetColumnFunction() == null) {
                valuesJoiner.add("?");
            } else {
                addSetColumnValueWithFunction(valuesJoiner, columnReader);
            }
        }

        builder.append(columnsJoiner.toString()).append(" VALUES ").append(valuesJoiner.toString());
    }

    protected void addInsertColumnName(StringJoiner joiner, ISetColumnReader columnReader) {
        joiner.add(columnReader.getColumnName());
    }

    /**
     * Same casts as the update helper, but without the "name = " prefix, since insert values sit
     * in their own list.
     */
    protected void addSetColumnValueWithFunction(StringJoiner joiner, ISetColumnReader columnReader) {
        ISetColumnFunctionType functionType = columnReader.getSetColumnFunction();
        if (functionType == SetColumnFunctionType.AS_DATE) {
            joiner.add("CAST(? AS DATE)");
        } else if (functionType == SetColumnFunctionType.AS_DATETIME) {
            joiner.add("CAST(? AS DATETIME)");
        } else if (functionType == SetColumnFunctionType.AS_CHAR) {
            joiner.add("CAST(? AS CHAR)");
        } else if (functionType == SetColumnFunctionType.AS_INTEGER) {
            joiner.add("CAST(? AS INTEGER)");
        } else if (functionType == SetColumnFunctionType.AS_BINARY) {
            joiner.add("CAST(? AS BINARY)");
        } else if (functionType == SetColumnFunctionType.AS_DECIMAL) {
            joiner.add("CAST(? AS DECIMAL)");
        } else if (functionType == SetColumnFunctionType.AS_TIME) {
            joiner.add("CAST(? AS TIME)");
        } else {
            throw new QueryFormatException("Unsupported column function " + functionType);
        }
    }

    @Override
    public String buildDeleteQuery(IDeleteQueryReader deleteQueryReader) {
        // Clauses go DELETE FROM, WHERE, LIMIT; the table list uses the same alias rules as FROM
        // in select.
        StringBuilder deleteString = new StringBuilder();

        deleteString.append("DELETE FROM ");

        StringJoiner tableJoiner = new StringJoiner(", ");

        for (ITableWithAliasReader tableReader : deleteQueryReader.getFromTableList()) {
            appendTableName(tableJoiner, tableReader);
        }
        deleteString.append(tableJoiner.toString());

        if (deleteQueryReader.getWhereExpression() != null) {
            deleteString.append(" WHERE ");
            appendWhereExpression(deleteString, deleteQueryReader.getWhereExpression());
        }

        if (deleteQueryReader.isLimited()) {
            // One limit placeholder is bound after all WHERE values.
            deleteString.append(" LIMIT ?");
        }

        return deleteString.toString();
    }
}
