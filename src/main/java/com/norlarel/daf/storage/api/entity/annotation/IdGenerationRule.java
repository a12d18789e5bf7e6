/*
 * Wraps an IdGenerationRules value so it can be nested inside Id.
 */
package com.norlarel.daf.storage.api.entity.annotation;

public @interface IdGenerationRule {
    public IdGenerationRules value();
}
