/*
 * Runs SQL text directly through getData and executeQuery on the freshly filled tables, most tests
 * once on the pool and once on the single connection. It checks that named parameters bind by name
 * and that unknown names are reported. It checks that failed and consumed queries give back their
 * connections and close their statements, and that a query given a transaction runs inside it. A
 * value the driver can't read must surface as an error.
 */
package com.norlarel.daf.storage.jdbc.mysql;

import com.norlarel.daf.storage.api.IStorage;
import com.norlarel.daf.storage.api.ITransaction;
import com.norlarel.daf.storage.api.Parameter;
import com.norlarel.daf.storage.api.entity.exception.EntityCreationException;
import com.norlarel.daf.storage.exception.QueryExecutionException;
import com.norlarel.daf.storage.jdbc.JDBCTransaction;
import com.mysql.cj.jdbc.JdbcConnection;

import org.junit.jupiter.api.Test;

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
            // Trace: city = 'Oslo' AND id <> 3 keeps 1 and 5, and because AND binds before OR, OR
            // id = 3 + 1 adds 4; both uses of :skip get 3. ids closes the collection.
            assertEquals(List.of(1, 4, 5), ids(storage.getData(
                    "SELECT id FROM customers WHERE city = :city AND id <> :skip OR id = :skip + 1 ORDER BY id",
                    new Parameter("city", "Oslo"), new Parameter("skip", 3))));
            // The failing query sits in the loop too, so its connection must also be given back on
            // every pass.
            assertThrows(QueryExecutionException.class, () -> storage.getData("SELECT nothing FROM customers"));
        }
    }

    @BothDataSources
    void unknownParameterNameIsAnErrorThatNamesIt(boolean pooled) throws Exception {
        IStorage storage = open(pooled);

        // The statement names :id but the only parameter given is key, so binding fails before the
        // DELETE can run.
        QueryExecutionException error = assertThrows(QueryExecutionException.class,
                () -> storage.executeQuery("DELETE FROM customers WHERE id = :id", new Parameter("key", 1)));
        assertTrue(error.getCause().getMessage().contains("key"), error.getCause().getMessage());
        // Nothing was deleted.
        assertEquals(List.of(1, 2, 3, 4, 5), customerIds(storage));
    }

    @BothDataSources
    void getDataInTransactionLeavesItsConnection(boolean pooled) throws Exception {
        IStorage storage = open(pooled);

        try (ITransaction transaction = storage.createTransaction()) {
            // Only id and name are set; city and born take NULL.
            storage.executeQuery(transaction, "INSERT INTO customers (id, name) VALUES (6, 'Fay')");
            // Row 6 is not yet committed, so it is found here through the transaction's own
            // connection.
            assertEquals(List.of(6), ids(storage.getData(transaction, "SELECT id FROM customers WHERE name = :name",
                    new Parameter("name", "Fay"))));
            transaction.commit();
        }
        // The commit after getData still keeps row 6, so reading the rows did not close or give
        // back the transaction's connection.
        assertEquals(List.of(1, 2, 3, 4, 5, 6), customerIds(storage));
    }

    @BothDataSources
    void failedExecuteQueryInTransactionCanBeRolledBack(boolean pooled) throws Exception {
        IStorage storage = open(pooled);

        try (ITransaction transaction = storage.createTransaction()) {
            storage.executeQuery(transaction, "DELETE FROM customers WHERE id = 1");
            // An error inside the transaction must leave it usable, so the rollback that follows
            // still undoes the delete of row 1.
            assertThrows(QueryExecutionException.class, () -> storage.executeQuery(transaction, "DELETE FROM nowhere"));
            transaction.rollback();
        }
        assertEquals(List.of(1, 2, 3, 4, 5), customerIds(storage));
    }

    @Test
    void unreadableValueIsAnErrorNotAMissingRow() throws Exception {
        IStorage storage = open(true);
        storage.executeQuery("UPDATE customers SET born = '0000-00-00' WHERE id = 1");

        // The driver refuses to read a zero date.
        try (var rows = storage.getData("SELECT born FROM customers WHERE id = 1")) {
            // Reading the row throws EntityCreationException rather than returning no row, so a
            // failed read is not taken for an empty result.
            assertThrows(EntityCreationException.class, rows::first);
        }
    }

    @Test
    void closingRowsClosesTheirStatements() throws Exception {
        IStorage storage = open(false);

        // The single connection stays open, so statements left open would pile up on it.
        try (ITransaction transaction = storage.createTransaction()) {
            // Unwraps to Connector/J's connection to count the statements still open on it. The
            // reads below run outside the transaction but on the same single connection.
            JdbcConnection connection = ((JDBCTransaction) transaction).getConnection().unwrap(JdbcConnection.class);
            int open = connection.getActiveStatementCount();
            customerIds(storage);
            // ids closes the collection; first() must close its own statement.
            ids(storage.select(Customer.class).all());
            storage.select(Customer.class).first();
            // An unchanged count shows each of the three reads closed its statements.
            assertEquals(open, connection.getActiveStatementCount());
        }
    }
}
