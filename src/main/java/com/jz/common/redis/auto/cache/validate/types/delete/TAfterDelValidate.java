/*
 * Checks a method annotated with TAfterDel. When byReturn is set the key comes from the return
 * value, so only the return type is checked. Otherwise the key comes from a parameter or, failing
 * that, from the fixed key.
 */
package com.jz.common.redis.auto.cache.validate.types.delete;

import com.jz.common.redis.auto.cache.annotation.types.delete.TAfterDel;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.validate.types.AbstractValidate;
import com.jz.common.utils.text.StringTools;

/**
 * description: 执行后删除缓存注解校验
 */
public class TAfterDelValidate extends AbstractValidate<TAfterDel> {

    @Override
    protected void validate(TCacheDomain cache, TAfterDel after) {
        if (!after.byReturn()) {
            Class<?>[] parameterTypes = cache.getCurrentMethod().getParameterTypes();
            // A negative index or a method without parameters means there is no argument key; that
            // is accepted only when a fixed key is configured.
            if (after.keyArgsIndex() < 0 || null == parameterTypes || parameterTypes.length <= 0) {
                if (StringTools.isNotEmptyAndBlank(cache.getFixedKey())) {
                    return;
                }
                throw new IllegalArgumentException("nope parametric structure for [" + getClassMethodName(cache) + "]");
            }
            // 数据类型
            this.validateKeyType(cache, after.keyArgsIndex());
            return;
        }
        this.validateReturnType(cache);

    }

}
