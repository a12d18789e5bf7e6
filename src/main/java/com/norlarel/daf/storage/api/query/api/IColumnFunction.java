/*
 * Marker for column functions; getFunction returns the instance itself by default.
 */
package com.norlarel.daf.storage.api.query.api;

public interface IColumnFunction {
    default IColumnFunction getFunction() {
        return this;
    }
}
