/*
 * Marker for set-column functions; getFunction returns the instance itself by default.
 */
package com.norlarel.daf.storage.api.query.api;

public interface ISetColumnFunction {
    default ISetColumnFunction getFunction() {
        return this;
    }
}
