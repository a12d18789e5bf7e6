/*
 * Checks how selecting into annotated classes turns MariaDB column values into field values, led
 * by the field's type. It creates table measures on a freshly filled storage and reads it through
 * three classes mapped to that same table. FLOAT must arrive as BigDecimal and DATE as
 * java.util.Date, or either as its text when the field is a String. A column the field type can't
 * take must fail the read, and a selected column with no matching field is skipped.
 */
package com.norlarel.daf.storage.jdbc.mysql;

import com.norlarel.daf.storage.api.IStorage;
import com.norlarel.daf.storage.api.entity.IEntityCollection;
import com.norlarel.daf.storage.api.entity.annotation.Table;
import com.norlarel.daf.storage.api.entity.exception.EntityCreationException;
import com.norlarel.daf.storage.impl.OrderColumn;
import com.norlarel.daf.storage.impl.SelectColumn;

import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * POJOFactory's conversions of MariaDB column types, through select(Class).
 */
class POJOFactoryTest extends MySQLStorageTestBase {

    /**
     * Fields match columns by name; weight is read as BigDecimal and taken as java.util.Date.
     */
    @Table("measures")
    public static class Measure {
        private Integer id;
        private BigDecimal weight;
        private Date taken;
    }

    /**
     * The same three columns, each read into a String field.
     */
    @Table("measures")
    public static class MeasureText {
        private String id;
        private String weight;
        private String taken;
    }

    /**
     * Maps only taken, and as an Integer, which a DATE value can't fill; there is no id field.
     */
    @Table("measures")
    public static class WrongMeasure {
        private Integer taken;
    }

    @Test
    void columnsConvertByFieldAndColumnType() throws Exception {
        IStorage storage = open(true);
        storage.executeQuery("DROP TABLE IF EXISTS measures");
        storage.executeQuery("CREATE TABLE measures (id INT PRIMARY KEY, weight FLOAT, taken DATE)");
        // Row 2 has NULLs, so the null path for a Date field is checked as well.
        storage.executeQuery("INSERT INTO measures VALUES (1, 1.5, '2020-01-02'), (2, NULL, NULL)");

        List<Measure> measures = new ArrayList<>();
        // Ordered by id, so index 0 holds row 1 and index 1 holds row 2.
        try (IEntityCollection<Measure, ?> all = storage.select(Measure.class).orderBy(OrderColumn.order("id")).all()) {
            all.forEach(measures::add);
        }
        assertEquals(new BigDecimal("1.5"), measures.get(0).weight);
        // Exactly java.util.Date is expected, not a subclass such as java.sql.Date.
        assertEquals(Date.class, measures.get(0).taken.getClass());
        // java.sql.Date.valueOf gives midnight of that day in the JVM's default zone, so the
        // stored date must come back as that same instant.
        assertEquals(java.sql.Date.valueOf("2020-01-02").getTime(), measures.get(0).taken.getTime());
        assertNull(measures.get(1).taken);

        MeasureText text = storage.select(MeasureText.class).orderBy(OrderColumn.order("id")).first().get();
        assertEquals("1", text.id);
        assertEquals("1.5", text.weight);
        assertEquals("2020-01-02", text.taken);

        // Here the DATE column is selected into the Integer field, so building the object fails
        // instead of leaving the field null.
        assertThrows(EntityCreationException.class,
                () -> storage.select(WrongMeasure.class, SelectColumn.column("taken")).first());
        // A column that no field maps is skipped.
        assertNull(storage.select(WrongMeasure.class, SelectColumn.column("id")).first().get().taken);
    }
}
