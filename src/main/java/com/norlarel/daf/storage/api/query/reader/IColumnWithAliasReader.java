/*
 * Reader view of a column that adds access to its alias.
 */
package com.norlarel.daf.storage.api.query.reader;

public interface IColumnWithAliasReader extends IColumnReader {
    String getAlias();
}
