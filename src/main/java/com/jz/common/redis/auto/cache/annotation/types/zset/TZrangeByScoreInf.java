/*
 * Method-level, runtime-retained marker like TZrange but with one score argument position and the
 * flags leftAll and rightAll, both false by default.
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
public @interface TZrangeByScoreInf {

    int keyArgsIndex() default -1;

    int startArgsIndex() default -1;

    int sizeArgsIndex() default -1;

    /**
     * Required: there is no default, so each use must give the score argument position.
     */
    int scoreArgsIndex();

    MapComparator.Order order() default MapComparator.Order.ASC;

    boolean leftAll() default false;

    boolean rightAll() default false;

    boolean existDel() default false;

    boolean alwaysExec() default false;
}
