/*
 * Method-level, runtime-retained marker with one setting, keyArgsIndex, whose default -1 is no
 * valid argument position.
 */
package com.jz.common.redis.auto.cache.annotation.types.delete;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法执行前进行redis的删除
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TBeforeDel {

    int keyArgsIndex() default -1;
}
