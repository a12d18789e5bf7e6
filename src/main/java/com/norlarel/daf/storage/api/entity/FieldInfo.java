/*
 * Immutable metadata for a field: name, label, data type, size, read-only flag and description.
 */
package com.norlarel.daf.storage.api.entity;

public class FieldInfo {
    private String fieldName;
    private String fieldLabel;
    /**
     * Compared with java.sql.Types constants in Entity.toString. For example, Types.VARCHAR makes
     * a value print in quotes, while other codes print it bare.
     */
    private int dataType;
    private int dataSize;
    private boolean isReadonly;

    private String fieldDescription;


    public FieldInfo(String name, String label, int type, int size, boolean readonly, String description) {
        this.fieldName = name;
        this.fieldLabel = label;
        this.dataType = type;
        this.dataSize = size;
        this.isReadonly = readonly;
        this.fieldDescription = description;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public int getDataType() {
        return dataType;
    }

    public int getDataSize() {
        return dataSize;
    }

    public String getFieldDescription() {
        return fieldDescription;
    }

    public boolean isReadonly() {
        return isReadonly;
    }
}
