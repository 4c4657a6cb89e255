/*
 * Marker annotation for fields, kept at runtime so reflection can find fields flagged as unique
 * values.
 */
package com.galrenor.library.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UniqueValue {
}
