package com.norlarel.daf.storage.jdbc.entity;

import com.norlarel.daf.storage.api.entity.Entity;
import com.norlarel.daf.storage.api.entity.EntityField;

/**
 * Single DB row.
 *
 * Field setters are protected, so rows are filled by {@link RowEntityFactory}.
 */
public class Row extends Entity {

    /**
     * Set entity field value by name.
     */
    @Override
    protected void setFieldValue(String fieldName, Object fieldValue) {
        // Overridden only so RowEntityFactory, in this package, can call it; behaviour is
        // unchanged.
        super.setFieldValue(fieldName, fieldValue);
    }

    /**
     * Adds field to Row.
     *
     * @param field field
     */
    @Override
    protected void addField(EntityField field) {
        // Same reason as setFieldValue: widens access to this package.
        super.addField(field);
    }
}
