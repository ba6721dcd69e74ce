/*
 * Checks a method annotated with THashIncrby. The key parameter is checked first, then the
 * increment, which comes either from the annotation's constant or from an int parameter.
 */
package com.jz.common.redis.auto.cache.validate.types.hash;

import com.jz.common.redis.auto.cache.annotation.types.hash.THashIncrby;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.validate.types.AbstractValidate;

/**
 * description: hash自增注解校验
 */
public class THashIncrbyValidate extends AbstractValidate<THashIncrby> {

    @Override
    protected void validate(TCacheDomain cache, THashIncrby hashIncrby) {

        this.validateKeyType(cache, hashIncrby.keyArgsIndex());

        // A constant increment of zero is rejected; any other constant passes without looking at
        // the parameters.
        if (!hashIncrby.useIncrbyArgsIndex()) {
            if (hashIncrby.incrbyVal() != 0) {
                return;
            }
            throw new IllegalArgumentException("invalid incrby value of [" + getClassMethodName(cache) + "]");
        }

        Class<?>[] parameterTypes = cache.getCurrentMethod().getParameterTypes();

        // Only the upper bound is checked here. The parameter at that index must then be int or
        // Integer, so index 1 on (String, long) fails.
        if (hashIncrby.incrbyArgsIndex() >= parameterTypes.length) {
            throw new IllegalArgumentException("invalid incrby args index of [" + getClassMethodName(cache) + "]");
        }

        // 数据类型
        this.isInt(cache, parameterTypes[hashIncrby.incrbyArgsIndex()]);
    }

}
