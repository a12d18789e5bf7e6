/*
 * Represents one row as named fields kept in insertion order, so iteration and toString follow the
 * order of addField calls. Subclasses fill it through the protected addField and setFieldValue.
 * Lookups go by exact field name.
 */
package com.norlarel.daf.storage.api.entity;

import java.sql.Types;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

public class Entity implements Iterable<EntityField> {
    private Map<String,EntityField> fields = new LinkedHashMap<String, EntityField>();

    @Override
    public Iterator<EntityField> iterator() {
        return fields.values().iterator();
    }

    /**
     * Null or blank names are rejected, but an unknown name returns null rather than throwing.
     */
    public EntityField fieldByName(String nameToFind) throws IllegalArgumentException {
        if(nameToFind==null||nameToFind.trim().isEmpty()){
            throw new IllegalArgumentException("Field name can not be empty or null");
        }
        return fields.get(nameToFind);
    }

    /**
     * Unlike fieldByName, a missing field is an error here, so values can only be set on fields
     * added earlier.
     */
    protected void setFieldValue(String fieldName,Object fieldValue) {
        EntityField field = fieldByName(fieldName);
        if(field==null){
            throw new RuntimeException("Can't find field with name '"+fieldName+"'");
        }
        field.setValue(fieldValue);
    }

    /**
     * A field whose name already exists replaces the old one and keeps the original position in
     * the order.
     */
    protected void addField(EntityField field) {
        fields.put(field.getName(),field);
    }


    @Override
    public String toString() {
        // Output starts with the runtime class name, e.g. Entity : [id=1 | name='Bob' |
        // born=NULL]. The builder is reused and reset for each field.
        StringJoiner sj = new StringJoiner(" | ",getClass().getSimpleName()+" : [","]");
        StringBuilder builder = new StringBuilder();
        fields.values().stream().forEach(f->{
            builder.setLength(0);
            if(f.getValue()!=null) {
                // A non-null value needs a non-null FieldInfo here. VARCHAR values are quoted;
                // INTEGER, DATE and every other type print as name=value.
                switch (f.getInfo().getDataType()){
                    case Types.INTEGER:{
                        builder.append(f.getName()).append("=").append(f.getValue());
                        break;
                    }
                    case Types.VARCHAR:{
                        builder.append(f.getName()).append("=").append("'").append(f.getValue()).append("'");
                        break;
                    }
                    case Types.DATE:{
                        builder.append(f.getName()).append("=").append(f.getValue());
                        break;
                    }
                    default:{
                        builder.append(f.toString());
                    }

                }
            }else{
                builder.append(f.getName()).append("=").append("NULL");
            }
            sj.add(builder.toString());
        });
        return sj.toString();
    }

    /**
     * Returns the live map, so changes made through it affect iteration and lookups.
     */
    protected Map<String, EntityField> getFields() {
        return fields;
    }
}
