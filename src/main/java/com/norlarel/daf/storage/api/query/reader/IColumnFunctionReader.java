package com.norlarel.daf.storage.api.query.reader;

import com.norlarel.daf.storage.api.query.api.select.ISelectColumnFunctionType;

/**
 * Read data about column function
 */
public interface IColumnFunctionReader {

    /**
     * The columns on which function was applied
     *
     * @return list of columns
     */
    IColumnReader[] getColumns();

    /**
     * Type of function used in the column
     *
     * @return object describes aggregate function.
     */
    ISelectColumnFunctionType getFunctionType();

    /**
     * Arguments list which can be used in column
     * function
     *
     * @return list of arguments
     */
    Object[] getFunctionArgs();
}
