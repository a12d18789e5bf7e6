/*
 * An empty interface standing for the end of a delete chain; it declares no methods.
 */
package com.norlarel.daf.storage.api.query.api.delete;

public interface IDeleteEndPart {
}
