/*
 * Builds a delete statement and, as its own reader, exposes it to the storage that executes it;
 * subclasses supply execute. A query starts either empty, where the caller names tables with from
 * and then filters, or from an entity, whose runtime class's metadata gives the table and whose id
 * value becomes an equality filter. The where method sets the filter's left side, and the and and
 * or methods append right parts to one lazily created WhereExpression; limit and useTransaction
 * record optional settings that the reader methods return.
 */
package com.norlarel.daf.storage.impl;

import com.norlarel.daf.storage.api.ITransaction;
import com.norlarel.daf.storage.api.query.api.ITable;
import com.norlarel.daf.storage.api.query.api.IWhereColumnExpression;
import com.norlarel.daf.storage.api.query.api.IWhereExpression;
import com.norlarel.daf.storage.api.query.api.WhereExpressionType;
import com.norlarel.daf.storage.api.query.api.delete.IDeleteQuery;
import com.norlarel.daf.storage.api.query.api.exception.QueryFormatException;
import com.norlarel.daf.storage.api.query.api.update.IUpdatePreEndPart;
import com.norlarel.daf.storage.api.query.api.update.IUpdateWhereMidPart;
import com.norlarel.daf.storage.api.query.api.update.IUpdateWherePart;
import com.norlarel.daf.storage.api.query.reader.IDeleteQueryReader;
import com.norlarel.daf.storage.api.query.reader.ITableWithAliasReader;
import com.norlarel.daf.storage.impl.metadata.EntityMetadata;
import com.norlarel.daf.storage.impl.metadata.EntityMetadataStorage;
import com.norlarel.daf.storage.impl.utils.ReflectionUtils;

import java.lang.reflect.Array;
import java.util.Arrays;

public abstract class DeleteQuery implements IDeleteQuery, IDeleteQueryReader {

    /**
     * Null until from is called, so getFromTableList must not be called before from.
     */
    private Table[] deleteTables;

    /**
     * Stays null until where, and or or is called; getWhereExpression then returns null, meaning
     * no filter.
     */
    protected WhereExpression whereExpression;

    public DeleteQuery() {

    }

    public DeleteQuery(Object entity) {
        if (entity == null) {
            throw new NullPointerException();
        }

        // The table name and id column come from metadata looked up for the entity's runtime
        // class.
        EntityMetadata metadata = EntityMetadataStorage.getInstance().getMetadata(entity.getClass());
        from(Table.table(metadata.getTableName()));

        // Reflection failures while reading the id field are turned into an unchecked
        // QueryFormatException.
        try {
            where(WhereColumn.columnExpr(metadata.getIdColumnName()).equal(ReflectionUtils.getIDFieldValue(entity)));

        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new QueryFormatException();
        }
    }



    /**
     * Установить список таблиц, из которых будет происходить удаление записей.
     *
     * @param tables массив таблиц, из которых удаляются записи
     * @return
     */
    @Override
    public IUpdateWherePart from(ITable... tables) {
        // An empty table list is rejected; each later call to from replaces the previous list.
        if (Array.getLength(tables) == 0) {
            throw new IllegalArgumentException("Table list in Delete.from() condition can't be empty");
        }
        deleteTables = new Table[tables.length];
        // Each element must really be a Table, since storing another ITable implementation into
        // the Table array throws ArrayStoreException.
        Arrays.setAll(deleteTables, (index) -> tables[index]);
        return this;
    }


    /**
     * Creates the expression lazily so that where and the and/or calls all add to one shared
     * object.
     */
    protected WhereExpression getInternalWhereExpression() {
        if (whereExpression == null) {
            whereExpression = new WhereExpression();
        }
        return whereExpression;
    }

    @Override
    public IUpdateWhereMidPart where(IWhereExpression expression) {
        getInternalWhereExpression().setLeftSide(expression);
        // true marks the left side as a nested expression; the column form below sets false.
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
        // The boolean marks whether the right part is a nested expression (true) or a column
        // comparison (false); the type records the connective.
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

    /**
     * Инструкция ограничения записей в выборке
     */
    private int limitRecCount = -1;
    /**
     * limited stays false, and limitRecCount stays -1, until limit is called.
     */
    private boolean limited = false;

    private ITransaction iTransaction;

    @Override
    public IUpdatePreEndPart limit(int updateRecLimit) {
        // Zero is accepted; only negative counts throw.
        if (updateRecLimit < 0)
            throw new IllegalArgumentException("RecCount value must be greater than 0 in limit clause.");
        this.limitRecCount = updateRecLimit;
        this.limited = true;
        return this;

    }

    @Override
    public IUpdatePreEndPart useTransaction(ITransaction transaction) {
        // Passing null clears the transaction, which makes isTransaction false.
        this.iTransaction = transaction;
        return this;
    }

    @Override
    public ITableWithAliasReader[] getFromTableList() {
        // Returns a new array typed as ITableWithAliasReader, so callers cannot replace the stored
        // entries; Table must implement that interface or the copy throws ArrayStoreException.
        return Arrays.copyOf(this.deleteTables, deleteTables.length, ITableWithAliasReader[].class);
    }

    @Override
    public WhereExpression getWhereExpression() {
        // Returns the live shared expression, not a copy.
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
}
