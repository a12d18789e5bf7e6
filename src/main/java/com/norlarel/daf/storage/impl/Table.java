/*
 * Names a table with an optional alias for queries; table() creates it from a name, and as() sets
 * the alias and returns the same object.
 */
package com.norlarel.daf.storage.impl;

import com.norlarel.daf.storage.api.query.api.ITableWithAlias;
import com.norlarel.daf.storage.api.query.reader.ITableWithAliasReader;

public final class Table implements ITableWithAlias, ITableWithAliasReader {
    private String name;
    /**
     * Starts as an empty string rather than null when as() is never called.
     */
    private String alias = "";

    public static ITableWithAlias table(String tableName) {
        Table table = new Table();
        table.setName(tableName);
        return table;
    }

    @Override
    public ITableWithAlias as(String tableAlias) {
        this.alias = tableAlias;
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    private void setName(String tableName) {
        this.name = tableName;
    }
}
