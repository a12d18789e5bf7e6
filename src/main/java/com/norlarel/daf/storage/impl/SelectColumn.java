/*
 * Describes one selected column: its name, an optional alias, an optional aggregate function with
 * arguments, and a distinct mode that defaults to ALL. The column factories create it; as and the
 * aggregate methods such as count or max then change that same object and return it, so a chain
 * like column("price").max().as("top") leaves one object with all three parts set. The getters
 * expose these values to query readers.
 */
package com.norlarel.daf.storage.impl;

import com.norlarel.daf.storage.api.query.api.DistinctType;
import com.norlarel.daf.storage.api.query.api.exception.QueryFormatException;
import com.norlarel.daf.storage.api.query.api.select.ISelectColumnFunctionType;
import com.norlarel.daf.storage.api.query.api.select.ISelectColumnWithAlias;
import com.norlarel.daf.storage.api.query.api.select.ISelectColumnWithFunctionAndAlias;
import com.norlarel.daf.storage.api.query.api.select.SelectColumnFunctionType;
import com.norlarel.daf.storage.api.query.reader.ISelectColumnReader;

public class SelectColumn implements ISelectColumnWithFunctionAndAlias, ISelectColumnReader {

    private String columnName;
    private String columnAlias;

    private ISelectColumnFunctionType columnFunction;
    /**
     * Stays null unless setFunctionArgs is called; the getter returns this array itself, not a
     * copy.
     */
    private Object[] functionArgs;
    /**
     * Kept when the one-argument factory builds the column; the two-argument factory replaces it
     * with its own value.
     */
    private DistinctType distinctType = DistinctType.ALL;

    public static ISelectColumnWithFunctionAndAlias column(String fName) throws QueryFormatException {
        SelectColumn ret = new SelectColumn();
        ret.setColumnName(fName);
        return ret;
    }

    public static ISelectColumnWithFunctionAndAlias column(DistinctType fDistinct, String fName) throws QueryFormatException {
        SelectColumn ret = new SelectColumn();
        ret.setColumnName(fName);
        // The distinct mode passed here replaces the ALL default.
        ret.setDistinctType(fDistinct);
        return ret;
    }

    protected void setDistinctType(DistinctType fDistinct) {
        this.distinctType = fDistinct;
    }

    protected void setColumnName(String fName) {
        this.columnName = fName;
    }

    protected void setColumnAlias(String fAlias) {
        this.columnAlias = fAlias;
    }

    /**
     * Unlike the other setters this one is public, so code outside the package can set any
     * function type, not only the ones the aggregate methods use.
     */
    public void setSelectColumnFunction(ISelectColumnFunctionType fFunction) {
        this.columnFunction = fFunction;
    }

    protected void setFunctionArgs(Object... args) {
        this.functionArgs = args;
    }

    @Override
    public DistinctType getDistinctType() {
        return this.distinctType;
    }

    @Override
    public ISelectColumnFunctionType getFunction() {
        // Null when no aggregate method has been called.
        return this.columnFunction;
    }

    @Override
    public Object[] getFunctionArgs() {
        return this.functionArgs;
    }

    @Override
    public String getColumnName() {
        return this.columnName;
    }

    @Override
    public String getAlias() {
        return this.columnAlias;
    }

    @Override
    public ISelectColumnWithFunctionAndAlias as(String fAlias) {
        // Calling as again replaces the earlier alias.
        this.setColumnAlias(fAlias);
        return this;
    }

    @Override
    public ISelectColumnWithAlias avg() {
        // Each aggregate method overwrites columnFunction, so only the last one called in a chain
        // takes effect; each returns this object typed as ISelectColumnWithAlias.
        this.setSelectColumnFunction(SelectColumnFunctionType.AVG);
        return this;
    }

    @Override
    public ISelectColumnWithAlias count() {
        this.setSelectColumnFunction(SelectColumnFunctionType.COUNT);
        return this;
    }

    @Override
    public ISelectColumnWithAlias first() {
        this.setSelectColumnFunction(SelectColumnFunctionType.FIRST);
        return this;
    }

    @Override
    public ISelectColumnWithAlias last() {
        this.setSelectColumnFunction(SelectColumnFunctionType.LAST);
        return this;
    }

    @Override
    public ISelectColumnWithAlias max() {
        this.setSelectColumnFunction(SelectColumnFunctionType.MAX);
        return this;
    }

    @Override
    public ISelectColumnWithAlias min() {
        this.setSelectColumnFunction(SelectColumnFunctionType.MIN);
        return this;
    }

    @Override
    public ISelectColumnWithAlias sum() {
        this.setSelectColumnFunction(SelectColumnFunctionType.SUM);
        return this;
    }

}
