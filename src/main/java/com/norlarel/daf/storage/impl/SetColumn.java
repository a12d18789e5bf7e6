/*
 * Holds one column assignment for a query. The static set() factory records the name and value,
 * withFunction optionally attaches a function type and returns the same object, and the reader
 * getters return what was stored.
 */
package com.norlarel.daf.storage.impl;

import com.norlarel.daf.storage.api.query.api.ISetColumnFunctionType;
import com.norlarel.daf.storage.api.query.api.exception.QueryFormatException;
import com.norlarel.daf.storage.api.query.api.insert.ISetColumn;
import com.norlarel.daf.storage.api.query.reader.ISetColumnReader;

public class SetColumn implements ISetColumn, ISetColumnReader {

    private String columnName;
    /**
     * Null until withFunction or setSetColumnFunction is called.
     */
    private ISetColumnFunctionType setColumnFunction;
    private Object expressionValue;

    /**
     * Sets only the name and value, so the function type of a new column stays null.
     */
    public static ISetColumn set(String columnName, Object value) throws QueryFormatException {
        SetColumn column = new SetColumn();
        column.setColumnName(columnName);
        column.setExpressionValue(value);
        return column;
    }

    public void setExpressionValue(Object value) {
        this.expressionValue = value;
    }

    protected void setColumnName(String name) {
        this.columnName = name;
    }

    public void setSetColumnFunction(ISetColumnFunctionType function) {
        this.setColumnFunction = function;
    }

    @Override
    public String getColumnName() {
        return this.columnName;
    }

    @Override
    public Object getValue() {
        return this.expressionValue;
    }

    @Override
    public ISetColumn withFunction(ISetColumnFunctionType function) {
        this.setSetColumnFunction(function);
        return this;
    }

    @Override
    public ISetColumnFunctionType getSetColumnFunction() {
        return setColumnFunction;
    }
}
