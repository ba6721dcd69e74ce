/*
 * Method-level, runtime-retained marker carrying TZrange's settings plus two score argument
 * positions; key, start and size positions default to -1 and order to ASC.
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
public @interface TZrangeByScore {

    int keyArgsIndex() default -1;

    int startArgsIndex() default -1;

    int sizeArgsIndex() default -1;

    /**
     * Neither score position has a default, so every use must name both score arguments;
     * dislodgeLeft and dislodgeRight below default to false.
     */
    int minScoreArgsIndex();

    int maxScoreArgsIndex();

    boolean dislodgeLeft() default false;

    boolean dislodgeRight() default false;

    MapComparator.Order order() default MapComparator.Order.ASC;

    boolean existDel() default false;

    boolean alwaysExec() default false;
}
