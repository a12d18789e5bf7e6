/*
 * Checks the SQL text and parameter order that SQLQueryBuilder makes from select, insert, update
 * and delete query objects, with no database involved. Each query object is an anonymous subclass
 * whose running methods throw, so only its building methods and its value list are used. Every
 * value becomes a ? placeholder. getParamsValueList must give the values in the order their
 * placeholders appear in the text.
 */
package com.norlarel.daf.storage.jdbc.query;

import com.norlarel.daf.storage.api.entity.IEntityCollection;
import com.norlarel.daf.storage.api.query.api.DistinctType;
import com.norlarel.daf.storage.api.query.api.SetColumnFunctionType;
import com.norlarel.daf.storage.api.query.api.exception.QueryFormatException;
import com.norlarel.daf.storage.api.query.api.insert.ISetColumn;
import com.norlarel.daf.storage.impl.DeleteQuery;
import com.norlarel.daf.storage.impl.InsertQuery;
import com.norlarel.daf.storage.impl.OrderColumn;
import com.norlarel.daf.storage.impl.SelectColumn;
import com.norlarel.daf.storage.impl.SelectQuery;
import com.norlarel.daf.storage.impl.SetColumn;
import com.norlarel.daf.storage.impl.Table;
import com.norlarel.daf.storage.impl.UpdateQuery;
import com.norlarel.daf.storage.impl.WhereExpression;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Optional;

import static com.norlarel.daf.storage.impl.WhereColumn.columnExpr;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SQLQueryBuilderTest {
    /**
     * JUnit makes a new test instance for each test method by default, so each test gets its own
     * builder.
     */
    private final SQLQueryBuilder builder = new SQLQueryBuilder();

    /**
     * Tests only build this query and read it back; running it throws.
     */
    private static SelectQuery query() {
        return new SelectQuery() {
            @Override
            public IEntityCollection all() {
                throw new UnsupportedOperationException();
            }

            @Override
            public Optional first() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * An insert into table t with the given columns already set.
     */
    private static InsertQuery insert(ISetColumn... columns) {
        InsertQuery query = new InsertQuery() {
            @Override
            public Object execute() {
                throw new UnsupportedOperationException();
            }
        };
        query.into(Table.table("t")).columns(columns);
        return query;
    }

    private static UpdateQuery update() {
        return new UpdateQuery() {
            @Override
            public Object execute() {
                throw new UnsupportedOperationException();
            }
        };
    }

    private static DeleteQuery delete() {
        return new DeleteQuery() {
            @Override
            public Object execute() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Test
    void whereOperatorsAndNesting() {
        SelectQuery query = query();
        // DISTINCT goes on column a, which is aliased as x; sum() wraps b in SUM.
        query.select(SelectColumn.column(DistinctType.DISTINCT, "a").as("x"), SelectColumn.column("b").sum())
                .from(Table.table("t").as("s"), Table.table("u"))
                .where(columnExpr("a").equal(1)).and(columnExpr("a").notEqual(2)).or(columnExpr("a").moreThen(3))
                .and(columnExpr("a").moreThenEqual(4)).and(columnExpr("a").lessThen(5)).and(columnExpr("a").lessThenEqual(6))
                .and(columnExpr("a").in(7, 8)).and(columnExpr("a").notIn(9)).and(columnExpr("a").isNull())
                .and(columnExpr("a").isNotNull()).and(columnExpr("a").like("%")).and(columnExpr("a").notLike("_"))
                .and(columnExpr("a").between(10, 11))
                .or(WhereExpression.expression(columnExpr("b").equal(12)).or(columnExpr("c").equal(13)))
                .orderBy(OrderColumn.order("a").desc(), OrderColumn.order("b").asc(), OrderColumn.order("c"));

        // The conditions are written out in the order they were chained, with no grouping added,
        // and only the WhereExpression becomes a parenthesised group. in(7, 8) gives two
        // placeholders and between gives two.
        assertEquals("SELECT DISTINCT a AS x, SUM(b) FROM t AS s, u WHERE a = ? AND a <> ? OR a > ? AND a >= ?"
                + " AND a < ? AND a <= ? AND a IN (?, ?) AND a NOT IN (?) AND a IS NULL AND a IS NOT NULL"
                + " AND a LIKE ? AND a NOT LIKE ? AND a BETWEEN ? AND ? OR (b = ? OR c = ?) ORDER BY a DESC, b ASC, c",
                builder.buildSelectQuery(query));
        // 15 values for 15 placeholders: the LIKE patterns "%" and "_" are bound as values, while
        // isNull and isNotNull add none.
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, "%", "_", 10, 11, 12, 13), query.getParamsValueList());
    }

    @Test
    void setFunctionsCastTheValue() {
        // Each function wraps its placeholder as CAST(? AS type); the column with no function gets
        // a bare ?.
        assertEquals("INSERT INTO t (a, b, c, d, e, f, g, h) VALUES (?, CAST(? AS DATE), CAST(? AS DATETIME),"
                + " CAST(? AS CHAR), CAST(? AS INTEGER), CAST(? AS BINARY), CAST(? AS DECIMAL), CAST(? AS TIME))",
                builder.buildInsertQuery(insert(SetColumn.set("a", 1),
                        SetColumn.set("b", 2).withFunction(SetColumnFunctionType.AS_DATE),
                        SetColumn.set("c", 3).withFunction(SetColumnFunctionType.AS_DATETIME),
                        SetColumn.set("d", 4).withFunction(SetColumnFunctionType.AS_CHAR),
                        SetColumn.set("e", 5).withFunction(SetColumnFunctionType.AS_INTEGER),
                        SetColumn.set("f", 6).withFunction(SetColumnFunctionType.AS_BINARY),
                        SetColumn.set("g", 7).withFunction(SetColumnFunctionType.AS_DECIMAL),
                        SetColumn.set("h", 8).withFunction(SetColumnFunctionType.AS_TIME))));

        UpdateQuery update = update();
        update.update(Table.table("t")).set(SetColumn.set("a", 1), SetColumn.set("b", 2).withFunction(SetColumnFunctionType.AS_DATE));
        // UPDATE casts its SET values the same way.
        assertEquals("UPDATE t SET a = ?, b = CAST(? AS DATE)", builder.buildUpdateQuery(update));

        // NONE given explicitly is refused, even though a column with no function at all is
        // accepted.
        assertThrows(QueryFormatException.class, () -> builder.buildInsertQuery(
                insert(SetColumn.set("a", 1).withFunction(SetColumnFunctionType.NONE))));
    }

    @Test
    void joinsAndLimits() {
        SelectQuery query = query();
        // and() after on() extends that ON condition; a WhereExpression in on() is parenthesised.
        query.select(SelectColumn.column("a")).from(Table.table("t"))
                .join(Table.table("u").as("x")).on(columnExpr("x.a").equal(1))
                .leftJoin(Table.table("v")).on(columnExpr("v.a").equal(2)).and(columnExpr("v.b").isNull())
                .rightJoin(Table.table("w")).on(WhereExpression.expression(columnExpr("w.a").equal(3)))
                .orderBy(OrderColumn.order("a")).limit(4, 5);
        assertEquals("SELECT a FROM t JOIN u AS x ON x.a = ? LEFT JOIN v ON v.a = ? AND v.b IS NULL"
                + " RIGHT JOIN w ON (w.a = ?) ORDER BY a LIMIT ? OFFSET ?", builder.buildSelectQuery(query));

        UpdateQuery update = update();
        update.update(Table.table("t")).set(SetColumn.set("a", 1)).where(columnExpr("b").equal(2)).limit(3);
        // limit with one value gives only LIMIT ?, placed after WHERE.
        assertEquals("UPDATE t SET a = ? WHERE b = ? LIMIT ?", builder.buildUpdateQuery(update));

        DeleteQuery delete = delete();
        delete.from(Table.table("t")).limit(3);
        // DELETE takes a LIMIT even with no WHERE.
        assertEquals("DELETE FROM t LIMIT ?", builder.buildDeleteQuery(delete));
    }

    @Test
    void valuesFollowTheirPlaceholders() {
        SelectQuery sub = query();
        // Named s, this select is used below as the FROM source; the next one feeds the IN
        // condition.
        sub.select(SelectColumn.column("a")).from(Table.table("t")).where(columnExpr("a").equal("from")).as("s");
        SelectQuery in = query();
        in.select(SelectColumn.column("a")).from(Table.table("u")).where(columnExpr("a").equal("in"));
        SelectQuery query = query();
        query.select(SelectColumn.column("a")).from(sub)
                .join(Table.table("v")).on(columnExpr("v.a").equal("on"))
                .where(columnExpr("a").in(in)).and(columnExpr("b").equal("where"))
                .groupBy("a").having(columnExpr("a").count().moreThen("having"))
                .limit(1, 2);

        // Both subqueries are inlined in parentheses, and the FROM one keeps its alias.
        assertEquals("SELECT a FROM (SELECT a FROM t WHERE a = ?) AS s JOIN v ON v.a = ?"
                + " WHERE a IN (SELECT a FROM u WHERE a = ?) AND b = ? GROUP BY a HAVING COUNT(a) > ? LIMIT ? OFFSET ?",
                builder.buildSelectQuery(query));
        // Values follow the text, not the order the parts were built: the FROM subquery's "from"
        // comes first, then "on", then the IN subquery's "in", then "where" and "having". limit(1,
        // 2) binds 2 to LIMIT and 1 to OFFSET, so its first argument is the offset and its second
        // the count.
        assertEquals(List.of("from", "on", "in", "where", "having", 2, 1), query.getParamsValueList());
    }
}
