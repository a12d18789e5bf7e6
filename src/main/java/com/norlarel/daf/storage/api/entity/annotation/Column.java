/*
 * Runtime field annotation naming the column a field maps to, with optional select and set
 * functions that default to empty.
 */
package com.norlarel.daf.storage.api.entity.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    public String value();
    public SelectFunction[] selectFunction() default {};
    public SetFunction[] setFunction() default {};
}
