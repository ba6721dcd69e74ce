/*
 * Method-level, runtime-retained marker with three argument positions (key, start, size), each
 * defaulting to -1, plus flags: rightPush on by default, existDel and alwaysExec off.
 */
package com.jz.common.redis.auto.cache.annotation.types.list;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 获取/缓存List型数据
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TList {

    int keyArgsIndex() default -1;

    int startArgsIndex() default -1;

    int sizeArgsIndex() default -1;

    boolean rightPush() default true;

    boolean existDel() default false;

    boolean alwaysExec() default false;
}
