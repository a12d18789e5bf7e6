package com.norlarel.daf.storage.exception;

/**
 * Thrown when a query fails to run; the cause carries the driver's error.
 */
public class QueryExecutionException extends RuntimeException {

    public QueryExecutionException(Throwable cause) {
        super(cause);
    }
}
