/*
 * Produces a new identifier of type T on each call.
 */
package com.norlarel.daf.storage.api.entity;

public interface IIDGenerator<T> {
    T generate();
}
