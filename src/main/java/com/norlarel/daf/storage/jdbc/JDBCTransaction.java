package com.norlarel.daf.storage.jdbc;

import com.norlarel.daf.storage.api.ITransaction;
import com.norlarel.daf.storage.jdbc.datasource.IDataSource;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * A transaction over one connection taken from the storage's data source. Auto-commit is off while
 * it lasts; close() discards what was not committed and hands the connection back.
 */
public class JDBCTransaction implements ITransaction {
    private final IDataSource dataSource;
    private final Connection connection;

    /**
     * @param storage the storage whose data source gives the connection
     * @throws SQLException if auto-commit can't be turned off
     */
    public JDBCTransaction(AbstractJDBCStorage storage) throws SQLException {
        this.dataSource = storage.getDataSource();
        this.connection = this.dataSource.getConnection();
        this.connection.setAutoCommit(false);
    }

    /**
     * @return the connection every query of this transaction runs on
     */
    public Connection getConnection() {
        return this.connection;
    }

    @Override
    public void commit() throws Exception {
        this.connection.commit();
    }

    @Override
    public void rollback() throws Exception {
        this.connection.rollback();
    }

    /**
     * Rolls back what was not committed, turns auto-commit back on, since the single-connection
     * source shares this connection with every caller, and hands the connection back.
     */
    @Override
    public void close() throws IOException {
        try {
            this.connection.rollback();
            this.connection.setAutoCommit(true);
        } catch (SQLException e) {
            throw new IOException(e);
        } finally {
            this.dataSource.closeConnection(this.connection);
        }
    }
}
