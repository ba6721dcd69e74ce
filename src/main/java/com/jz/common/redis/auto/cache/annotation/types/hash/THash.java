/*
 * Method-level, runtime-retained marker: keyArgsIndex defaults to -1 and supplementMethodName to
 * an empty string.
 */
package com.jz.common.redis.auto.cache.annotation.types.hash;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Hash缓存
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface THash {

    int keyArgsIndex() default -1;

    String supplementMethodName() default "";
}
