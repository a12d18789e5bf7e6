/*
 * Marker type for select aggregate functions, implemented by SelectColumnFunctionType with NONE
 * through SUM.
 */
package com.norlarel.daf.storage.api.query.api.select;

public interface ISelectColumnFunctionType {
}
