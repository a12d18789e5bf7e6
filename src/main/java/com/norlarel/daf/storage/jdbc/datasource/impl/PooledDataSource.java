/*
 * Builds a HikariCP connection pool from a storage configuration's key/value pairs and a driver
 * class name, then lends connections from it. createHikariDataSource maps known keys onto a
 * HikariConfig, opens the pool and proves it with one test connection. getConnection borrows
 * inside a logging task, closeConnection hands a connection back by closing it, and close shuts
 * the pool down.
 */
package com.norlarel.daf.storage.jdbc.datasource.impl;

import com.norlarel.daf.storage.api.StorageConfiguration;
import com.norlarel.daf.storage.jdbc.AbstractJDBCStorage;
import com.norlarel.daf.storage.jdbc.datasource.IDataSource;
import com.norlarel.daf.storage.logging.LoggingUtils;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Data source which use Hikari connection pool to reuse DB connection.
 */
public class PooledDataSource implements IDataSource {

    private static Logger log = LogManager.getLogger(AbstractJDBCStorage.class);

    /**
     * Pool size used when the configuration has no MAXPOOLSIZE key; createHikariDataSource
     * overwrites it otherwise.
     */
    private int maxConnPoolSize = 20;

    private StorageConfiguration storageConfiguration;

    private String driverClass;

    /**
     * Hikari data source.
     */
    private HikariDataSource ds;

    /**
     * Initialize data source with configuration and configured driver class name.
     *
     * @param storageConfig storage configuration
     * @param driverClassName configured driver class name
     */
    public PooledDataSource(StorageConfiguration storageConfig, String driverClassName) {
        // driverClass must be set before createHikariDataSource runs, because that method reads it
        // when finishing the Hikari configuration.
        this.driverClass = driverClassName;
        this.storageConfiguration = storageConfig;
        this.ds = createHikariDataSource(storageConfig);
    }

    /**
     * Creates Hikari data source object based on provided storage configuration.
     *
     * @param storageConfig storage configuration
     * @return Hikari data source
     */
    protected HikariDataSource createHikariDataSource(StorageConfiguration storageConfig) {

        final HikariConfig config = new HikariConfig();

        // build configuration from storage configuration
        storageConfig.getConfiguration().entrySet().stream().forEach(
            entry -> {
                // Keys match case-insensitively, e.g. "url" sets the JDBC URL; other keys are
                // ignored. URL, USER, PASSWORD and INITSQL values are cast to String and fail with
                // ClassCastException otherwise.
                switch (entry.getKey().toUpperCase()) {
                    case "URL":
                        config.setJdbcUrl((String) entry.getValue());
                        break;
                    case "USER":
                        config.setUsername((String) entry.getValue());
                        break;
                    case "PASSWORD":
                        config.setPassword((String) entry.getValue());
                        break;
                    case "USEUNICODE":
                        config.addDataSourceProperty("useUnicode", entry.getValue());
                        break;
                    case "CHARACTERENCODING":
                        config.addDataSourceProperty("characterEncoding", entry.getValue());
                        break;
                    case "INITSQL":
                        String value = (String) entry.getValue();
                        if (value != null && !value.isEmpty()) {
                            config.setConnectionInitSql(value);
                        }
                        break;
                    case "MAXPOOLSIZE":
                        // Accepts a number or its text, e.g. "10" or 10 both give a pool of 10;
                        // non-numeric text throws NumberFormatException out of the constructor.
                        maxConnPoolSize = Integer.parseInt(entry.getValue().toString());
                        break;
                }
        });

        config.setMaximumPoolSize(maxConnPoolSize);
        config.setDriverClassName(driverClass);

        final HikariDataSource hikariDataSource = new HikariDataSource(config);

        // test datasource creation
        try {
            // Opening and closing one connection makes a bad URL or credentials fail here, as an
            // unchecked RuntimeException, instead of on first use.
            final Connection testConn = hikariDataSource.getConnection();
            testConn.close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        return hikariDataSource;
    }

    @Override
    public Connection getConnection() {
        com.norlarel.daf.logging.log4j.utils.LoggingUtils.startTask(LoggingUtils.STORAGE, "Storage", "Get connection");

        Connection cn = null;
        try {
            // An SQLException is logged and null is returned instead of an exception reaching the
            // caller.
            cn = ds.getConnection();
        } catch (SQLException e) {
            log.catching(Level.ERROR, e);
        } finally {
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
        }
        return cn;
    }

    @Override
    public void closeConnection(Connection connection) {
        try {
            if (connection != null) {
                // Closing a Hikari connection returns it to the pool; null is ignored and errors
                // from close are swallowed.
                connection.close();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void close() throws IOException {
        // Shuts the pool down; later getConnection calls then get null.
        ds.close();
    }
}
