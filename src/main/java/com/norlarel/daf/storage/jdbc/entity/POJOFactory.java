package com.norlarel.daf.storage.jdbc.entity;

import com.norlarel.daf.storage.api.entity.EntityFactory;
import com.norlarel.daf.storage.api.entity.exception.EntityCreationException;
import com.norlarel.daf.storage.impl.metadata.EntityMetadata;
import com.norlarel.daf.storage.impl.metadata.EntityMetadataStorage;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Converts POJOs from SQL result set.
 * <p>
 * Filter-out all columns not mapped to entity fields.
 *
 * @param <T> entity class
 */
public class POJOFactory<T> implements EntityFactory<ResultSet, T> {

    /**
     * Entity class.
     */
    protected final Class<T> entityClass;

    /**
     * Entity metadata.
     */
    protected final EntityMetadata entityMetadata;

    /**
     * Ctor.
     *
     * @param clz entity class
     */
    public POJOFactory(Class<T> clz) {
        entityClass = clz;
        // Metadata is looked up once per factory and reused for every row.
        entityMetadata = EntityMetadataStorage.getInstance().getMetadata(clz);
    }

    /**
     * Creates entity - POJO from SQL result set based on currently pointed row.
     *
     * @param resultSet SQL result set
     * @return entity object
     * @throws EntityCreationException if error occurred during creating
     */
    @Override
    public T createEntity(ResultSet resultSet) throws EntityCreationException {

        T entity = null;

        try {
            // The entity class needs an accessible no-arg constructor.
            entity = entityClass.newInstance();

            // go through all columns and set fields
            for(int i =1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                String colName = resultSet.getMetaData().getColumnName(i);
                EntityMetadata.ColumnMetadata columnMetadata = entityMetadata.getMetadataByColumnName(colName);
                String fieldName = columnMetadata == null ? null : columnMetadata.fieldName;

                Field f = null;
                // Matching ignores case and looks only at fields declared on entityClass itself,
                // not inherited ones; a column with no matching field is skipped.
                for (Field field : entityClass.getDeclaredFields()) {
                    if (field.getName().equalsIgnoreCase(fieldName)) {
                        f = field;
                        break;
                    }
                }

                if (f != null) {
                    // Needed to write private fields.
                    f.setAccessible(true);
                    setValueToField(entity, f, resultSet, i);
                }
            }

        } catch (Exception e) {
            // Any failure, including a type mismatch on a single column, fails the whole entity;
            // no partly filled object is returned.
            throw new EntityCreationException("Could not create entity.", e);
        }

        return entity;
    }

    /**
     * Sets field value based on result set value.
     *
     * @param entity entity
     * @param f entity field
     * @param rs result set
     * @param colNum column number
     * @throws SQLException if error occurred during conversion
     * @throws IllegalAccessException if error occurred during conversion
     */
    protected void setValueToField(final T entity, final Field f, final ResultSet rs, final int colNum) throws SQLException, IllegalAccessException {
        // try to convert value according to field type or SQL type

        if (f.getType() == String.class) {
            // all field values could be stringified
            f.set(entity, rs.getString(colNum));
            return;
        }

        // String fields were handled above; all other fields are converted by SQL column type.
        switch (rs.getMetaData().getColumnType(colNum)) {
            case Types.REAL:
                // A REAL column goes into a BigDecimal field through getBigDecimal; any other
                // field type gets the driver's object, which must be assignable or f.set throws.
                if (f.getType() == BigDecimal.class) {
                    f.set(entity, rs.getBigDecimal(colNum));
                    break;
                }
                f.set(entity, rs.getObject(colNum));
                break;
            case Types.DATE:
                // DATE columns only go into java.util.Date fields; any other non-String field type
                // fails.
                handleDateField(entity, f, rs.getDate(colNum));
                break;
            case Types.CLOB:
                handleClobField(entity, f, rs.getClob(colNum));
                break;
            case Types.BLOB:
                handleBlobField(entity, f, rs.getBlob(colNum));
                break;
            default:
                setValueToFieldEx(entity, f, rs, colNum);
        }
    }

    /**
     * Converts DATE field - string field converted by default.
     *
     * @param entity entity
     * @param f entity field
     * @param date date value
     * @throws SQLException if error occurred during conversion
     * @throws IllegalAccessException if error occurred during conversion
     */
    private void handleDateField(T entity, Field f, java.sql.Date date) throws SQLException, IllegalAccessException {
        if (f.getType() == java.util.Date.class) {
            // Copies the millisecond value, so the field holds a plain java.util.Date rather than
            // java.sql.Date; SQL NULL stays null.
            f.set(entity, date == null ? null : new java.util.Date(date.getTime()));
            return;
        }

        throw new EntityCreationException("Could not convert DATE field to " + f.getType());
    }

    /**
     * Gets result set value and set it to field.
     *
     * @param entity entity
     * @param f entity field
     * @param rs result set
     * @param colNum column id
     * @throws SQLException if error occurred during conversion
     * @throws IllegalAccessException if error occurred during conversion
     */
    protected void setValueToFieldEx(final T entity, final Field f, final ResultSet rs, final int colNum) throws SQLException, IllegalAccessException {
        // Field.set unwraps boxed values for primitive fields, but a SQL NULL into a primitive
        // field throws IllegalArgumentException.
        f.set(entity, rs.getObject(colNum));
    }

    /**
     * Converts BLOB field - to BLOB object by default.
     *
     * @param entity entity
     * @param f entity field
     * @param blob blob value
     * @throws SQLException if error occurred during conversion
     * @throws IllegalAccessException if error occurred during conversion
     */
    protected void handleBlobField(T entity, Field f, Blob blob) throws SQLException, IllegalAccessException {
        if (f.getType() == byte[].class) {
            // BLOB positions start at 1; SQL NULL stays null.
            f.set(entity, blob == null ? null : blob.getBytes(1, (int) blob.length()));
            return;
        }

        if (f.getType() == Blob.class) {
            // Stores the driver's Blob itself, so its content is read later through that object.
            f.set(entity, blob);
            return;
        }

        throw new EntityCreationException("Could not convert BLOB field to " + f.getType());
    }

    /**
     * Converts CLOB field - to String by default.
     *
     * @param entity entity
     * @param f entity field
     * @param clob clob value
     * @throws SQLException if error occurred during conversion
     * @throws IllegalAccessException if error occurred during conversion
     */
    protected void handleClobField(T entity, Field f, Clob clob) throws SQLException, IllegalAccessException {
        if (f.getType() == String.class) {
            // CLOB positions start at 1; SQL NULL stays null.
            f.set(entity, clob == null ? null : clob.getSubString(1, (int) clob.length()));
            return;
        }

        if (f.getType() == Clob.class) {
            // Stores the driver's Clob itself rather than its text.
            f.set(entity, clob);
            return;
        }

        throw new EntityCreationException("Could not convert CLOB field to " + f.getType());
    }
}
