/*
 * Method-level, runtime-retained marker with a key argument position (default -1) and two flags,
 * existDel and alwaysExec, both false unless set.
 */
package com.jz.common.redis.auto.cache.annotation.types.set;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 获取/缓存Set型数据
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TSet {

    int keyArgsIndex() default -1;

    boolean existDel() default false;

    boolean alwaysExec() default false;
}
