/*
 * A table name plus the alias a query uses to refer to it.
 */
package com.norlarel.daf.storage.api.query.reader;

public interface ITableWithAliasReader extends ITableReader {

    String getAlias();

}
