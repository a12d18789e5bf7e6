/*
 * Marker interface with no methods; the Order enum implements it for ASC, DESC and DEFAULT.
 */
package com.norlarel.daf.storage.api.query.api;

public interface IOrderType {
}
