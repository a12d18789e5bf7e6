/*
 * Runtime field annotation, like SelectFunction, that names a constant by string in a class
 * defaulting to SetColumnFunctionType.
 */
package com.norlarel.daf.storage.api.entity.annotation;

import com.norlarel.daf.storage.api.query.api.SetColumnFunctionType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SetFunction {
    /**
     * Members are implicitly public; the raw Class type accepts any class, not only enums.
     */
    Class enumClass() default SetColumnFunctionType.class;
    String name() default "NONE";
}
