/*
 * Holds a storage's id, driver name and a map of extra parameters. Equality and hashing cover all
 * three, so configurations compare by value.
 */
package com.norlarel.daf.storage.api;

import java.util.HashMap;
import java.util.Map;

public class StorageConfiguration {
    private String id;
    private String driver;
    private Map<String, Object> configuration;

    public StorageConfiguration() {
        this.configuration = new HashMap<String, Object>();
    }

    public StorageConfiguration(String id, String driver) {
        this.configuration = new HashMap<String, Object>();
        this.id = id;
        this.driver = driver;
    }

    /**
     * The given map is kept by reference, so later changes to it show through getConfiguration, is
     * and equals. It must be non-null for is and addParameter to work.
     */
    public StorageConfiguration(String id, String driver, Map<String, Object> configuration) {
        this.configuration = configuration;
        this.id = id;
        this.driver = driver;
    }

    public String getId() {
        return id;
    }

    public String getDriver() {
        return driver;
    }

    public Map<String, Object> getConfiguration() {
        return configuration;
    }
    
    /**
     * True only when the value is present and its toString equals "true" ignoring case. For
     * example, Boolean.TRUE or "TRUE" give true, while "yes", 1 or a missing key give false.
     */
    public boolean is(String key){
        return this.configuration.get(key)!=null&&Boolean.parseBoolean(this.configuration.get(key).toString());
    }

    /**
     * Overwrites any earlier value stored under the same key.
     */
    public void addParameter(String key, Object value){
        this.configuration.put(key,value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof StorageConfiguration)) return false;

        StorageConfiguration that = (StorageConfiguration) o;

        // Needs id and driver to be non-null, as the two- and three-argument constructors can set
        // them; the no-arg constructor leaves them null, and then this throws
        // NullPointerException.
        return id.equals(that.id) && driver.equals(that.driver) && configuration.equals(that.configuration);

    }

    @Override
    public int hashCode() {
        // Combines the three hashes with the multiplier 31 over the same fields that equals
        // compares, and likewise needs id and driver to be non-null.
        int result = id.hashCode();
        result = 31 * result + driver.hashCode();
        result = 31 * result + configuration.hashCode();
        return result;
    }


    @Override
    public String toString() {
        return "StorageConfiguration{" +
                "id='" + id + '\'' +
                ", driver='" + driver + '\'' +
                ", configuration=" + configuration +
                '}';
    }
}
