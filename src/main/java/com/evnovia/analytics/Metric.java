/*
 * Tags a getter with a metric key, kept at runtime for reflective lookup.
 */
package com.evnovia.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Metric {
    String key();
}
