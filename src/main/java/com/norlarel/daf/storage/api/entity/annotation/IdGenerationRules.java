/*
 * Id generation rules; NONE, the only constant, is the default used by Id.
 */
package com.norlarel.daf.storage.api.entity.annotation;

public enum IdGenerationRules {
    NONE
}
