/*
 * An insert step listing the set columns, declaring IllegalArgumentException for rejected column
 * arguments.
 */
package com.norlarel.daf.storage.api.query.api.insert;

public interface IInsertColumnsPart {
    IInsertPreEndPart columns(final ISetColumn... columns) throws IllegalArgumentException;
}
