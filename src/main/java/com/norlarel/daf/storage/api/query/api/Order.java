/*
 * Sort directions ASC and DESC plus a DEFAULT constant, implementing the IOrderType marker.
 */
package com.norlarel.daf.storage.api.query.api;

public enum Order implements IOrderType {
    ASC, DESC, DEFAULT
}
