/*
 * Derives table names, column mappings and id column or field names for entity classes by reading
 * annotations through reflection. Table names come from the Table annotation or from the class's
 * simple name. Column metadata covers each declared field not marked NotColumn, and resolves
 * optional select and set function enum constants named in the Column annotation. Id values are
 * read straight from an instance's declared field, either by a given name or by the name that the
 * shared EntityMetadataStorage records for the class.
 */
package com.norlarel.daf.storage.impl.utils;

import com.norlarel.daf.storage.api.entity.annotation.Column;
import com.norlarel.daf.storage.api.entity.annotation.Id;
import com.norlarel.daf.storage.api.entity.annotation.NotColumn;
import com.norlarel.daf.storage.api.entity.annotation.SelectFunction;
import com.norlarel.daf.storage.api.entity.annotation.SetFunction;
import com.norlarel.daf.storage.api.entity.annotation.Table;
import com.norlarel.daf.storage.api.query.api.ISetColumnFunctionType;
import com.norlarel.daf.storage.api.query.api.select.ISelectColumnFunctionType;
import com.norlarel.daf.storage.impl.metadata.EntityMetadata;
import com.norlarel.daf.storage.impl.metadata.EntityMetadataStorage;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    public static String parseTableFromClass(Class<?> clz) {
        if (clz.isAnnotationPresent(Table.class)) {
            Table annotation = clz.getAnnotation(Table.class);
            return annotation.value();
        } else {
            String table = clz.getSimpleName();
            // The suffix check is case-sensitive, so "OrderDTO" becomes "ORDER", "Invoice" becomes
            // "INVOICE", and "OrderDto" becomes "ORDERDTO".
            if (table.endsWith("DTO")) table = table.substring(0, table.length() - 3);
            return table.toUpperCase();
        }
    }

    public static String parseTableFromClass(Object entity) {
        if (entity == null) throw new NullPointerException();
        return parseTableFromClass(entity.getClass());
    }

    /**
     * Only fields declared on the class itself are read, so inherited fields give no columns, and
     * the order of the result follows getDeclaredFields.
     */
    public static List<EntityMetadata.ColumnMetadata> readColumnMapping(Class<?> clz) {
        List<EntityMetadata.ColumnMetadata> result = new ArrayList<>();

        // skip the synthetic field added by coverage instrumentation
        Arrays.stream(clz.getDeclaredFields()).filter(f -> !f.getName().equals("$jacocoData")).forEach(f -> {
            final EntityMetadata.ColumnMetadata columnMetadata = new EntityMetadata.ColumnMetadata();
            columnMetadata.fieldName = f.getName();
            if (f.isAnnotationPresent(Column.class)) {
                Column annotation = f.getAnnotation(Column.class);
                // Only the first SelectFunction entry is used; Enum.valueOf throws
                // IllegalArgumentException when the name matches no constant of the enum.
                if (annotation.selectFunction().length > 0) {
                    final SelectFunction funAnnotation = annotation.selectFunction()[0];
                    Object function = Enum.valueOf(funAnnotation.enumClass(), funAnnotation.name());
                    columnMetadata.columnFunction = (ISelectColumnFunctionType) function;
                }

                if (annotation.setFunction().length > 0) {
                    final SetFunction funAnnotation = annotation.setFunction()[0];
                    try {
                        // The set function is resolved by calling the enum's static valueOf
                        // through reflection, so the receiver passed to invoke is ignored; any
                        // reflective failure is rethrown unchecked with the cause attached.
                        final Class<?> cls = Class.forName(funAnnotation.enumClass().getCanonicalName(), false,
                                funAnnotation.enumClass().getClassLoader());
                        final Method mtd = cls.getDeclaredMethod("valueOf", String.class);
                        columnMetadata.setColumnFunction = (ISetColumnFunctionType) mtd.invoke(cls,
                                funAnnotation.name());
                    } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException
                            | IllegalAccessException e) {
                        throw new RuntimeException("", e);
                    }
                }
                columnMetadata.columnName = annotation.value();
                result.add(columnMetadata);
            } else if (!f.isAnnotationPresent(NotColumn.class)) {
                columnMetadata.columnName = f.getName();
                result.add(columnMetadata);
            }
        });
        return result;
    }

    public static Object getIDFieldValue(Object entity, String idFieldName) throws NoSuchFieldException, IllegalAccessException {
        if (entity == null || idFieldName == null) throw new NullPointerException();
        final Class clz = entity.getClass();
        final Field field = clz.getDeclaredField(idFieldName);
        // setAccessible lets private fields be read; a field declared only on a superclass makes
        // getDeclaredField throw NoSuchFieldException.
        field.setAccessible(true);
        return field.get(entity);
    }

    public static Object getIDFieldValue(Object entity) throws NoSuchFieldException, IllegalAccessException {
        if (entity == null) throw new NullPointerException();
        // Metadata for the entity's exact runtime class must already be held in the storage
        // singleton.
        final EntityMetadata metadata = EntityMetadataStorage.getInstance().getMetadata(entity.getClass());
        return getIDFieldValue(entity, metadata.getIdFieldName());
    }

    public static String getIDColumnName(Class<?> clz) {

        // The first Id field found wins, and its Column value takes precedence over its field
        // name.
        for (Field field : clz.getDeclaredFields()) {
            if (field.isAnnotationPresent(Id.class) && !field.getName().equals("$jacocoData")) {
                if (field.isAnnotationPresent(Column.class)) {
                    return field.getAnnotation(Column.class).value();
                }
                return field.getName();
            }
        }

        // Fallbacks are a field literally named "id", then the table name followed by "id": a
        // class Order without Table yields "ORDERid"; if neither field exists, an empty name is
        // returned.
        try {
            clz.getDeclaredField("id");
            return "id";
        } catch (NoSuchFieldException e) {
            try {
                String fieldName = parseTableFromClass(clz) + "id";
                clz.getDeclaredField(fieldName);
                return fieldName;
            } catch (NoSuchFieldException e1) {
                return "";
            }
        }
    }
}
