/*
 * Checks transaction outcomes on customers with the same three changes made through the insert,
 * update and delete builders. A rollback undoes them, closing without commit drops them, and only
 * a commit keeps them. Afterwards a change made with no transaction must already be visible from a
 * second storage. It also runs DDL and named-parameter DML through executeQuery, both outside and
 * inside a transaction.
 */
package com.norlarel.daf.storage.jdbc.mysql;

import com.norlarel.daf.storage.api.IStorage;
import com.norlarel.daf.storage.api.ITransaction;
import com.norlarel.daf.storage.api.Parameter;
import com.norlarel.daf.storage.impl.SetColumn;
import com.norlarel.daf.storage.impl.Table;
import com.norlarel.daf.storage.jdbc.entity.Row;

import java.util.List;

import static com.norlarel.daf.storage.impl.WhereColumn.columnExpr;
import static org.junit.jupiter.api.Assertions.assertEquals;

class TransactionTest extends MySQLStorageTestBase {

    /**
     * Inserts 6, renames 1 and deletes 2, all in the transaction.
     */
    private static void changeIn(IStorage storage, ITransaction transaction) throws Exception {
        storage.insert(new Customer(6, "Fay", "Moss", null)).useTransaction(transaction).execute();
        storage.update(Table.table("customers")).set(SetColumn.set("name", "Ann"))
                .where(columnExpr("id").equal(1)).useTransaction(transaction).execute();
        storage.delete().from(Table.table("customers")).where(columnExpr("id").equal(2)).useTransaction(transaction).execute();
    }

    /**
     * Reads one name with raw SQL, outside any transaction, and closes the rows before returning.
     */
    private static Object nameOf(IStorage storage, int id) throws Exception {
        try (var rows = storage.getData("SELECT name FROM customers WHERE id = :id", new Parameter("id", id))) {
            return ((Row) rows.first()).fieldByName("name").getValue();
        }
    }

    @BothDataSources
    void rollbackAndCloseDiscardWhileCommitKeeps(boolean pooled) throws Exception {
        IStorage storage = open(pooled);

        try (ITransaction transaction = storage.createTransaction()) {
            changeIn(storage, transaction);
            transaction.rollback();
        }
        assertEquals(List.of(1, 2, 3, 4, 5), customerIds(storage));

        try (ITransaction transaction = storage.createTransaction()) {
            // Closed with neither commit nor rollback.
            changeIn(storage, transaction);
        }
        assertEquals(List.of(1, 2, 3, 4, 5), customerIds(storage));
        // The rename was dropped as well, not only the insert and the delete.
        assertEquals("Ada", nameOf(storage, 1));

        try (ITransaction transaction = storage.createTransaction()) {
            changeIn(storage, transaction);
            transaction.commit();
        }
        // Row 2 is gone and row 6 added.
        assertEquals(List.of(1, 3, 4, 5, 6), customerIds(storage));
        assertEquals("Ann", nameOf(storage, 1));

        // Back in auto-commit: another connection sees a change made without a transaction.
        storage.delete().from(Table.table("customers")).where(columnExpr("id").equal(6)).execute();
        // open(configuration) does not refill the tables, so this second storage reads what the
        // first one left; it is closed with the others after the test.
        assertEquals(List.of(1, 3, 4, 5), customerIds(open(configuration(false))));
    }

    @BothDataSources
    void executeQueryRunsDdlAndNamedDml(boolean pooled) throws Exception {
        IStorage storage = open(pooled);
        storage.executeQuery("DROP TABLE IF EXISTS pairs");
        storage.executeQuery("CREATE TABLE pairs (id INT PRIMARY KEY, a INT, b INT)");
        // :v appears twice and the parameters come in another order than in the text, so binding
        // is by name: a and b both get 7, id gets 1.
        storage.executeQuery("INSERT INTO pairs VALUES (:id, :v, :v)", new Parameter("v", 7), new Parameter("id", 1));

        try (ITransaction transaction = storage.createTransaction()) {
            // Sets a to 8 inside a transaction that is then committed.
            storage.executeQuery(transaction, "UPDATE pairs SET a = :a WHERE id = :id", new Parameter("a", 8), new Parameter("id", 1));
            transaction.commit();
        }

        try (var rows = storage.getData("SELECT a, b FROM pairs")) {
            Row row = (Row) rows.first();
            // a took the committed update, while b keeps the 7 from the insert.
            assertEquals(8, row.fieldByName("a").getValue());
            assertEquals(7, row.fieldByName("b").getValue());
        }
    }
}
