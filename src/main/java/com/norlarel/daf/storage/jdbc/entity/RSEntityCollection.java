/*
 * Presents a JDBC result set as a read-only collection of entities, one per row, addressed by
 * 1-based row number. Construction counts the rows and reads column metadata into fieldInfoList,
 * which the default RowEntityFactory uses to build Row entities. getEntity moves the cursor to a
 * row, builds its entity through the factory and caches it behind a SoftReference. The iterator
 * advances the same cursor and shares currentRowIndex with getEntity. close releases the statement
 * and returns the connection to its data source.
 */
package com.norlarel.daf.storage.jdbc.entity;

import com.norlarel.daf.storage.api.entity.EntityCollection;
import com.norlarel.daf.storage.api.entity.EntityFactory;
import com.norlarel.daf.storage.api.entity.FieldInfo;
import com.norlarel.daf.storage.exception.QueryExecutionException;
import com.norlarel.daf.storage.jdbc.datasource.IDataSource;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * SQL Result set entity collection.
 */
public class RSEntityCollection<T> extends EntityCollection<T, ResultSet> {

    /**
     * Current row index.
     */
    private int currentRowIndex;

    /**
     * Connection.
     */
    private Connection conn;

    /**
     * Number of rows inside result set.
     */
    private int size;

    /**
     * List of fields.
     */
    protected List<FieldInfo> fieldInfoList = new LinkedList<>();

    /**
     * Datasource to close connection.
     */
    private IDataSource source;

    /**
     * Creates collection.
     *
     * @param connection source connection
     * @param dataSource data source
     * @param data       data
     */
    public RSEntityCollection(Connection connection, IDataSource dataSource, ResultSet data) {
        super(data);
        conn = connection;
        source = dataSource;
        updateSize();
        updateFieldInfo();
    }

    /**
     * Creates collection.
     *
     * @param connection    source connection
     * @param dataSource data source
     * @param data          data
     * @param entityFactory entity factory
     */
    public RSEntityCollection(Connection connection, IDataSource dataSource, ResultSet data, EntityFactory<ResultSet, T> entityFactory) {
        super(data, entityFactory);
        conn = connection;
        source = dataSource;
        updateSize();
        updateFieldInfo();
    }

    /**
     * Update collection size.
     */
    protected void updateSize() {
        try {
            // last() lands on the final row, whose 1-based number is the row count: five rows give
            // size 5. An empty result set makes last() return false, so size is 0.
            if (getData().last()) {
                size = getData().getRow();
                setRowCache(new HashMap<>(size));
            } else {
                size = 0;
                setRowCache(new HashMap<>());
            }

            // Rewinds so iteration starts at row 1; an SQLException here is only printed.
            getData().beforeFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update result set metadata
     */
    protected void updateFieldInfo() {
        // Cleared first so a repeat call does not append duplicates; list position i - 1 holds
        // column i, which RowEntityFactory relies on.
        fieldInfoList.clear();
        try {
            for (int i = 1; i <= getData().getMetaData().getColumnCount(); i++) {
                fieldInfoList.add(new FieldInfo(
                    getData().getMetaData().getColumnName(i),
                    getData().getMetaData().getColumnLabel(i),
                    getData().getMetaData().getColumnType(i),
                    getData().getMetaData().getPrecision(i),
                    getData().getMetaData().isReadOnly(i),
                    getData().getMetaData().getTableName(i)
                ));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected EntityFactory<ResultSet, T> getDefaultEntityFactory() {
        return (EntityFactory<ResultSet, T>) new RowEntityFactory(fieldInfoList);
    }

    @Override
    public synchronized T getEntity(int index) {
        // Zero and negatives other than -1 are rejected; -1 is passed to absolute(), which JDBC
        // treats as the last row.
        if (index < 1 && index != -1) {
            throw new IllegalArgumentException("Illegal index: " + index);
        }

        try {
            // Skips repositioning when the cursor is already on the row, as after the iterator's
            // hasNext(); even a cache hit below leaves the cursor moved.
            if (getData().getRow() != index) {
                getData().absolute(index);
            }
        } catch (SQLException e) {
            throw new IllegalArgumentException("Illegal index: " + index);
        }

        T row;
        // A cleared soft reference yields null, so the entity is rebuilt from the row.
        if (getRowCache().containsKey(index)) {
            SoftReference<T> rowRef = getRowCache().get(index);
            row = rowRef.get();
            if (row != null) {
                return row;
            }
        }

        row = getEntityFactory().createEntity(getData());

        getRowCache().put(index, new SoftReference<>(row));

        currentRowIndex = index;

        return row;
    }

    @Override
    public int size() {
        return size;
    }

    /**
     * Row iterator.
     */
    private class RowIterator implements Iterator<T> {
        /**
         * Iterator ctor.
         */
        RowIterator() {
            try {
                getData().beforeFirst();
                currentRowIndex = -1;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean hasNext() {
            try {
                // Each call advances the cursor, so hasNext() and next() must alternate: two
                // hasNext() calls in a row skip a row. From -1 the first success sets index 1,
                // then 2, 3 and so on.
                final boolean ok = getData().next();
                if (ok) {
                    if (currentRowIndex == -1) {
                        // first row
                        currentRowIndex = 1;
                    } else {
                        currentRowIndex++;
                    }
                }
                return ok;
            } catch (SQLException e) {
                throw new QueryExecutionException(e);
            }
        }

        @Override
        public T next() {
            // The cursor already sits on currentRowIndex, so getEntity reads this row without
            // repositioning.
            return getEntity(currentRowIndex);
        }

        @Override
        public void remove() {
            // read-only: do nothing
        }
    }


    @Override
    public Iterator<T> iterator() {
        // Each new iterator rewinds the shared cursor and index, so iterators created one after
        // another restart from row 1 and disturb each other.
        return new RowIterator();
    }

    @Override
    public void close() throws IOException {
        // Closing the statement closes its result set too. Then the connection is handed back to
        // the data source: a pool takes it back, while the single-connection source keeps it open.
        try {
            getData().getStatement().close();
        } catch (SQLException e) {
            throw new IOException(e);
        } finally {
            // Runs even when closing the statement fails, so the connection is always handed back.
            source.closeConnection(conn);
        }
    }

    /**
     * @return current row index
     */
    protected int getCurrentRowIndex() {
        return currentRowIndex;
    }
}
