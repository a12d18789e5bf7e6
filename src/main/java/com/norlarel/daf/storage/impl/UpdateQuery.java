/*
 * Builds an UPDATE query through a fluent chain and hands its parts to a reader. update takes
 * either a table, followed by set and where calls, or an entity. From the entity's metadata it
 * fills in the table, the SET columns and an id-equals condition in one step. where, and and or
 * build a lazily created WhereExpression, limit caps the record count, and useTransaction attaches
 * a transaction that the reader reports. getSetValues returns the SET values in column order.
 */
package com.norlarel.daf.storage.impl;

import com.norlarel.daf.storage.api.ITransaction;
import com.norlarel.daf.storage.api.query.api.ITable;
import com.norlarel.daf.storage.api.query.api.IWhereColumnExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpression;
import com.norlarel.daf.storage.api.query.api.WhereExpressionType;
import com.norlarel.daf.storage.api.query.api.exception.QueryFormatException;
import com.norlarel.daf.storage.api.query.api.insert.ISetColumn;
import com.norlarel.daf.storage.api.query.api.update.IUpdatePreEndPart;
import com.norlarel.daf.storage.api.query.api.update.IUpdateQuery;
import com.norlarel.daf.storage.api.query.api.update.IUpdateSetPart;
import com.norlarel.daf.storage.api.query.api.update.IUpdateWhereMidPart;
import com.norlarel.daf.storage.api.query.api.update.IUpdateWherePart;
import com.norlarel.daf.storage.api.query.reader.ISetColumnReader;
import com.norlarel.daf.storage.api.query.reader.ITableReader;
import com.norlarel.daf.storage.api.query.reader.IUpdateQueryReader;
import com.norlarel.daf.storage.api.query.reader.IWhereExpressionReader;
import com.norlarel.daf.storage.impl.metadata.EntityMetadata;
import com.norlarel.daf.storage.impl.metadata.EntityMetadataStorage;
import com.norlarel.daf.storage.impl.utils.ReflectionUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public abstract class UpdateQuery implements IUpdateQuery, IUpdateQueryReader {

    private Table updateTable;
    private SetColumn[] setColumns;

    protected WhereExpression whereExpression;

    //UPDATE
    @Override
    public IUpdateSetPart update(ITable table) {
        // Casts to Table, so another ITable implementation throws ClassCastException.
        this.updateTable = (Table) table;
        return this;
    }

    @Override
    public IUpdatePreEndPart update(Object entity) {
        // A null entity is rejected before its class is looked up.
        if (entity == null) {
            throw new NullPointerException();
        }

        // The table name, the SET columns and the id column all come from the metadata of the
        // entity's class.
        EntityMetadata metadata = EntityMetadataStorage.getInstance().getMetadata(entity.getClass());
        update(Table.table(metadata.getTableName()));

        set(metadata.buildSetColumnListForUpdate(entity));

        // where sets the left side to id equal to the entity's id field value and replaces any
        // earlier left side. Reflection failures while reading that field become
        // QueryFormatException.
        try {
            where(WhereColumn.columnExpr(metadata.getIdColumnName()).equal(ReflectionUtils.getIDFieldValue(entity)));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new QueryFormatException();
        }

        return this;
    }

    //SET
    @Override
    public IUpdateWherePart set(ISetColumn... columns) {
        // An empty SET list is rejected because an UPDATE needs at least one assignment.
        if (columns.length == 0) {
            throw new IllegalArgumentException("Columns list in Insert condition can't be empty");
        }

        setColumns = new SetColumn[columns.length];
        // Each column is cast to SetColumn, so another ISetColumn type throws ClassCastException;
        // a second set call replaces the earlier columns.
        Arrays.setAll(setColumns, value -> (SetColumn)columns[value]);

        return this;
    }

    //WHERE
    protected WhereExpression getInternalWhereExpression() {
        // Created on first use, so whichever of where, and or or comes first creates it.
        if(whereExpression == null) {
            whereExpression = new WhereExpression();
        }
        return whereExpression;
    }

    @Override
    public IUpdateWhereMidPart where(IWhereExpression expression) {
        // Calling where again replaces only the left side; and/or parts already added stay.
        getInternalWhereExpression().setLeftSide(expression);
        getInternalWhereExpression().setLeftIsExpression(true);
        return this;
    }

    @Override
    public IUpdateWhereMidPart where(IWhereColumnExpression column) {
        getInternalWhereExpression().setLeftSide(column);
        getInternalWhereExpression().setLeftIsExpression(false);
        return this;
    }

    @Override
    public IUpdateWhereMidPart and(IWhereExpression expression) {
        // Right-hand parts are appended in call order; true marks a nested expression and false a
        // column condition.
        getInternalWhereExpression().addRightExpression(new RightExpression(expression, true, WhereExpressionType.AND));
        return this;
    }

    @Override
    public IUpdateWhereMidPart or(IWhereExpression expression) {
        getInternalWhereExpression().addRightExpression(new RightExpression(expression, true, WhereExpressionType.OR));
        return this;
    }

    @Override
    public IUpdateWhereMidPart and(IWhereColumnExpression column) {
        getInternalWhereExpression().addRightExpression(new RightExpression(column, false, WhereExpressionType.AND));
        return this;
    }

    @Override
    public IUpdateWhereMidPart or(IWhereColumnExpression column) {
        getInternalWhereExpression().addRightExpression(new RightExpression(column, false, WhereExpressionType.OR));
        return this;
    }

    //LIMIT
    private int limitRecCount = -1;
    /**
     * limitRecCount of -1 with limited false means no LIMIT.
     */
    private boolean limited = false;

    @Override
    public IUpdatePreEndPart limit(int updateRecLimit) {
        // Zero is accepted; only negative limits throw.
        if (updateRecLimit < 0) throw new IllegalArgumentException("RecCount value must be greater than 0 in limit clause.");
        limitRecCount = updateRecLimit;
        limited = true;

        return this;
    }

    //TRANSACTION
    private ITransaction iTransaction;

    @Override
    public IUpdatePreEndPart useTransaction(ITransaction transaction) {
        iTransaction = transaction;
        return this;
    }

    //READERS
    @Override
    public ITableReader getUpdateTable() {
        return updateTable;
    }

    @Override
    public ISetColumnReader[] getColumns() {
        // Returns the stored array itself, which is null until set or update(entity) has run.
        return setColumns;
    }

    @Override
    public List<Object> getSetValues() {
        List<Object> values = new LinkedList<>();

        // Values follow the order of the SET columns, so the i-th value binds to the i-th column.
        // set must have run; otherwise getColumns returns null and the loop throws
        // NullPointerException.
        for(ISetColumnReader iSetColumnReader:getColumns()) {
            values.add(iSetColumnReader.getValue());
        }

        return values;
    }

    @Override
    public IWhereExpressionReader getWhereExpression() {
        return whereExpression;
    }

    @Override
    public boolean isLimited() {
        return limited;
    }

    @Override
    public int getLimitRecCount() {
        return limitRecCount;
    }

    @Override
    public ITransaction getTransaction() {
        return iTransaction;
    }

    @Override
    public boolean isTransaction() {
        // A transaction counts as attached whenever useTransaction received a non-null value;
        // passing null detaches it.
        return iTransaction != null;
    }
}
