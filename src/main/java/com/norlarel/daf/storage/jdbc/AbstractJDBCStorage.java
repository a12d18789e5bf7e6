/*
 * Base storage that runs queries against a relational database through JDBC and wraps query
 * results in entity collections. Select, insert, update and delete query readers are turned into
 * SQL by the query builder, given positional parameter lists, and run through the private
 * list-based helpers. Custom SQL from getData and executeQuery binds named parameters through
 * NamedParameterStatement instead. A subclass must set dataSource before any query runs and must
 * implement getGeneratedKeys. Each operation opens a "Execute query" logging task with nested
 * "Building query" and "Run query" tasks, and every path is written to close each task it opened.
 */
package com.norlarel.daf.storage.jdbc;

import com.norlarel.daf.storage.api.ITransaction;
import com.norlarel.daf.storage.api.Parameter;
import com.norlarel.daf.storage.api.StorageConfiguration;
import com.norlarel.daf.storage.api.entity.EntityFactory;
import com.norlarel.daf.storage.api.entity.IEntityCollection;
import com.norlarel.daf.storage.api.query.reader.IDeleteQueryReader;
import com.norlarel.daf.storage.api.query.reader.IInsertQueryReader;
import com.norlarel.daf.storage.api.query.reader.IQueryBuilder;
import com.norlarel.daf.storage.api.query.reader.ISelectQueryReader;
import com.norlarel.daf.storage.api.query.reader.IUpdateQueryReader;
import com.norlarel.daf.storage.exception.QueryExecutionException;
import com.norlarel.daf.storage.impl.AbstractStorage;
import com.norlarel.daf.storage.jdbc.datasource.IDataSource;
import com.norlarel.daf.storage.jdbc.entity.POJOFactory;
import com.norlarel.daf.storage.jdbc.entity.RSEntityCollection;
import com.norlarel.daf.storage.jdbc.entity.Row;
import com.norlarel.daf.storage.jdbc.query.SQLQueryBuilder;
import com.norlarel.daf.storage.logging.LoggingUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Uses ResultSet as the storage's native result type, so every collection it returns reads rows
 * straight from an open JDBC result set.
 */
public abstract class AbstractJDBCStorage extends AbstractStorage<ResultSet> {
    private static Logger                 log = LogManager.getLogger(AbstractJDBCStorage.class);
    /**
     * Lends connections to the query methods and takes them back; it is also handed to each entity
     * collection built from a result set.
     */
    protected      IDataSource            dataSource;
    /**
     * Created lazily by getQueryBuilder unless a subclass assigns one first.
     */
    protected      IQueryBuilder<String> queryBuilder;

    /**
     * Does not set a data source; subclasses are expected to call setDataSource before running
     * queries. The storage id is printed to standard output.
     */
    public AbstractJDBCStorage(final StorageConfiguration configuration) throws Exception {
        super(configuration);
        System.out.println("Storage created:" + configuration.getId());

    }

    /**
     * The insert, update, delete and custom-query methods cast a query's transaction back to
     * JDBCTransaction to get its connection, so transactions for this storage must come from here.
     */
    public ITransaction createTransaction() throws Exception {
        return new JDBCTransaction(this);
    }

    /**
     * Records the storage id on a logging task, then closes the data source. A failure while
     * closing is logged and not rethrown, and the task is ended in the finally block on both
     * paths.
     */
    protected void closeStorage() throws IOException {
        com.norlarel.daf.logging.log4j.utils.LoggingUtils.startTask(LoggingUtils.STORAGE, "Storage", "Closing storage", () -> {
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "storage_id", getID());

        });
        try {
            this.dataSource.close();
        } catch (final Exception e) {
            log.catching(Level.ERROR, e);
        } finally {
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
        }
    }

    /**
     * Package-private accessor for the data source.
     */
    IDataSource getDataSource() {
        return this.dataSource;
    }

    /**
     * @param source Set data source.
     */
    protected void setDataSource(final IDataSource source) {
        this.dataSource = source;
    }


    /**
     * Falls back to a SQLQueryBuilder the first time it is needed, so a subclass that wants a
     * different builder must assign queryBuilder before the first query.
     */
    protected IQueryBuilder<String> getQueryBuilder() {
        if (this.queryBuilder == null) {
            this.queryBuilder = new SQLQueryBuilder();
        }
        return this.queryBuilder;
    }

    /**
     * Binds values in list order to placeholders 1, 2, 3 and so on; a null list binds nothing.
     * Each branch advances the index exactly once, so the list size must equal the placeholder
     * count. Example: [a java.util.Date, "x"] where the first placeholder is declared TIMESTAMP
     * gives setTimestamp(1, ...) and setObject(2, "x").
     */
    protected void setParamsToStatement(final PreparedStatement statement, final List<Object> params) throws SQLException {
        if (params != null) {
            // JDBC parameter indexes start at 1, not 0.
            int elem = 1;
            for (final Object o : params) {
                // java.sql.Date and java.sql.Timestamp extend java.util.Date, so they also take
                // this branch and are rebuilt from their millisecond value.
                if (o instanceof Date) {
                    // Asks the driver's parameter metadata for the placeholder's declared SQL
                    // type, so the same Date is sent as a DATE or a TIMESTAMP to match the column.
                    switch (statement.getParameterMetaData().getParameterType(elem)) {
                        case Types.DATE:
                            statement.setDate(elem++, new java.sql.Date(((Date) o).getTime()));
                            break;
                        case Types.TIMESTAMP:
                            statement.setTimestamp(elem++, new Timestamp(((Date) o).getTime()));
                            break;
                        // Any other declared type gets the raw Date and leaves conversion to the
                        // driver.
                        default:
                            statement.setObject(elem++, o);
                    }
                } else {
                    statement.setObject(elem++, o);
                }
            }
        }
    }

    /**
     * Run sql query
     *
     * @param sql        - Query string
     * @param connection - JDBC connection
     * @param params     - set of query parameters
     * @return - The returning result depends on the run query
     * If query result hasn't generated keys - true
     * Otherwise - generated keys
     * @throws Exception - if an error occurred
     */
    public Object executeSQL(final String sql, final Connection connection, final Parameter... params) throws Exception {
        // A null connection means no transaction: one is borrowed from the data source here and
        // returned in the finally block. A caller-supplied connection, such as a transaction's, is
        // left open.
        boolean needCloseConnection = false;
        Connection usedConnection = connection;
        if (usedConnection == null) {
            usedConnection = dataSource.getConnection();
            needCloseConnection = true;
        }
        try {

            // Statements beginning with "create" or "drop" in any letter case, with no leading
            // whitespace, run without parameters or key retrieval. They return execute's boolean,
            // which JDBC sets to true only when the first result is a ResultSet.
            if (sql.toLowerCase().startsWith("create") || sql.toLowerCase().startsWith("drop")) {
                try (PreparedStatement ps = usedConnection.prepareStatement(sql)) {
                    return ps.execute();
                }
            } else {
                // NamedParameterStatement resolves the named placeholders in the SQL; generated
                // keys are requested so the subclass can read them afterwards.
                try (NamedParameterStatement ps = new NamedParameterStatement(usedConnection, sql, Statement.RETURN_GENERATED_KEYS)) {
                    if (params != null) {
                        // Each parameter is set by its name, so the order of the varargs does not
                        // matter.
                        for (final Parameter p : params) {
                            ps.setObject(p.getName(), p.getValue());
                        }
                    }
                    // The subclass reads the generated key after any statement; without one, true.
                    ps.execute();
                    final Object keys = getGeneratedKeys(ps.getStatement());
                    return keys != null ? keys : true;
                }

            }
        } finally {
            // Only a connection borrowed in this call is returned; otherwise the caller keeps it.
            if (needCloseConnection) {
                dataSource.closeConnection(usedConnection);
            }
        }
    }

    /**
     * Run sql query.
     *
     * @param sql        Query string.
     * @param connection JDBC connection.
     * @param params     set of query parameters.
     * @return The returning result depends on the run query.
     * If query result hasn't generated keys - true.
     * Otherwise - generated keys.
     * @throws Exception if an error occurred.
     */
    private Object executeSQL(final String sql, final Connection connection, final List<Object> params) throws Exception {
        // Same flow as the named-parameter overload, but values are bound by position through
        // setParamsToStatement; this is the path for insert, update and delete.
        boolean needCloseConnection = false;
        Connection usedConnection = connection;
        if (usedConnection == null) {
            usedConnection = dataSource.getConnection();
            needCloseConnection = true;
        }
        if (usedConnection == null) {
            System.out.println("Connection is Null");
        }
        try {

            if (sql.toLowerCase().startsWith("create") || sql.toLowerCase().startsWith("drop")) {
                try (PreparedStatement ps = usedConnection.prepareStatement(sql)) {
                    return ps.execute();
                }
            } else {
                // Positional binding here means the list must follow the placeholder order of the
                // SQL the query builder produced.
                try (PreparedStatement ps = usedConnection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
                    setParamsToStatement(ps, params);
                    ps.execute();
                    final Object keys = getGeneratedKeys(ps);
                    return keys != null ? keys : true;
                }

            }
        } finally {
            if (needCloseConnection) {
                dataSource.closeConnection(usedConnection);
            }
        }
    }

    /**
     * Run sql query and load rows.
     *
     * @param sql        Query string.
     * @param connection JDBC connection.
     * @param params     set of query parameters.
     * @return The result set with loaded data
     * @throws Exception if an error occurred
     */
    private ResultSet selectData(final String sql, final Connection connection, final Parameter... params) throws Exception {
        // The result set is scroll-insensitive and updatable. Neither the statement nor the
        // connection is closed here, because closing the statement would also close the returned
        // result set, which the entity collection reads later. There is no fallback when the
        // connection is null.
        NamedParameterStatement ps = new NamedParameterStatement(connection, sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
        if (params != null) {
            for (final Parameter param : params)
                ps.setObject(param.getName(), param.getValue());
        }
        return ps.executeQuery();
    }

    /**
     * Run sql query and load rows.
     *
     * @param sql        Query string.
     * @param connection JDBC connection.
     * @param params     set of query parameters.
     * @return The result set with loaded data
     * @throws Exception if an error occurred
     */
    private ResultSet selectData(final String sql, final Connection connection, final List<Object> params) throws Exception {

        // Positional counterpart of the method above; the same rule holds that the statement must
        // stay open while its result set is in use.
        final PreparedStatement st = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
        setParamsToStatement(st, params);
        return st.executeQuery();
    }

    /**
     * Extract the relevant generated key based on the statement
     *
     * @param ps - the previous statement that was executed
     * @return - the properly extracted generated key
     * @throws SQLException if an error occurred
     */
    protected abstract Object getGeneratedKeys(PreparedStatement ps) throws SQLException;


    /**
     * Create collection of entities  based on recordset returned by data base
     *
     * @param connection - jdbc connection that using for a query
     * @param ds         - the data source that using for entity collection
     * @param rs         - data set that returned by query
     * @return - collection of entities based on the passed data set
     */
    protected IEntityCollection<?, ResultSet> createEntityCollection(final Connection connection, final IDataSource ds, final ResultSet rs, final Class entityClass, final EntityFactory entityFactory) {

        // The collection receives the connection, the data source and the result set, and so takes
        // over the open connection. With a null entity class or Row.class, no factory is set and
        // the collection keeps its default. Otherwise a supplied factory wins; with no factory, a
        // POJOFactory is built from the class, for example POJOFactory<>(SomePojo.class).
        final IEntityCollection<?, ResultSet> result = new RSEntityCollection<>(connection, ds, rs);
        if ((entityClass != null) && (entityClass != Row.class)) {
            if (entityFactory != null) {
                result.setEntityFactory(entityFactory);
            } else {
                result.setEntityFactory(new POJOFactory<>(entityClass));
            }
        }
        return result;
    }

    /**
     * Always borrows a new connection from the data source, even for a query tied to a
     * transaction. On success that connection is not closed here but passed on to the returned
     * collection.
     */
    @Override
    protected IEntityCollection<?, ResultSet> select(final ISelectQueryReader query) {

        com.norlarel.daf.logging.log4j.utils.LoggingUtils.startTask(LoggingUtils.STORAGE, "Storage", "Execute query", () -> {
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "storage_id", getID());
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "query_type", "select");

        });
        final Connection connection = this.dataSource.getConnection();
        ResultSet rs = null;
        try {
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.startTask(LoggingUtils.STORAGE, "Storage", "Building query");
            final String sql = getQueryBuilder().buildSelectQuery(query);
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
            // Subquery, JOIN ON, WHERE, HAVING and LIMIT values, in the order of their placeholders.
            final List<Object> params = query.getParamsValueList();

            com.norlarel.daf.logging.log4j.utils.LoggingUtils.startTask(LoggingUtils.STORAGE, "Storage", "Run query", () -> {
                com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "query", sql);
                com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "params", String.valueOf(params));

            });
            // The connection cannot be null here, because it came from the data source rather than
            // a transaction.
            rs = selectData(sql, connection, params);
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
        } catch (final Exception e) {
            log.catching(Level.ERROR, e);
            // Exactly two tasks are open at any failure point: the outer task and either "Building
            // query" or "Run query". These two calls close both, the borrowed connection is
            // returned, and the error is rethrown wrapped.
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
            this.dataSource.closeConnection(connection);
            throw new QueryExecutionException(e);
        }
        // Built outside the try block, so the collection is created only after the result set was
        // obtained.
        final IEntityCollection<?, ResultSet> result = createEntityCollection(connection, this.dataSource, rs, query.getEntityClass(), query.getEntityFactory());
        // Closes the outer "Execute query" task that was opened at entry.
        com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
        return result;

    }

    /**
     * Runs on the transaction's connection when the query has one; otherwise the connection stays
     * null and executeSQL borrows and returns its own. The result is the subclass's generated key
     * or true.
     */
    @Override
    protected Object delete(final IDeleteQueryReader query) throws Exception {
        com.norlarel.daf.logging.log4j.utils.LoggingUtils.startTask(LoggingUtils.STORAGE, "Storage", "Execute query", () -> {
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "storage_id", getID());
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "query_type", "delete");

        });
        Object result = false;
        String sql;
        List<Object> params;
        Connection connection = null;
        try {
            if (query.isTransaction()) {
                log.log(LoggingUtils.STORAGE, "Using transaction");
                connection = ((JDBCTransaction) query.getTransaction()).getConnection();
            }
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.startTask(LoggingUtils.STORAGE, "Storage", "Building query");
            sql = getQueryBuilder().buildDeleteQuery(query);
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
            // The WHERE values come first and the limit count is appended last, matching where
            // LIMIT follows WHERE. Example: WHERE a=? AND b=? LIMIT ? with WHERE values [5, "x"]
            // and a limit of 10 gives [5, "x", 10].
            params = (query.getWhereExpression() != null) ? query.getWhereExpression().getParamsValueList() : new ArrayList<>();
            if (query.isLimited()) params.add(query.getLimitRecCount());

            com.norlarel.daf.logging.log4j.utils.LoggingUtils.startTask(LoggingUtils.STORAGE, "Storage", "Run query", () -> {
                com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "query", sql);
                com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "params", String.valueOf(params));
            });
            result = executeSQL(sql, connection, params);
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
        } catch (final Exception e) {
            log.catching(Level.ERROR, e);
            // The catch closes whichever inner task was open and the finally closes the outer one,
            // so every path ends two tasks.
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
            // A transaction's connection stays open after a failure, because the transaction owns
            // it.
            if (!query.isTransaction()) this.dataSource.closeConnection(connection);
            throw new QueryExecutionException(e);
        } finally {
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
        }
        return result;

    }

    /**
     * Same connection and logging pattern as delete. The parameters are only the inserted values,
     * in the order the builder placed their placeholders.
     */
    @Override
    protected Object insert(final IInsertQueryReader query) throws Exception {
        com.norlarel.daf.logging.log4j.utils.LoggingUtils.startTask(LoggingUtils.STORAGE, "Storage", "Execute query", () -> {
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "storage_id", getID());
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "query_type", "insert");
        });

        Object result = false;
        String sql;
        List<Object> params;
        Connection connection = null;
        try {
            if (query.isTransaction()) {
                log.log(LoggingUtils.STORAGE, "Using transaction");
                connection = ((JDBCTransaction) query.getTransaction()).getConnection();
            }
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.startTask(LoggingUtils.STORAGE, "Storage", "Building query");
            sql = getQueryBuilder().buildInsertQuery(query);
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
            // No WHERE or LIMIT values apply to an insert, so the set values are the whole
            // parameter list.
            params = query.getSetValues();
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.startTask(LoggingUtils.STORAGE, "Storage", "Run query", () -> {
                com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "query", sql);
                com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "params", String.valueOf(params));
            });
            result = executeSQL(sql, connection, params);
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
        } catch (final Exception e) {
            log.catching(Level.ERROR, e);
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
            if (!query.isTransaction()) this.dataSource.closeConnection(connection);
            throw new QueryExecutionException(e);
        } finally {
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
        }
        return result;
    }

    /**
     * Same connection and logging pattern as delete. The parameter list is SET values, then WHERE
     * values, then the limit count.
     */
    @Override
    protected Object update(final IUpdateQueryReader query) throws Exception {
        com.norlarel.daf.logging.log4j.utils.LoggingUtils.startTask(LoggingUtils.STORAGE, "Storage", "Execute query", () -> {
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "storage_id", getID());
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "query_type", "update");

        });

        Object result = false;
        String sql;
        List<Object> params;
        Connection connection = null;
        try {
            if (query.isTransaction()) {
                log.log(LoggingUtils.STORAGE, "Using transaction");
                connection = ((JDBCTransaction) query.getTransaction()).getConnection();
            }
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.startTask(LoggingUtils.STORAGE, "Storage", "Building query");
            sql = getQueryBuilder().buildUpdateQuery(query);
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
            // A fresh list is built so the three value groups can be concatenated in placeholder
            // order. Example: SET a=?, b=? WHERE id=? LIMIT ? with set values [1, 2], WHERE values
            // [7] and a limit of 1 gives [1, 2, 7, 1].
            params = new ArrayList<>();
            params.addAll(query.getSetValues());
            if (query.getWhereExpression() != null) params.addAll(query.getWhereExpression().getParamsValueList());
            if (query.isLimited()) params.add(query.getLimitRecCount());
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.startTask(LoggingUtils.STORAGE, "Storage", "Run query", () -> {
                com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "query", sql);
                com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "params", String.valueOf(params));
            });
            result = executeSQL(sql, connection, params);
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
        } catch (final Exception e) {
            log.catching(Level.ERROR, e);
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
            if (!query.isTransaction()) this.dataSource.closeConnection(connection);
            throw new QueryExecutionException(e);
        } finally {
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
        }
        return result;
    }

    /**
     * Runs with no transaction, so getData borrows a connection from the data source.
     */
    @Override
    public IEntityCollection getData(final String query, final Parameter... parameters) {
        return getData(null, query, parameters);
    }

    /**
     * Runs caller-written SQL with named parameters and returns rows as plain entities. The
     * connection comes from the transaction when one is given; otherwise it is borrowed and then
     * owned by the returned collection.
     */
    @Override
    public IEntityCollection getData(final ITransaction transaction, final String query, final Parameter... parameters) {
        com.norlarel.daf.logging.log4j.utils.LoggingUtils.startTask(LoggingUtils.STORAGE, "Storage", "Execute query", () -> {
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "storage_id", getID());
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "query_type", "custom");

        });
        ResultSet rs = null;
        Connection connection = null;
        try {
            if (transaction != null) {
                log.log(LoggingUtils.STORAGE, "Using transaction");
                // A non-JDBC transaction fails this cast, and the error is rethrown as
                // QueryExecutionException.
                connection = ((JDBCTransaction) transaction).getConnection();
            } else {
                connection = this.dataSource.getConnection();
            }
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.startTask(LoggingUtils.STORAGE, "Storage", "Run query", () -> {
                com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "query", query);
                com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "params", String.valueOf(parameters));

            });
            rs = selectData(query, connection, parameters);
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
        } catch (final Exception e) {
            log.catching(Level.ERROR, e);
            // Closes "Run query", or the outer task if the failure came before it was opened, and
            // then closes the outer task.
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
            // A borrowed connection is returned on failure, while a transaction's connection is
            // left open.
            if (transaction == null) this.dataSource.closeConnection(connection);
            throw new QueryExecutionException(e);
        }
        // Entity class and factory are null, so rows keep the collection's default factory. Rows
        // read in a transaction get no connection, so closing them leaves it to the transaction.
        final IEntityCollection<?, ResultSet> result = createEntityCollection(transaction == null ? connection : null, this.dataSource, rs, null, null);
        // Closes the outer "Execute query" task after the collection exists.
        com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
        return result;
    }

    /**
     * Runs caller-written SQL such as DDL or DML through the named-parameter executeSQL. Without a
     * transaction the connection stays null, so executeSQL borrows one and returns it.
     */
    @Override
    public Object executeQuery(final ITransaction transaction, final String query, final Parameter... parameters) {
        com.norlarel.daf.logging.log4j.utils.LoggingUtils.startTask(LoggingUtils.STORAGE, "Storage", "Execute query", () -> {
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "storage_id", getID());
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "query_type", "custom");

        });
        Object result = false;
        Connection connection = null;
        try {
            if (transaction != null) {
                log.log(LoggingUtils.STORAGE, "Using transaction");
                // The statement joins the transaction's connection, so its effect is committed or
                // rolled back with that transaction.
                connection = ((JDBCTransaction) transaction).getConnection();
            }
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.startTask(LoggingUtils.STORAGE, "Storage", "Run query", () -> {
                com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "query", query);
                com.norlarel.daf.logging.log4j.utils.LoggingUtils.putTaskDetail(LoggingUtils.STORAGE, "params", String.valueOf(parameters));

            });
            result = executeSQL(query, connection, parameters);
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
        } catch (final Exception e) {
            log.catching(Level.ERROR, e);
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
            if (transaction == null) this.dataSource.closeConnection(connection);
            // The cause is wrapped in the unchecked-style QueryExecutionException, since this
            // method declares no checked exceptions.
            throw new QueryExecutionException(e);
        } finally {
            // Closes the outer task on success and on failure alike.
            com.norlarel.daf.logging.log4j.utils.LoggingUtils.endTask(LoggingUtils.STORAGE);
        }
        return result;

    }

    /**
     * Runs with no transaction, so executeSQL borrows and returns a connection for this single
     * statement.
     */
    @Override
    public Object executeQuery(final String query, final Parameter... parameters) {
        return executeQuery(null, query, parameters);
    }


}
