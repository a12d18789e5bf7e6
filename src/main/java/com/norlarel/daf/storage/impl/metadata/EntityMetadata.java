/*
 * Holds the mapping of one entity class to its table: the table name, the primary key column and a
 * list of field-to-column pairs. Column names are matched ignoring case. It turns the list into
 * SelectColumn arrays for selects, and into SetColumn arrays for inserts and updates, with values
 * read from the entity's fields by reflection. Output arrays keep the list's order.
 */
package com.norlarel.daf.storage.impl.metadata;

import com.norlarel.daf.storage.api.query.api.ISetColumnFunctionType;
import com.norlarel.daf.storage.api.query.api.SetColumnFunctionType;
import com.norlarel.daf.storage.api.query.api.select.ISelectColumnFunctionType;
import com.norlarel.daf.storage.api.query.api.select.SelectColumnFunctionType;
import com.norlarel.daf.storage.impl.SelectColumn;
import com.norlarel.daf.storage.impl.SetColumn;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Entity metadata.
 */
public class EntityMetadata {

    // Primary key column name.
    private String idColumn;
    // Table where entity should be inserted(or mapped to).
    private String table;
    // Columns metadata.
    private List<ColumnMetadata> columnMetadata;

    public EntityMetadata(String idColumnName, String tableName, List<ColumnMetadata> metadata) {
        this.idColumn = idColumnName;
        this.table = tableName;
        this.columnMetadata = metadata;
    }

    public String getIdColumnName() {
        return this.idColumn;
    }

    /**
     * Finds the id column's entry ignoring case; if no entry matches, Optional.get throws
     * NoSuchElementException.
     */
    public String getIdFieldName() {
        return columnMetadata.stream()
                .filter(m -> m.columnName.equalsIgnoreCase(this.idColumn))
                .findFirst().get().fieldName;
    }

    public String getTableName() {
        return this.table;
    }

    /**
     * Returns the first entry whose column name matches ignoring case, or null when none matches.
     */
    public ColumnMetadata getMetadataByColumnName(String columnName) {
        return columnMetadata.stream()
                .filter(m -> m.columnName.equalsIgnoreCase(columnName))
                .findFirst().orElse(null);
    }

    /**
     * An unknown column name makes the lookup return null, so this throws NullPointerException.
     */
    public String getEntityFieldNameByColumnName(String columnName) {
        return getMetadataByColumnName(columnName).fieldName;
    }

    public SelectColumn[] buildColumnListForSelect() {
        List<SelectColumn> columns = columnMetadata.stream()
                .map(metadata -> {
                    SelectColumn column = (SelectColumn) SelectColumn.column(metadata.columnName);
                    // NONE is the default, so a function is attached only to columns whose
                    // metadata sets one.
                    if (metadata.columnFunction != SelectColumnFunctionType.NONE) {
                        column.setSelectColumnFunction(metadata.columnFunction);
                    }
                    return column;
                })
                .collect(Collectors.toList());

        if (columns.size() == 0) {
            return new SelectColumn[0];
        }

        return columns.toArray(new SelectColumn[columns.size()]);
    }

    public SetColumn[] buildSetColumnListForUpdate(Object entity) {

        // The primary key is filtered out ignoring case, so with id column "ID" an entry named
        // "id" is also skipped; insert below keeps it.
        List<SetColumn> columns = columnMetadata.stream()
                .filter(metadata -> !idColumn.equalsIgnoreCase(metadata.columnName))//Skip primary key.
                .map(metadata -> buildSetColumnFromMetadata(metadata, entity))
                .collect(Collectors.toList());

        if (columns.size() == 0) {
            return new SetColumn[0];
        }

        return columns.toArray(new SetColumn[columns.size()]);
    }

    public SetColumn[] buildSetColumnListForInsert(Object entity) {
        List<SetColumn> columns = columnMetadata.stream()
                .map(metadata -> buildSetColumnFromMetadata(metadata, entity))
                .collect(Collectors.toList());

        if (columns.size() == 0) {
            return new SetColumn[0];
        }

        return columns.toArray(new SetColumn[columns.size()]);
    }

    private SetColumn buildSetColumnFromMetadata(ColumnMetadata metadata, Object entity) {
        try {
            // getDeclaredField looks only at the entity's own class, so a field declared in a
            // superclass raises NoSuchFieldException, which is rethrown wrapped in
            // RuntimeException.
            Field f = entity.getClass().getDeclaredField(metadata.fieldName);
            // Needed to read private fields; the value is read once here, so later changes to the
            // entity do not reach the built SetColumn.
            f.setAccessible(true);
            SetColumn column = (SetColumn) SetColumn.set(metadata.columnName, f.get(entity));
            if (metadata.setColumnFunction != SetColumnFunctionType.NONE) {
                column.withFunction(metadata.setColumnFunction);
            }
            return column;
        } catch (NoSuchFieldException | IllegalAccessException exp) {
            throw new RuntimeException(exp);
        }
    }

    /**
     * Entity column metadata.
     */
    public static class ColumnMetadata {
        public String fieldName;
        public String columnName;
        /**
         * The NONE defaults let entries without a function skip the withFunction and
         * setSelectColumnFunction calls.
         */
        public ISelectColumnFunctionType columnFunction = SelectColumnFunctionType.NONE;
        public ISetColumnFunctionType setColumnFunction = SetColumnFunctionType.NONE;
    }
}
