/*
 * Checks that a TSpop-annotated method can pop from a set. It needs a pop count, a Set return type
 * and a key source, and if the count comes from an argument, that parameter must pass isInt. The
 * checks run in this order, and the first failure throws IllegalArgumentException.
 */
package com.jz.common.redis.auto.cache.validate.types.set;

import com.jz.common.redis.auto.cache.annotation.types.set.TSpop;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.validate.types.AbstractValidate;

import java.util.Set;

public class TSpopValidate extends AbstractValidate<TSpop> {


    @Override
    protected void validate(TCacheDomain cache, TSpop tSpop) {
        // A fixed size of 0 is allowed only when sizeArgsIndex points at an argument, so size 0
        // with a negative index is rejected.
        if (tSpop.size() == 0 && tSpop.sizeArgsIndex() < 0) {
            throw new IllegalArgumentException("invalid pop size for [" + getClassMethodName(cache) + "]");
        }

        //验证返回类型
        Class<?> returnType = cache.getCurrentMethod().getReturnType();
        if (!Set.class.isAssignableFrom(returnType)) {
            throw new IllegalArgumentException("invalid return type for [" + getClassMethodName(cache) + "]");
        }

        if (tSpop.keyArgsIndex() >= 0) {
            validateKeyType(cache, tSpop.keyArgsIndex(), false, false);
        } else {
            existFixedKey(cache);
        }

        if (tSpop.sizeArgsIndex() >= 0) {
            Class<?>[] parameterTypes = cache.getCurrentMethod().getParameterTypes();
            isInt(cache, parameterTypes[tSpop.sizeArgsIndex()]);
        }
    }
}
