/*
 * Aggregate functions for select columns, with NONE for a column that has no function.
 */
package com.norlarel.daf.storage.api.query.api.select;

public enum SelectColumnFunctionType implements ISelectColumnFunctionType {
    NONE, AVG, COUNT, FIRST, LAST, MAX, MIN, SUM
}
