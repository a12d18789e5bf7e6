/*
 * Pairs a field name and a mutable value with its FieldInfo metadata; Entity keys these by name.
 */
package com.norlarel.daf.storage.api.entity;

public class EntityField {
    private Object value;
    private String name;
    private FieldInfo info;

    public EntityField(String fieldName, Object fieldValue, FieldInfo fieldInfo) {
        this.value = fieldValue;
        this.name = fieldName;
        this.info = fieldInfo;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object fieldValue) {
        this.value = fieldValue;
    }

    public String getName() {
        return name;
    }

    public FieldInfo getInfo() {
        return info;
    }

    /**
     * Used by Entity.toString for data types it does not format itself.
     */
    @Override
    public String toString() {
        return name+"="+value;
    }
}
