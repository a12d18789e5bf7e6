/*
 * Builds an INSERT description that holds a target table, a column/value array and an optional
 * transaction, and serves them back through reader getters. The values can be set by chaining into
 * or intoTable with columns, or in one step from an entity whose class metadata supplies the table
 * name and the set-column list. getSetValues derives the value list from the stored columns, so
 * columns must be called before it.
 */
package com.norlarel.daf.storage.impl;

import com.norlarel.daf.storage.api.ITransaction;
import com.norlarel.daf.storage.api.query.api.ITable;
import com.norlarel.daf.storage.api.query.api.insert.IInsertColumnsPart;
import com.norlarel.daf.storage.api.query.api.insert.IInsertPreEndPart;
import com.norlarel.daf.storage.api.query.api.insert.IInsertQuery;
import com.norlarel.daf.storage.api.query.api.insert.ISetColumn;
import com.norlarel.daf.storage.api.query.reader.IInsertQueryReader;
import com.norlarel.daf.storage.api.query.reader.ISetColumnReader;
import com.norlarel.daf.storage.api.query.reader.ITableReader;
import com.norlarel.daf.storage.impl.metadata.EntityMetadata;
import com.norlarel.daf.storage.impl.metadata.EntityMetadataStorage;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

abstract public class InsertQuery implements IInsertQuery, IInsertQueryReader {

    private Table into_table;
    private SetColumn[] set_columns;

    private ITransaction transaction;

    public InsertQuery() {

    }

    public InsertQuery(Object entity) {
        if (entity == null) {
            // A null entity fails here, before any metadata lookup.
            throw new NullPointerException();
        }
        EntityMetadata metadata = EntityMetadataStorage.getInstance().getMetadata(entity.getClass());
        into(Table.table(metadata.getTableName()));
        // The entity's column list goes through columns, so an empty list is rejected there with
        // IllegalArgumentException.
        columns(metadata.buildSetColumnListForInsert(entity));

    }

    @Override
    public IInsertColumnsPart into(ITable iTable) {
        // The cast means any ITable that is not a Table throws ClassCastException here; intoTable
        // applies the same rule.
        this.into_table = (Table) iTable;
        return this;
    }

    @Override
    public IInsertPreEndPart intoTable(ITable iTable) {
        this.into_table = (Table) iTable;
        return this;
    }

    @Override
    public IInsertPreEndPart columns(ISetColumn... isc) throws IllegalArgumentException {
        // An empty varargs call is refused, so once set the column array always has at least one
        // entry.
        if (isc.length == 0) {
            throw new IllegalArgumentException("Columns list in Insert condition can't be empty");
        }
        // Each call replaces the previous array rather than appending to it.
        set_columns = new SetColumn[isc.length];
        Arrays.setAll(set_columns, (n) -> isc[n]);
        return this;
    }

    @Override
    public IInsertPreEndPart useTransaction(ITransaction t) {
        this.transaction = t;
        return this;
    }

    @Override
    public ITableReader getIntoTable() {
        return this.into_table;
    }

    @Override
    public ISetColumnReader[] getColumns() {
        return this.set_columns;
    }

    @Override
    public List<Object> getSetValues() {
        // Values come out in the same order as the columns array, one per column, and the list is
        // rebuilt on every call.
        List<Object> ret = new LinkedList<>();
        for (ISetColumnReader c : getColumns()) {
            ret.add(c.getValue());
        }
        return ret;
    }

    @Override
    public ITransaction getTransaction() {
        return this.transaction;
    }

    @Override
    public boolean isTransaction() {
        return this.transaction != null;
    }

}
