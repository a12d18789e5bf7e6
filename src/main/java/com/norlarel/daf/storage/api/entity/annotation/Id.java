/*
 * Runtime field annotation marking an identifier field; its generation rule defaults to
 * IdGenerationRules.NONE.
 */
package com.norlarel.daf.storage.api.entity.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
    public IdGenerationRule generationRule() default @IdGenerationRule(IdGenerationRules.NONE);
}
