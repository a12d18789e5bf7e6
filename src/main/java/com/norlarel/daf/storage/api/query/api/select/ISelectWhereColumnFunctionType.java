/*
 * Marker type for where aggregate functions, implemented by SelectWhereColumnFunctionType.
 */
package com.norlarel.daf.storage.api.query.api.select;

public interface ISelectWhereColumnFunctionType {
}
