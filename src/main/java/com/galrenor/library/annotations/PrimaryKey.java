/*
 * Marks a field as the primary key, readable by reflection at runtime; isAutoIncremented defaults
 * to false.
 */
package com.galrenor.library.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    boolean isAutoIncremented() default false ;
}
