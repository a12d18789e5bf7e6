package com.norlarel.daf.storage.api.entity.exception;

/**
 * Thrown when an entity can't be built from its source. Unchecked, so factories may throw it
 * without declaring it.
 */
public class EntityCreationException extends RuntimeException {

    public EntityCreationException(String message) {
        super(message);
    }

    public EntityCreationException(String message, Throwable cause) {
        super(message, cause);
    }
}
