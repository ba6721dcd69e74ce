/*
 * Same shape as TLpop: a runtime method marker with keyArgsIndex (-1), a constant size (0) and a
 * sizeArgsIndex (-1) argument position.
 */
package com.jz.common.redis.auto.cache.annotation.types.set;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 执行Set的spop操作
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TSpop {

    int keyArgsIndex() default -1;

    int size() default 0;

    int sizeArgsIndex() default -1;
}
