/*
 * Exercises entity and row queries of a MySQL storage against the customers test data, for each
 * data source kind given by the pooled flag. Queries map rows either to Customer or to generic Row
 * objects. The tests cover where conditions, aggregates, inserts that return generated keys,
 * updates and deletes. Each result is turned into an ordered list of ids or values and checked
 * exactly, so a condition that matches too many or too few rows fails. The helpers below run the
 * shared select, filter and order-by chain.
 */
package com.norlarel.daf.storage.jdbc.mysql;

import com.norlarel.daf.storage.api.IStorage;
import com.norlarel.daf.storage.api.Parameter;
import com.norlarel.daf.storage.api.entity.EntityFactory;
import com.norlarel.daf.storage.api.entity.IEntityCollection;
import com.norlarel.daf.storage.api.entity.exception.EntityCreationException;
import com.norlarel.daf.storage.api.query.api.DistinctType;
import com.norlarel.daf.storage.api.query.api.IWhereColumnExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpression;
import com.norlarel.daf.storage.api.query.api.SetColumnFunctionType;
import com.norlarel.daf.storage.impl.OrderColumn;
import com.norlarel.daf.storage.impl.SelectColumn;
import com.norlarel.daf.storage.impl.SetColumn;
import com.norlarel.daf.storage.impl.Table;
import com.norlarel.daf.storage.impl.WhereColumn;
import com.norlarel.daf.storage.impl.WhereExpression;
import com.norlarel.daf.storage.jdbc.entity.Row;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static com.norlarel.daf.storage.impl.WhereColumn.columnExpr;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EntityQueryTest extends MySQLStorageTestBase {

    /**
     * Parses a yyyy-mm-dd day into a java.util.Date at local midnight; date("1991-02-02") is the
     * value Bob's born column is expected to hold.
     */
    private static Date date(String day) {
        return new Date(java.sql.Date.valueOf(day).getTime());
    }

    /**
     * Returns null rather than an empty Optional when no row has that id.
     */
    private static Customer customer(IStorage storage, int id) {
        return storage.select(Customer.class).where(columnExpr("id").equal(id)).first().orElse(null);
    }

    /**
     * There are two overloads because where accepts both kinds of expression; both order by id, so
     * the lists compare the same on every run.
     */
    private static List<Object> idsWhere(IStorage storage, IWhereExpression where) throws Exception {
        return ids(storage.select(Customer.class).where(where).orderBy(OrderColumn.order("id")).all());
    }

    private static List<Object> idsWhere(IStorage storage, IWhereColumnExpression where) throws Exception {
        return ids(storage.select(Customer.class).where(where).orderBy(OrderColumn.order("id")).all());
    }

    @BothDataSources
    void selectMapsAnnotatedEntities(boolean pooled) throws Exception {
        IStorage storage = open(pooled);

        Customer bob = customer(storage, 2);
        assertEquals("Bob", bob.getName());
        assertEquals("Bergen", bob.getTown());
        assertEquals(date("1991-02-02"), bob.getBorn());

        // Ordering descending reverses the ids to 5, 4, 3, 2, 1.
        IEntityCollection<Customer, ?> all = storage.select(Customer.class).orderBy(OrderColumn.order("id").desc()).all();
        assertEquals(5, all.size());
        assertEquals(List.of(5, 4, 3, 2, 1), ids(all));
        // With no row for id 9, first() gives an empty Optional instead of throwing.
        assertTrue(storage.select(Customer.class).where(columnExpr("id").equal(9)).first().isEmpty());

        // Each stream closes its rows; with a pool of 2, a leak would drain it.
        for (int i = 0; i < 3; i++) {
            try (Stream<Customer> customers = storage.select(Customer.class).all().stream()) {
                assertEquals(5, customers.count());
            }
        }
    }

    @BothDataSources
    void whereConditionsReturnExactlyTheMatchingRows(boolean pooled) throws Exception {
        IStorage storage = open(pooled);

        assertEquals(List.of(2), idsWhere(storage, columnExpr("city").equal("Bergen")));
        assertEquals(List.of(1, 3), idsWhere(storage, columnExpr("id").in(1, 3, 9)));
        // Both bounds fall in 1991 and 1992, which takes in Bob (2) and Cid (3).
        assertEquals(List.of(2, 3), idsWhere(storage, columnExpr("born").between(date("1991-01-01"), date("1992-12-31"))));
        // %e matches Eve (5) and C% matches Cid (3); or keeps a row that matches either.
        assertEquals(List.of(3, 5), idsWhere(storage, columnExpr("name").like("%e").or(columnExpr("name").like("C%"))));
        // Only Dan, id 4, has no city.
        assertEquals(List.of(4), idsWhere(storage, columnExpr("city").isNull()));
        // id = 2 OR (city = 'Oslo' AND id > 3)
        assertEquals(List.of(2, 5), idsWhere(storage, columnExpr("id").equal(2)
                .or(WhereExpression.expression(columnExpr("city").equal("Oslo")).and(columnExpr("id").moreThen(3)))));
    }

    @BothDataSources
    void selectColumnsFromTableReturnsRows(boolean pooled) throws Exception {
        IStorage storage = open(pooled);

        // DISTINCT folds the three Oslo rows into one; MySQL sorts NULL first in ascending order,
        // hence the expected order null, Bergen, Oslo.
        try (IEntityCollection<Row, ?> rows = storage.<Row>select(SelectColumn.column(DistinctType.DISTINCT, "city"))
                .from(Table.table("customers").as("c")).orderBy(OrderColumn.order("city")).all()) {
            List<Object> cities = rows.stream().map(r -> r.fieldByName("city").getValue()).collect(Collectors.toList());
            assertEquals(java.util.Arrays.asList(null, "Bergen", "Oslo"), cities);
        }

        try (IEntityCollection<Row, ?> rows = storage.<Row>select(SelectColumn.column("id").count().as("n"),
                SelectColumn.column("id").sum().as("total"), SelectColumn.column("id").min().as("low"),
                SelectColumn.column("id").max().as("high"), SelectColumn.column("id").avg().as("mean"))
                .from(Table.table("customers")).all()) {
            Row row = rows.first();
            // Values are read through Number because the driver gives aggregates different types;
            // over ids 1 to 5, count is 5, sum 15, min 1, max 5 and avg 3.0.
            assertEquals(5L, ((Number) row.fieldByName("n").getValue()).longValue());
            assertEquals(15L, ((Number) row.fieldByName("total").getValue()).longValue());
            assertEquals(1L, ((Number) row.fieldByName("low").getValue()).longValue());
            assertEquals(5L, ((Number) row.fieldByName("high").getValue()).longValue());
            assertEquals(3.0, ((Number) row.fieldByName("mean").getValue()).doubleValue());
            // The row's text lists the fields in select order, by alias.
            assertTrue(row.toString().startsWith("Row : [n=5 | total=15"), row.toString());
        }
    }

    @BothDataSources
    void selectFillsGivenColumnsOrUsesGivenFactory(boolean pooled) throws Exception {
        IStorage storage = open(pooled);

        // Only id and name are selected, so town and born are left null.
        Customer partial = storage.select(Customer.class, SelectColumn.column("id"), SelectColumn.column("name"))
                .where(columnExpr("id").equal(1)).first().get();
        assertEquals("Ada", partial.getName());
        assertNull(partial.getTown());
        assertNull(partial.getBorn());

        // The factory replaces the default mapping; the "#" prefix shows it was used. It wraps
        // SQLException in the unchecked EntityCreationException because the lambda can't throw a
        // checked exception.
        EntityFactory<ResultSet, Customer> factory = rs -> {
            try {
                return new Customer(rs.getInt("id"), "#" + rs.getString("name"), null, null);
            } catch (SQLException e) {
                throw new EntityCreationException("Could not read customer", e);
            }
        };
        Customer built = storage.select(Customer.class, factory).where(columnExpr("id").equal(3)).first().get();
        assertEquals("#Cid", built.getName());
    }

    @BothDataSources
    void insertAddsExactlyTheNamedRows(boolean pooled) throws Exception {
        IStorage storage = open(pooled);

        storage.insert().into(Table.table("customers")).columns(SetColumn.set("id", 6), SetColumn.set("name", "Fay"),
                SetColumn.set("born", "2001-02-03").withFunction(SetColumnFunctionType.AS_DATE)).execute();
        // Inserting the entity writes town into column city.
        storage.insert(new Customer(7, "Gus", "Moss", date("2002-03-04"))).execute();

        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7), customerIds(storage));
        assertEquals(date("2001-02-03"), customer(storage, 6).getBorn());
        Customer gus = customer(storage, 7);
        assertEquals("Gus", gus.getName());
        assertEquals("Moss", gus.getTown());
        assertEquals(date("2002-03-04"), gus.getBorn());
    }

    @BothDataSources
    void insertReturnsGeneratedKeyAndOtherStatementsTrue(boolean pooled) throws Exception {
        IStorage storage = open(pooled);
        // A table of its own with AUTO_INCREMENT, dropped first, so the keys start again at 1.
        storage.executeQuery("DROP TABLE IF EXISTS k_t");
        storage.executeQuery("CREATE TABLE k_t (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(20))");

        // MySQLStorage returns the first generated key from execute, so each insert yields its new
        // id.
        Object first = storage.insert().into(Table.table("k_t")).columns(SetColumn.set("name", "x")).execute();
        Object second = storage.insert().into(Table.table("k_t")).columns(SetColumn.set("name", "y")).execute();
        // A raw INSERT with a :n parameter returns its key as well, the third one.
        Object third = storage.executeQuery("INSERT INTO k_t (name) VALUES (:n)", new Parameter("n", "z"));
        // Keys are compared through Number because the driver may return them as a type other than
        // Integer.
        assertEquals(List.of(1L, 2L, 3L), Stream.of(first, second, third).map(k -> ((Number) k).longValue()).collect(Collectors.toList()));

        // Statements that generate no key are expected to return true.
        assertEquals(true, storage.update(Table.table("k_t")).set(SetColumn.set("name", "w")).where(columnExpr("id").equal(1)).execute());
        assertEquals(true, storage.delete().from(Table.table("k_t")).where(columnExpr("id").equal(2)).execute());
        assertEquals(true, storage.executeQuery("UPDATE k_t SET name = :n WHERE id = 3", new Parameter("n", "v")));
    }

    @BothDataSources
    void updateChangesExactlyTheNamedRows(boolean pooled) throws Exception {
        IStorage storage = open(pooled);

        // The and condition keeps Eve (5) in Oslo, so only 1 and 3 become Moss.
        storage.update(Table.table("customers")).set(SetColumn.set("city", "Moss"))
                .where(columnExpr("city").equal("Oslo")).and(columnExpr("id").lessThen(5)).execute();
        assertEquals(List.of(1, 3), idsWhere(storage, columnExpr("city").equal("Moss")));

        Customer bob = customer(storage, 2);
        bob.setTown("Rome");
        // The update goes to Bob's row only: no other row becomes Rome, Eve stays in Oslo and
        // Bob's name is kept.
        storage.update(bob).execute();
        assertEquals(List.of(2), idsWhere(storage, columnExpr("city").equal("Rome")));
        assertEquals(List.of(5), idsWhere(storage, columnExpr("city").equal("Oslo")));
        assertEquals("Bob", customer(storage, 2).getName());
    }

    @BothDataSources
    void deleteRemovesExactlyTheNamedRows(boolean pooled) throws Exception {
        IStorage storage = open(pooled);

        // lessThenEqual(2) removes both ids 1 and 2.
        storage.delete().from(Table.table("customers")).where(columnExpr("id").lessThenEqual(2)).execute();
        assertEquals(List.of(3, 4, 5), customerIds(storage));

        // Deletes the row of the Customer loaded by id 4.
        storage.delete(customer(storage, 4)).execute();
        assertEquals(List.of(3, 5), customerIds(storage));
    }
}
