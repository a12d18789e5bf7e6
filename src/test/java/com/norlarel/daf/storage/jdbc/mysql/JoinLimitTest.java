/*
 * Runs joins, LIMIT, GROUP BY with HAVING, and subqueries against the customers and orders test
 * tables. Row results pass through the rows helper, which pulls named fields into nested lists and
 * closes the collection. Entity results are turned into id lists. Join conditions are chosen so
 * that an inner, left or right join each give a result that differs from what the other two would
 * give.
 */
package com.norlarel.daf.storage.jdbc.mysql;

import com.norlarel.daf.storage.api.IStorage;
import com.norlarel.daf.storage.api.entity.IEntityCollection;
import com.norlarel.daf.storage.api.query.api.select.ISelectEndPart;
import com.norlarel.daf.storage.impl.OrderColumn;
import com.norlarel.daf.storage.impl.SelectColumn;
import com.norlarel.daf.storage.impl.SetColumn;
import com.norlarel.daf.storage.impl.Table;
import com.norlarel.daf.storage.jdbc.entity.Row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.norlarel.daf.storage.impl.WhereColumn.columnExpr;
import static org.junit.jupiter.api.Assertions.assertEquals;

class JoinLimitTest extends MySQLStorageTestBase {

    /**
     * The named fields of each row, in order; the collection is closed.
     */
    private static List<List<Object>> rows(IEntityCollection<Row, ?> rows, String... fields) throws Exception {
        List<List<Object>> values = new ArrayList<>();
        // The collection is closed after iterating, even when a field lookup throws.
        try (rows) {
            for (Row row : rows) {
                List<Object> value = new ArrayList<>();
                for (String field : fields) {
                    // Fields are looked up by column name without the alias, so c.name is read as
                    // name.
                    value.add(row.fieldByName(field).getValue());
                }
                values.add(value);
            }
        }
        return values;
    }

    @BothDataSources
    void joinsReturnTheJoinedColumns(boolean pooled) throws Exception {
        IStorage storage = open(pooled);

        // The join on customer_id 1 and the where on c.id 1 leave Ada's two orders, 10 and 20,
        // ordered by amount.
        assertEquals(List.of(List.of("Ada", 10), List.of("Ada", 20)), rows(storage.<Row>select(
                SelectColumn.column("c.name"), SelectColumn.column("o.amount"))
                .from(Table.table("customers").as("c")).join(Table.table("orders").as("o"))
                .on(columnExpr("o.customer_id").equal(1)).where(columnExpr("c.id").equal(1))
                .orderBy(OrderColumn.order("o.amount")).all(), "name", "amount"));

        // No order has amount 99, so every customer comes back once, without an order.
        assertEquals(List.of(Arrays.asList("Ada", null), Arrays.asList("Bob", null), Arrays.asList("Cid", null),
                Arrays.asList("Dan", null), Arrays.asList("Eve", null)), rows(storage.<Row>select(
                SelectColumn.column("c.name"), SelectColumn.column("o.amount"))
                .from(Table.table("customers").as("c")).leftJoin(Table.table("orders").as("o"))
                .on(columnExpr("o.amount").equal(99)).orderBy(OrderColumn.order("c.id")).all(), "name", "amount"));

        // No customer has id 9, so every order comes back once, without a customer.
        assertEquals(List.of(Arrays.asList(null, 10), Arrays.asList(null, 20), Arrays.asList(null, 30),
                Arrays.asList(null, 40)), rows(storage.<Row>select(
                SelectColumn.column("c.name"), SelectColumn.column("o.amount"))
                .from(Table.table("customers").as("c")).rightJoin(Table.table("orders").as("o"))
                .on(columnExpr("c.id").equal(9)).orderBy(OrderColumn.order("o.id")).all(), "name", "amount"));
    }

    @BothDataSources
    void limitSelectsARange(boolean pooled) throws Exception {
        IStorage storage = open(pooled);

        // limit(1, 2) skips one row and takes two, so ids 1 to 5 give 2 and 3; first() still
        // returns id 1.
        assertEquals(List.of(2, 3), ids(storage.select(Customer.class).orderBy(OrderColumn.order("id")).limit(1, 2).all()));
        assertEquals(1, storage.select(Customer.class).orderBy(OrderColumn.order("id")).first().get().getId());
    }

    @BothDataSources
    void limitBoundsUpdateAndDelete(boolean pooled) throws Exception {
        IStorage storage = open(pooled);

        // Three rows are in Oslo, but limit(1) renames just one of them.
        storage.update(Table.table("customers")).set(SetColumn.set("name", "Zed"))
                .where(columnExpr("city").equal("Oslo")).limit(1).execute();
        assertEquals(1, ids(storage.getData("SELECT id FROM customers WHERE name = 'Zed'")).size());

        // limit(1) deletes one Oslo row, so 4 of the 5 customers remain.
        storage.delete().from(Table.table("customers")).where(columnExpr("city").equal("Oslo")).limit(1).execute();
        assertEquals(4, customerIds(storage).size());
    }

    @BothDataSources
    void havingKeepsOnlyTheMatchingGroups(boolean pooled) throws Exception {
        IStorage storage = open(pooled);

        // Grouping by city gives Oslo 3, Bergen 1 and the null city 1; HAVING count > 1 keeps only
        // Oslo.
        assertEquals(List.of(List.of("Oslo", 3L)), rows(storage.<Row>select(
                SelectColumn.column("city"), SelectColumn.column("id").count().as("n"))
                .from(Table.table("customers")).groupBy("city")
                .having(columnExpr("id").count().moreThen(1)).all(), "city", "n"));
    }

    @BothDataSources
    void subqueriesBindTheirOwnValues(boolean pooled) throws Exception {
        IStorage storage = open(pooled);

        // as("s") turns the select into a derived table named s. Its value Oslo has to be bound
        // together with the outer query's 1; Oslo's ids 1, 3 and 5 with id > 1 leave 3 and 5.
        ISelectEndPart<Row> oslo = storage.<Row>select(SelectColumn.column("id")).from(Table.table("customers"))
                .where(columnExpr("city").equal("Oslo")).as("s");
        assertEquals(List.of(3, 5), ids(storage.<Row>select(SelectColumn.column("id")).from(oslo)
                .where(columnExpr("id").moreThen(1)).orderBy(OrderColumn.order("id")).all()));

        // Orders over 15 belong to customers 1, 2 and 9; no customer 9 exists, so in gives 1 and
        // 2, and notIn gives 3, 4 and 5.
        assertEquals(List.of(1, 2), ids(storage.select(Customer.class).where(columnExpr("id").in(bigOrders(storage)))
                .orderBy(OrderColumn.order("id")).all()));
        assertEquals(List.of(3, 4, 5), ids(storage.select(Customer.class).where(columnExpr("id").notIn(bigOrders(storage)))
                .orderBy(OrderColumn.order("id")).all()));
    }

    /**
     * The customers of orders over 15: 1, 2 and 9.
     */
    private static ISelectEndPart<Row> bigOrders(IStorage storage) {
        // A new subquery is built on each call, so in and notIn each get their own.
        return storage.<Row>select(SelectColumn.column("customer_id")).from(Table.table("orders"))
                .where(columnExpr("amount").moreThen(15));
    }
}
