package com.norlarel.daf.storage.jdbc.datasource.impl;

import com.norlarel.daf.storage.api.StorageConfiguration;
import com.norlarel.daf.storage.jdbc.datasource.IDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

/**
 * Data source which opens a single DB connection and hands out
 * the same connection for every request.
 */
public abstract class SingleConnectDataSource implements IDataSource {

    /**
     * Single reusable connection to DB.
     */
    private Connection conn = null;

    private StorageConfiguration storageConfiguration;

    private DataSource ds;

    /**
     * Initialize data source with configuration and initializes connection to DB.
     *
     * @param storageConfig storage configuration
     */
    public SingleConnectDataSource(StorageConfiguration storageConfig) {

        // createDataSource is called from this constructor, before subclass field initializers
        // run; it can use getStorageConfiguration but not subclass fields.
        this.storageConfiguration = storageConfig;

        try {
            // create data source
            this.ds = createDataSource();

            // create connection
            this.conn = ds.getConnection();

            // execute init SQL statement if was set
            if (storageConfig.getConfiguration().containsKey("INITSQL")) {
                // Only the exact upper-case key INITSQL is checked here.
                executeInitSQL((String) storageConfig.getConfiguration().get("INITSQL"));
            }
        } catch (SQLException e) {
            // Any failure to connect or run the init SQL makes construction fail; a connection
            // already opened is closed first.
            if (this.conn != null) {
                close();
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * Initialize datasource.
     *
     * @throws SQLException if error ocurred during initialization
     */
    protected abstract DataSource createDataSource() throws SQLException;

    /**
     * Executes initialization SQL statement.
     *
     * @param initSql SQL
     */
    protected void executeInitSQL(String initSql) throws SQLException {

        Statement statement = null;
        try {
            // Runs on the shared connection, so session settings apply to every caller.
            statement = conn.createStatement();

            statement.execute(initSql);

        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public Connection getConnection() {
        // Every caller gets the same Connection instance.
        return conn;
    }

    /**
     * Must stay a no-op: closing here would break every other holder of the shared connection.
     * Only close() ends it.
     */
    @Override
    public void closeConnection(Connection connection) {
        // do nothing, do not close connection
    }

    @Override
    public void close() {
        try {
            // Errors while closing are ignored.
            conn.close();
        } catch (Exception e) {
        }
    }

    protected StorageConfiguration getStorageConfiguration() {
        return storageConfiguration;
    }

    protected DataSource getDs() {
        return ds;
    }

}
