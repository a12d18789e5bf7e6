/*
 * Gives a query builder the plain name of a table a query targets.
 */
package com.norlarel.daf.storage.api.query.reader;

public interface ITableReader {

    String getName();

}
