/*
 * Class-level cache settings kept at runtime: Jedis bean name, expiry in seconds (600 by default),
 * fixed key, key prefix and a count limit (-1 by default); @Inherited passes them to subclasses of
 * an annotated class.
 */
package com.jz.common.redis.auto.cache.annotation.definition;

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
public @interface TCache {

    String jedisBeanName() default "";

    int expireSec() default 600;

    String fixedKey() default "";

    String keyPrefix() default "";

    int maxCount() default -1;
}
