package com.norlarel.daf.storage.jdbc.entity;

import com.norlarel.daf.storage.api.entity.EntityFactory;
import com.norlarel.daf.storage.api.entity.EntityField;
import com.norlarel.daf.storage.api.entity.FieldInfo;
import com.norlarel.daf.storage.api.entity.exception.EntityCreationException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Entity factory, converts rows into entities.
 *
 * Every database row converted into {@link Row} entity.
 */
public class RowEntityFactory implements EntityFactory<ResultSet, Row> {

    /**
     * Information about fields of each row.
     */
    protected List<FieldInfo> fieldInfos;

    /**
     * Initializes factory with known fields.
     *
     * @param fieldInfoList list of fields
     */
    public RowEntityFactory(List<FieldInfo> fieldInfoList) {
        // The list is kept by reference, so refilling it in RSEntityCollection changes what this
        // factory sees.
        fieldInfos = fieldInfoList;
    }

    /**
     * Creates entity based on currently pointed row.
     *
     * @param resultSet SQL result set
     * @return entity object
     * @throws EntityCreationException if a column value could not be read
     */
    @Override
    public Row createEntity(ResultSet resultSet) throws EntityCreationException {
        try {
            Row row = new Row();

            for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                // The list must be in column order: column 3 reads fieldInfos.get(2). Fewer
                // entries than columns throws IndexOutOfBoundsException.
                FieldInfo fieldInfo = fieldInfos.get(i - 1);
                row.addField(
                    new EntityField(
                        fieldInfo.getFieldName(),
                        readValue(fieldInfo, resultSet.getObject(i)),
                        fieldInfo
                    )
                );
            }

            return row;
        } catch (SQLException e) {
            throw new EntityCreationException("Could not create row.", e);
        }
    }

    /**
     * Converts a column value before it is stored in the row; returns it unchanged by default.
     *
     * @param fieldInfo field info
     * @param value field value
     * @return value to store
     */
    protected Object readValue(FieldInfo fieldInfo, Object value) {
        // Subclasses override this to convert column values.
        return value;
    }
}
