package com.norlarel.daf.storage.jdbc.mysql;

import com.norlarel.daf.storage.api.IStorage;
import com.norlarel.daf.storage.api.entity.IEntityCollection;
import com.norlarel.daf.storage.jdbc.JDBCStorageConfiguration;
import com.norlarel.daf.storage.jdbc.entity.Row;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens storages through MySQLStorageDriver on the test server and fills table customers with 5
 * rows and table orders with 4. The server is found through the system properties daf.url,
 * daf.user and daf.password, or the environment variables DAF_URL, DAF_USER and DAF_PASSWORD,
 * which default to the local server that scripts/start-mariadb.sh starts.
 */
abstract class MySQLStorageTestBase {
    static final String URL = setting("daf.url", "DAF_URL",
            "jdbc:mysql://127.0.0.1:3306/daf_test?generateSimpleParameterMetadata=true");

    /**
     * Runs a test once with the connection pool (true) and once with the single connection.
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    @ParameterizedTest(name = "pooled={0}")
    @ValueSource(booleans = {true, false})
    @interface BothDataSources {
    }

    private final List<IStorage> opened = new ArrayList<>();

    private static String setting(String property, String variable, String byDefault) {
        String value = System.getProperty(property, System.getenv(variable));
        return value != null ? value : byDefault;
    }

    static JDBCStorageConfiguration configuration(boolean pooled) {
        JDBCStorageConfiguration configuration = new JDBCStorageConfiguration("test", MySQLStorageDriver.DRIVER_NAME);
        configuration.addParameter(JDBCStorageConfiguration.URL, URL);
        configuration.addParameter(JDBCStorageConfiguration.USER_NAME, setting("daf.user", "DAF_USER", "daf"));
        configuration.addParameter(JDBCStorageConfiguration.PASSWORD, setting("daf.password", "DAF_PASSWORD", "daf"));
        configuration.addParameter(JDBCStorageConfiguration.USE_CONNECTION_POOL, pooled);
        configuration.addParameter(JDBCStorageConfiguration.MAX_POOL_SIZE, 2);
        return configuration;
    }

    /**
     * A storage made by the driver, closed after the test.
     */
    IStorage open(JDBCStorageConfiguration configuration) throws Exception {
        IStorage storage = new MySQLStorageDriver().createStorage(configuration);
        opened.add(storage);
        return storage;
    }

    /**
     * A storage on freshly filled tables.
     */
    IStorage open(boolean pooled) throws Exception {
        IStorage storage = open(configuration(pooled));
        storage.executeQuery("DROP TABLE IF EXISTS customers");
        storage.executeQuery("DROP TABLE IF EXISTS orders");
        storage.executeQuery("CREATE TABLE customers (id INT PRIMARY KEY, name VARCHAR(50), city VARCHAR(50), born DATE)");
        storage.executeQuery("CREATE TABLE orders (id INT PRIMARY KEY, customer_id INT, amount INT)");
        storage.executeQuery("INSERT INTO customers VALUES (1, 'Ada', 'Oslo', '1990-01-01'), (2, 'Bob', 'Bergen', '1991-02-02'),"
                + " (3, 'Cid', 'Oslo', '1992-03-03'), (4, 'Dan', NULL, '1993-04-04'), (5, 'Eve', 'Oslo', '1994-05-05')");
        storage.executeQuery("INSERT INTO orders VALUES (1, 1, 10), (2, 1, 20), (3, 2, 30), (4, 9, 40)");
        return storage;
    }

    @AfterEach
    void closeStorages() throws Exception {
        for (IStorage storage : opened) {
            storage.close();
        }
    }

    /**
     * The ids of a customers query, in order; the collection is closed.
     */
    static List<Object> ids(IEntityCollection<?, ?> rows) throws Exception {
        List<Object> ids = new ArrayList<>();
        try (rows) {
            for (Object row : rows) {
                ids.add(row instanceof Row ? ((Row) row).fieldByName("id").getValue() : ((Customer) row).getId());
            }
        }
        return ids;
    }

    /**
     * All ids in customers, ascending.
     */
    static List<Object> customerIds(IStorage storage) throws Exception {
        return ids(storage.getData("SELECT id FROM customers ORDER BY id"));
    }
}
