/*
 * Method-level, runtime-retained marker; fieldName and useReturn must always be given, whereas
 * value, valueArgsIndex and keyArgsIndex fall back to empty, -1 and -1.
 */
package com.jz.common.redis.auto.cache.annotation.types.hash;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 进行redis的HashSet操作
 * fieldName指定HashSet的field
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface THashSet {

    int keyArgsIndex() default -1;

    String fieldName();

    String value() default "";

    int valueArgsIndex() default -1;

    boolean useReturn();
}
