/*
 * Runs the example end to end. It builds a JDBCStorageConfiguration from system properties and
 * opens the storage through the driver in try-with-resources. It then recreates the table, inserts
 * two Customer entities, updates one and deletes the other. After each step print selects the
 * table's rows again, so each listing shows the state the previous call left.
 */
package com.norlarel.daf.storage.example;

import com.norlarel.daf.storage.api.IStorage;
import com.norlarel.daf.storage.api.entity.annotation.Column;
import com.norlarel.daf.storage.api.entity.annotation.Id;
import com.norlarel.daf.storage.api.entity.annotation.NotColumn;
import com.norlarel.daf.storage.api.entity.annotation.Table;
import com.norlarel.daf.storage.impl.OrderColumn;
import com.norlarel.daf.storage.impl.WhereColumn;
import com.norlarel.daf.storage.jdbc.JDBCStorageConfiguration;
import com.norlarel.daf.storage.jdbc.mysql.MySQLStorageDriver;

import java.util.stream.Stream;

/**
 * The README's example: a MySQL storage on the local MariaDB server, one table, and an entity that
 * is inserted, selected, updated and deleted. The server is found through the system properties
 * daf.url, daf.user and daf.password, which default to the one scripts/start-mariadb.sh starts.
 */
public class Example {

    /**
     * A row of table example_customer.
     */
    @Table("example_customer")
    public static class Customer {
        /**
         * Marks id as the entity's key column.
         */
        @Id
        private Integer id;
        /**
         * With no annotation the field maps to a column of the same name, here name.
         */
        private String name;
        /**
         * Maps field town to column city, so the where clause in print filters on city, not town.
         */
        @Column("city")
        private String town;
        /**
         * Left out of the column mapping, so note is neither written nor read.
         */
        @NotColumn
        private String note;

        public Customer() {
        }

        Customer(Integer id, String name, String town) {
            this.id = id;
            this.name = name;
            this.town = town;
        }

        @Override
        public String toString() {
            return "Customer{id=" + id + ", name=" + name + ", town=" + town + "}";
        }
    }

    public static void main(String[] args) throws Exception {
        JDBCStorageConfiguration configuration = new JDBCStorageConfiguration("example", MySQLStorageDriver.DRIVER_NAME);
        // Each setting falls back to its default only when its system property is unset, so
        // running with -Ddaf.user=x replaces just the user.
        configuration.addParameter(JDBCStorageConfiguration.URL, System.getProperty("daf.url",
                "jdbc:mysql://127.0.0.1:3306/daf_test?generateSimpleParameterMetadata=true"));
        configuration.addParameter(JDBCStorageConfiguration.USER_NAME, System.getProperty("daf.user", "daf"));
        configuration.addParameter(JDBCStorageConfiguration.PASSWORD, System.getProperty("daf.password", "daf"));

        // The storage is closed when the block ends, even if a step throws.
        try (IStorage storage = new MySQLStorageDriver().createStorage(configuration)) {
            // Dropping first lets the example run again: CREATE TABLE would fail if the table were
            // left from an earlier run.
            storage.executeQuery("DROP TABLE IF EXISTS example_customer");
            storage.executeQuery("CREATE TABLE example_customer (id INT PRIMARY KEY, name VARCHAR(50), city VARCHAR(50))");

            Customer ada = new Customer(1, "Ada", "Oslo");
            Customer bob = new Customer(2, "Bob", "Bergen");
            storage.insert(ada).execute();
            storage.insert(bob).execute();
            print(storage, "Inserted:");

            // The field is changed in memory only; nothing reaches the table until update(bob)
            // runs.
            bob.town = "Oslo";
            storage.update(bob).execute();
            print(storage, "After updating Bob:");

            // Afterwards only Bob, id 2, now in Oslo, is listed.
            storage.delete(ada).execute();
            print(storage, "After deleting Ada:");
        }
    }

    private static void print(IStorage storage, String title) {
        System.out.println(title);
        // The stream is closed after printing, which releases the rows; the filter on Oslo and
        // Bergen covers every city the example writes, so every row is listed.
        try (Stream<Customer> customers = storage.select(Customer.class)
                .where(WhereColumn.columnExpr("city").in("Oslo", "Bergen"))
                .orderBy(OrderColumn.order("id")).all().stream()) {
            customers.forEach(customer -> System.out.println("  " + customer));
        }
    }
}
