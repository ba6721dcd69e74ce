/*
 * Method-level, runtime-retained marker; fieldName and useIncrbyArgsIndex have no default and must
 * be set, while incrbyArgsIndex (-1) and incrbyVal (0) are optional.
 */
package com.jz.common.redis.auto.cache.annotation.types.hash;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 进行redis的HashIncrby操作
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface THashIncrby {

    int keyArgsIndex() default -1;

    String fieldName();

    boolean useIncrbyArgsIndex();

    int incrbyArgsIndex() default -1;

    int incrbyVal() default 0;
}
