/*
 * Checks a TZrangeByScoreInf-annotated method, where one end of the score range is open and the
 * other comes from a single score argument. The key source is checked first. Next, the score index
 * must exist and leftAll or rightAll must be set. Then the argument types are checked with
 * isDouble and isInt, and the return type is checked last.
 */
package com.jz.common.redis.auto.cache.validate.types.zset;

import com.jz.common.redis.auto.cache.annotation.types.zset.TZrangeByScoreInf;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.validate.types.AbstractValidate;

import java.util.Map;

public class TZrangeByScoreInfValidate extends AbstractValidate<TZrangeByScoreInf> {


    @Override
    protected void validate(TCacheDomain cache, TZrangeByScoreInf zrangeInf) {
        if (zrangeInf.keyArgsIndex() < 0) {
            existFixedKey(cache);
        } else {
            validateKeyType(cache, zrangeInf.keyArgsIndex(), false, false);
        }

        if (zrangeInf.scoreArgsIndex() < 0) {
            throw new IllegalArgumentException("invalid length of parametric for [" + getClassMethodName(cache) + "]");
        }

        // If both flags are false there is no open end, so the method is rejected; both flags set
        // to true passes this check.
        if (!zrangeInf.leftAll() && !zrangeInf.rightAll()) {
            throw new IllegalArgumentException("invalid zrange -inf/+inf config info for [" + getClassMethodName(cache) +"]");
        }

        Class<?>[] parameterTypes = cache.getCurrentMethod().getParameterTypes();

        isDouble(cache, parameterTypes[zrangeInf.scoreArgsIndex()]);

        // Paging arguments are type-checked only when both the start and size indexes are set; if
        // only one is set, neither is checked.
        if (zrangeInf.startArgsIndex() >= 0 && zrangeInf.sizeArgsIndex() >= 0) {
            isInt(cache, parameterTypes[zrangeInf.startArgsIndex()]);
            isInt(cache, parameterTypes[zrangeInf.sizeArgsIndex()]);
        }

        //验证返回类型
        Class<?> returnType = cache.getCurrentMethod().getReturnType();
        // A Map return is accepted at once and skips validateReturnType.
        if (Map.class.isAssignableFrom(returnType)) {
            return;
        }

        validateReturnType(cache, false, true, false);
    }
}
