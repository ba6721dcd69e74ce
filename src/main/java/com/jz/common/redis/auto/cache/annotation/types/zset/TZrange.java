/*
 * Method-level, runtime-retained marker with key, start and size argument positions (each -1 by
 * default), an order from the MapComparator.Order enum defaulting to ASC, and two flags off by
 * default.
 */
package com.jz.common.redis.auto.cache.annotation.types.zset;

import com.jz.common.utils.collection.MapComparator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 获取/缓存ZSet型数据
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TZrange {

    int keyArgsIndex() default -1;

    int startArgsIndex() default -1;

    int sizeArgsIndex() default -1;

    MapComparator.Order order() default MapComparator.Order.ASC;

    boolean existDel() default false;

    boolean alwaysExec() default false;
}
