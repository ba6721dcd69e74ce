/*
 * Checks a TZrangeByScore-annotated method whose score range is bounded by two arguments. The key
 * source is checked first, then both score indexes must exist and pass isDouble. Optional paging
 * arguments must pass isInt, and the return type is checked last.
 */
package com.jz.common.redis.auto.cache.validate.types.zset;

import com.jz.common.redis.auto.cache.annotation.types.zset.TZrangeByScore;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.validate.types.AbstractValidate;

import java.util.Map;

public class TZrangeByScoreValidate extends AbstractValidate<TZrangeByScore> {


    @Override
    protected void validate(TCacheDomain cache, TZrangeByScore zrangeByScore) {
        if (zrangeByScore.keyArgsIndex() < 0) {
            existFixedKey(cache);
        } else {
            validateKeyType(cache, zrangeByScore.keyArgsIndex(), false, false);
        }

        // Both bounds must come from arguments, and a negative index for either fails here before
        // any parameter types are read.
        if (zrangeByScore.minScoreArgsIndex() < 0 || zrangeByScore.maxScoreArgsIndex() < 0) {
            throw new IllegalArgumentException("invalid length of parametric for [" + getClassMethodName(cache) +"]");
        }
        Class<?>[] parameterTypes = cache.getCurrentMethod().getParameterTypes();

        isDouble(cache, parameterTypes[zrangeByScore.minScoreArgsIndex()]);
        isDouble(cache, parameterTypes[zrangeByScore.maxScoreArgsIndex()]);

        // The start and size arguments are checked together only; one index set alone is not
        // type-checked.
        if (zrangeByScore.startArgsIndex() >= 0 && zrangeByScore.sizeArgsIndex() >= 0) {
            isInt(cache, parameterTypes[zrangeByScore.startArgsIndex()]);
            isInt(cache, parameterTypes[zrangeByScore.sizeArgsIndex()]);
        }

        //验证返回类型
        Class<?> returnType = cache.getCurrentMethod().getReturnType();
        // A Map return is accepted directly; any other type goes to validateReturnType.
        if (Map.class.isAssignableFrom(returnType)) {
            return;
        }

        validateReturnType(cache, false, true, false);
    }
}
