package com.norlarel.daf.storage.api.query.reader;

/**
 * Read side of a column, used when a query is turned into its executable form.
 */
public interface IColumnReader {

    /**
     * Returns column name
     * @return
     */
    String getColumnName();
}
