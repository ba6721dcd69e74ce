/*
 * Checks a method annotated with TLpop. It needs a pop size, a collection or array return type,
 * and a key from either a String parameter or the fixed key.
 */
package com.jz.common.redis.auto.cache.validate.types.list;

import com.jz.common.redis.auto.cache.annotation.types.list.TLpop;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.validate.types.AbstractValidate;

/**
 * description: lpop注解校验
 */
public class TLpopValidate extends AbstractValidate<TLpop> {

    @Override
    protected void validate(TCacheDomain cache, TLpop pop) {

        // A constant size of zero is accepted only when sizeArgsIndex names a parameter instead.
        if (pop.size() == 0 && pop.sizeArgsIndex() < 0) {
            throw new IllegalArgumentException("invalid pop size for [" + getClassMethodName(cache) + "]");
        }

        // 返回值校验
        this.validateReturnType(cache, false, true, false);

        if (pop.keyArgsIndex() >= 0) {
            // 校验key类型
            this.validateKeyType(cache, pop.keyArgsIndex(), false, false);
        } else {
            // 校验固定key
            this.existFixedKey(cache);
        }

        if (pop.sizeArgsIndex() >= 0) {
            // The size parameter must be int or Integer.
            this.isInt(cache, cache.getCurrentMethod().getParameterTypes()[pop.sizeArgsIndex()]);
        }
    }
}
