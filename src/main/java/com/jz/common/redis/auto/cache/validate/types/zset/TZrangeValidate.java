/*
 * Checks a TZrange-annotated method in this order: the key source, then the optional start and
 * size arguments through isInt, then the return type. A Map return passes directly, and anything
 * else goes to validateReturnType.
 */
package com.jz.common.redis.auto.cache.validate.types.zset;

import com.jz.common.redis.auto.cache.annotation.types.zset.TZrange;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.validate.types.AbstractValidate;

import java.util.Map;

public class TZrangeValidate extends AbstractValidate<TZrange> {


    @Override
    protected void validate(TCacheDomain cache, TZrange zrange) {
        if (zrange.keyArgsIndex() < 0) {
            existFixedKey(cache);
        } else {
            validateKeyType(cache, zrange.keyArgsIndex(), false, false);
        }

        // The paging arguments are checked only when both indexes are non-negative.
        if (zrange.startArgsIndex() >= 0 && zrange.sizeArgsIndex() >= 0) {
            Class<?>[] parameterTypes = cache.getCurrentMethod().getParameterTypes();

            isInt(cache, parameterTypes[zrange.startArgsIndex()]);
            isInt(cache, parameterTypes[zrange.sizeArgsIndex()]);
        }

        //验证返回类型
        Class<?> returnType = cache.getCurrentMethod().getReturnType();
        if (Map.class.isAssignableFrom(returnType)) {
            return;
        }

        validateReturnType(cache, false, true, false);
    }
}
