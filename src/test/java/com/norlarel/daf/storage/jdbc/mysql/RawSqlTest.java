package com.norlarel.daf.storage.jdbc.mysql;

import com.norlarel.daf.storage.api.IStorage;
import com.norlarel.daf.storage.api.ITransaction;
import com.norlarel.daf.storage.api.Parameter;
import com.norlarel.daf.storage.exception.QueryExecutionException;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RawSqlTest extends MySQLStorageTestBase {

    @BothDataSources
    void getDataBindsNamedParametersAndGivesConnectionsBack(boolean pooled) throws Exception {
        IStorage storage = open(pooled);

        // With a pool of 2, connections that were not given back would drain it.
        for (int i = 0; i < 3; i++) {
            assertEquals(List.of(1, 4, 5), ids(storage.getData(
                    "SELECT id FROM customers WHERE city = :city AND id <> :skip OR id = :skip + 1 ORDER BY id",
                    new Parameter("city", "Oslo"), new Parameter("skip", 3))));
            assertThrows(QueryExecutionException.class, () -> storage.getData("SELECT nothing FROM customers"));
        }
    }

    @BothDataSources
    void unknownParameterNameIsAnErrorThatNamesIt(boolean pooled) throws Exception {
        IStorage storage = open(pooled);

        QueryExecutionException error = assertThrows(QueryExecutionException.class,
                () -> storage.executeQuery("DELETE FROM customers WHERE id = :id", new Parameter("key", 1)));
        assertTrue(error.getCause().getMessage().contains("key"), error.getCause().getMessage());
        assertEquals(List.of(1, 2, 3, 4, 5), customerIds(storage));
    }

    @BothDataSources
    void getDataInTransactionLeavesItsConnection(boolean pooled) throws Exception {
        IStorage storage = open(pooled);

        try (ITransaction transaction = storage.createTransaction()) {
            storage.executeQuery(transaction, "INSERT INTO customers (id, name) VALUES (6, 'Fay')");
            assertEquals(List.of(6), ids(storage.getData(transaction, "SELECT id FROM customers WHERE name = :name",
                    new Parameter("name", "Fay"))));
            transaction.commit();
        }
        assertEquals(List.of(1, 2, 3, 4, 5, 6), customerIds(storage));
    }

    @BothDataSources
    void failedExecuteQueryInTransactionCanBeRolledBack(boolean pooled) throws Exception {
        IStorage storage = open(pooled);

        try (ITransaction transaction = storage.createTransaction()) {
            storage.executeQuery(transaction, "DELETE FROM customers WHERE id = 1");
            assertThrows(QueryExecutionException.class, () -> storage.executeQuery(transaction, "DELETE FROM nowhere"));
            transaction.rollback();
        }
        assertEquals(List.of(1, 2, 3, 4, 5), customerIds(storage));
    }
}
