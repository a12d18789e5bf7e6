/*
 * The same aggregate set as the select column enum, kept as a separate type for where columns.
 */
package com.norlarel.daf.storage.api.query.api.select;

public enum SelectWhereColumnFunctionType implements ISelectWhereColumnFunctionType {
    NONE, AVG, COUNT, FIRST, LAST, MAX, MIN, SUM
}
