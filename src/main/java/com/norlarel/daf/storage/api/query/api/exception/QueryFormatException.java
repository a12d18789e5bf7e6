/*
 * An unchecked exception declared by the where column comparison methods, built with or without a
 * message.
 */
package com.norlarel.daf.storage.api.query.api.exception;

public class QueryFormatException extends RuntimeException {

    public QueryFormatException() {
    }

    public QueryFormatException(String message) {
        super(message);
    }
}
