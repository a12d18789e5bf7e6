package com.norlarel.daf.storage.jdbc.mysql;

import com.mysql.cj.jdbc.MysqlDataSource;
import com.norlarel.daf.storage.api.StorageConfiguration;
import com.norlarel.daf.storage.exception.StorageCreationException;
import com.norlarel.daf.storage.jdbc.AbstractJDBCStorage;
import com.norlarel.daf.storage.jdbc.JDBCStorageConfiguration;
import com.norlarel.daf.storage.jdbc.datasource.impl.PooledDataSource;
import com.norlarel.daf.storage.jdbc.datasource.impl.SingleConnectDataSource;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Storage on a MySQL-family server (MySQL, MariaDB) through MySQL Connector/J. With
 * USECONNECTIONPOOL true it uses a HikariCP pool, otherwise one shared connection.
 */
public class MySQLStorage extends AbstractJDBCStorage {
    /**
     * Connector/J's JDBC driver class.
     */
    public static final String DRIVER_CLASS = "com.mysql.cj.jdbc.Driver";

    /**
     * @param configuration URL, USER, PASSWORD and the other JDBCStorageConfiguration keys
     * @throws StorageCreationException if the server can't be reached
     */
    public MySQLStorage(final StorageConfiguration configuration) throws Exception {
        super(configuration);
    }

    @Override
    protected void configureStorage(final StorageConfiguration configuration) throws StorageCreationException {
        try {
            if (configuration.is(JDBCStorageConfiguration.USE_CONNECTION_POOL)) {
                setDataSource(new PooledDataSource(configuration, DRIVER_CLASS));
            } else {
                setDataSource(new SingleConnectDataSource(configuration) {
                    @Override
                    protected DataSource createDataSource() {
                        final MysqlDataSource ds = new MysqlDataSource();
                        ds.setUrl((String) getStorageConfiguration().getConfiguration().get(JDBCStorageConfiguration.URL));
                        ds.setUser((String) getStorageConfiguration().getConfiguration().get(JDBCStorageConfiguration.USER_NAME));
                        ds.setPassword((String) getStorageConfiguration().getConfiguration().get(JDBCStorageConfiguration.PASSWORD));
                        return ds;
                    }
                });
            }
        } catch (final RuntimeException e) {
            throw new StorageCreationException("Could not create storage " + configuration.getId(), e);
        }
    }

    /**
     * @return the first generated key, or null when there is none
     */
    @Override
    protected Object getGeneratedKeys(final PreparedStatement ps) throws SQLException {
        try (ResultSet keys = ps.getGeneratedKeys()) {
            return keys.next() ? keys.getObject(1) : null;
        }
    }
}
