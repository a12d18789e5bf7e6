/*
 * Unchecked error for failed storage setup, as configureStorage declares; the form that takes a
 * cause joins both messages with " : ".
 */
package com.norlarel.daf.storage.exception;

public class StorageCreationException extends RuntimeException {


    public StorageCreationException() {
    }

    public StorageCreationException(String message) {
        super(message);
    }

    public StorageCreationException(String message, Throwable cause) {
        super(message + " : " + cause.getMessage(), cause);
    }
}
