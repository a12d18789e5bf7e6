/*
 * An empty step returned by delete limit and extended by IDeleteLimitPart.
 */
package com.norlarel.daf.storage.api.query.api.delete;

public interface IDeletePreEndPart {
}
