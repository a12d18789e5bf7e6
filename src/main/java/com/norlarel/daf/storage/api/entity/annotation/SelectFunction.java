/*
 * Runtime field annotation that names a constant by string within an enum class. It defaults to
 * SelectColumnFunctionType and the name NONE.
 */
package com.norlarel.daf.storage.api.entity.annotation;

import com.norlarel.daf.storage.api.query.api.select.SelectColumnFunctionType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SelectFunction {
    /**
     * The raw Enum bound lets any enum class be given.
     */
    public Class<? extends Enum> enumClass() default SelectColumnFunctionType.class;
    public String name() default "NONE";
}
