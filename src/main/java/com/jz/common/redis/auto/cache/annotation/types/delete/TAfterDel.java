/*
 * Method-level marker read at runtime; keyArgsIndex defaults to -1, which is no valid argument
 * position, and byReturn defaults to false.
 */
package com.jz.common.redis.auto.cache.annotation.types.delete;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法执行后进行redis的删除
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Inherited
@Documented
public @interface TAfterDel {

    int keyArgsIndex() default -1;

    boolean byReturn() default false;
}
