package com.norlarel.daf.storage.jdbc.datasource;

import java.io.Closeable;
import java.sql.Connection;

/**
 * JDBC Storage Data Source interface.
 * <p>
 * Data source used to create and destroy DB connections.
 */
public interface IDataSource extends Closeable {

    /**
     * Returns database connection.
     * 
     * @return database connection
     */
    public Connection getConnection();


    /**
     * Closes database connection.
     * 
     * @param connection connection to close
     */
    public void closeConnection(Connection connection);
}
