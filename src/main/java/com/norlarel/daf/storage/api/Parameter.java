package com.norlarel.daf.storage.api;

/**
 * A named value for raw SQL: it is bound wherever the query says ":name".
 */
public class Parameter {
    private final String name;
    private final Object value;

    public Parameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
