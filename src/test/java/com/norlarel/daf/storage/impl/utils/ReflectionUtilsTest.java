/*
 * Checks how ReflectionUtils reads table names, key column names and the column mapping from
 * entity classes. Each nested class sets up one case: annotated, only @Id, a field named id, a
 * field ending in id, or no key at all.
 */
package com.norlarel.daf.storage.impl.utils;

import com.norlarel.daf.storage.api.entity.annotation.Column;
import com.norlarel.daf.storage.api.entity.annotation.Id;
import com.norlarel.daf.storage.api.entity.annotation.NotColumn;
import com.norlarel.daf.storage.api.entity.annotation.SetFunction;
import com.norlarel.daf.storage.api.entity.annotation.Table;
import com.norlarel.daf.storage.api.query.api.SetColumnFunctionType;
import com.norlarel.daf.storage.impl.metadata.EntityMetadata;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ReflectionUtilsTest {

    @Table("people")
    static class Person {
        @Id
        @Column("person_id")
        private int key;
        @Column(value = "born_on", setFunction = @SetFunction(name = "AS_DATE"))
        private String born;
        @NotColumn
        private String cache;
        private String name;
    }

    static class UserDTO {
        @Id
        private int number;
    }

    static class Account {
        private int id;
    }

    static class OrderDTO {
        private int ORDERid;
    }

    /**
     * Has no field the key lookup picks, so it yields an empty string.
     */
    static class Note {
        private String text;
    }

    @Test
    void tableNames() {
        assertEquals("people", ReflectionUtils.parseTableFromClass(Person.class));
        // Passes an instance rather than a class, so the overload that takes an object is covered
        // too.
        assertEquals("USER", ReflectionUtils.parseTableFromClass(new UserDTO()));
        assertEquals("ACCOUNT", ReflectionUtils.parseTableFromClass(Account.class));
    }

    @Test
    void idColumnNames() {
        assertEquals("person_id", ReflectionUtils.getIDColumnName(Person.class));
        assertEquals("number", ReflectionUtils.getIDColumnName(UserDTO.class));
        assertEquals("id", ReflectionUtils.getIDColumnName(Account.class));
        assertEquals("ORDERid", ReflectionUtils.getIDColumnName(OrderDTO.class));
        assertEquals("", ReflectionUtils.getIDColumnName(Note.class));
    }

    @Test
    void columnMappingSkipsNotColumnsAndReadsAnnotations() {
        List<EntityMetadata.ColumnMetadata> mapping = ReflectionUtils.readColumnMapping(Person.class);

        // Pairs are expected in field declaration order, with cache left out and name kept as its
        // own column name.
        assertEquals(List.of("key>person_id", "born>born_on", "name>name"),
                mapping.stream().map(m -> m.fieldName + ">" + m.columnName).collect(Collectors.toList()));
        assertEquals(SetColumnFunctionType.AS_DATE, mapping.get(1).setColumnFunction);
        // A field with no set function gets NONE, not null.
        assertEquals(SetColumnFunctionType.NONE, mapping.get(2).setColumnFunction);
    }
}
