/*
 * Class-level, runtime-retained settings for hash caching; like TCache it names a Jedis bean, an
 * expiry (600 seconds by default) and a key prefix, and subclasses inherit it.
 */
package com.jz.common.redis.auto.cache.annotation.definition;

import java.io.Serializable;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
@Documented
public @interface THashCache {

    String jedisBeanName() default "";

    /**
     * clazz and keyFieldName have no default, so each use of the annotation must supply both.
     */
    Class<? extends Serializable> clazz();

    String keyFieldName();

    int expireSec() default 600;

    String[] ignoreFieldName() default {};

    String keyPrefix() default "";
}
