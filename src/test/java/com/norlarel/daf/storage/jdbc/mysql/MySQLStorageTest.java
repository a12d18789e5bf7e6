/*
 * Checks the MySQL storage as a whole: the driver name, init SQL, failure to connect, and close
 * listeners. The listener tests close the storage more than once and check the listener counters
 * and whether queries still run after each close. This shows that a veto keeps the storage open
 * and that a close without a veto ends it.
 */
package com.norlarel.daf.storage.jdbc.mysql;

import com.norlarel.daf.storage.api.IStorage;
import com.norlarel.daf.storage.api.StorageCloseListener;
import com.norlarel.daf.storage.exception.QueryExecutionException;
import com.norlarel.daf.storage.exception.StorageCreationException;
import com.norlarel.daf.storage.jdbc.JDBCStorageConfiguration;
import com.norlarel.daf.storage.jdbc.entity.Row;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class MySQLStorageTest extends MySQLStorageTestBase {

    @BothDataSources
    void driverBuildsAStorageThatRunsInitSql(boolean pooled) throws Exception {
        assertEquals("mysql", new MySQLStorageDriver().getDriverName());
        JDBCStorageConfiguration configuration = configuration(pooled);
        // INIT_SQL sets a session variable; reading it back shows the init SQL ran on the
        // connection that queries use.
        configuration.addParameter(JDBCStorageConfiguration.INIT_SQL, "SET @daf_init = 42");
        IStorage storage = open(configuration);

        Row row = (Row) storage.getData("SELECT @daf_init AS v").first();
        // The variable is read through Number because the driver decides the Java type of a MySQL
        // user variable.
        assertEquals(42L, ((Number) row.fieldByName("v").getValue()).longValue());
    }

    @BothDataSources
    void urlWithoutServerThrowsStorageCreationException(boolean pooled) {
        JDBCStorageConfiguration configuration = configuration(pooled);
        // No server listens on port 1, so opening the storage fails and the error has to surface
        // as StorageCreationException for either data source.
        configuration.addParameter(JDBCStorageConfiguration.URL, "jdbc:mysql://127.0.0.1:1/daf_test");
        assertThrows(StorageCreationException.class, () -> open(configuration));
    }

    @BothDataSources
    void listenerVetoKeepsStorageOpenAndCloseEndsIt(boolean pooled) throws Exception {
        IStorage storage = open(pooled);
        CountingListener veto = new CountingListener(false);
        CountingListener allow = new CountingListener(true);
        storage.addCloseListener(veto);
        storage.addCloseListener(allow);

        storage.close();
        // Every listener is asked, and one refusal keeps the storage open.
        assertEquals(1, veto.before.get());
        assertEquals(1, allow.before.get());
        // A refused close doesn't call onAfterClose on any listener.
        assertEquals(0, allow.after.get());
        assertEquals(List.of(1, 2, 3, 4, 5), customerIds(storage));

        // The earlier veto does not block a later close.
        storage.removeCloseListener(veto);
        storage.close();
        assertEquals(1, allow.after.get());
        // Once closed, queries fail with QueryExecutionException.
        assertThrows(QueryExecutionException.class, () -> customerIds(storage));
    }

    @Test
    void closeListenerRegistrationRejectsNullAndDuplicates() throws Exception {
        IStorage storage = open(false);
        // A null listener is rejected with NullPointerException.
        assertThrows(NullPointerException.class, () -> storage.addCloseListener(null));
        CountingListener listener = new CountingListener(true);
        storage.addCloseListener(listener);
        storage.addCloseListener(listener);
        storage.close();
        // The listener was added twice but asked once, so the duplicate was not registered.
        assertEquals(1, listener.before.get());
    }

    /**
     * Counts each call of both callbacks; allow decides what onBeforeClose answers.
     */
    private static final class CountingListener implements StorageCloseListener {
        private final boolean allow;
        private final AtomicInteger before = new AtomicInteger();
        private final AtomicInteger after = new AtomicInteger();

        private CountingListener(boolean allow) {
            this.allow = allow;
        }

        @Override
        public boolean onBeforeClose(IStorage storage) {
            before.incrementAndGet();
            // Returning false refuses the close.
            return allow;
        }

        @Override
        public void onAfterClose(IStorage storage) {
            after.incrementAndGet();
        }
    }
}
