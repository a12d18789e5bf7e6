/*
 * Entity for the MySQL tests, mapped to table customers. Field town is read and written as column
 * city, and note is left out of the mapping. The package-private constructor, getters and setter
 * let the tests build rows and read them back.
 */
package com.norlarel.daf.storage.jdbc.mysql;

import com.norlarel.daf.storage.api.entity.annotation.Column;
import com.norlarel.daf.storage.api.entity.annotation.Id;
import com.norlarel.daf.storage.api.entity.annotation.NotColumn;
import com.norlarel.daf.storage.api.entity.annotation.Table;

import java.util.Date;

/**
 * A row of the test table customers.
 */
@Table("customers")
public class Customer {
    @Id
    private Integer id;
    private String name;
    @Column("city")
    private String town;
    /**
     * Compared in the tests against dates built at local midnight.
     */
    private Date born;
    /**
     * The initializer means a loaded Customer still holds this text, since the column mapping
     * never sets note.
     */
    @NotColumn
    private String note = "not stored";

    public Customer() {
    }

    Customer(Integer id, String name, String town, Date born) {
        this.id = id;
        this.name = name;
        this.town = town;
        this.born = born;
    }

    Integer getId() {
        return id;
    }

    String getName() {
        return name;
    }

    String getTown() {
        return town;
    }

    Date getBorn() {
        return born;
    }

    void setTown(String town) {
        this.town = town;
    }
}
