/*
 * Checks a method annotated with TBeforeDel, whose key must come from a parameter or from the
 * fixed key; the return type is not examined.
 */
package com.jz.common.redis.auto.cache.validate.types.delete;

import com.jz.common.redis.auto.cache.annotation.types.delete.TBeforeDel;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.validate.types.AbstractValidate;
import com.jz.common.utils.text.StringTools;

/**
 * description: 执行前删除缓存注解校验
 */
public class TBeforeDelValidate extends AbstractValidate<TBeforeDel> {

    @Override
    protected void validate(TCacheDomain cache, TBeforeDel before) {
        Class<?>[] parameterTypes = cache.getCurrentMethod().getParameterTypes();
        // With no usable argument index the fixed key decides. Otherwise the indexed parameter
        // must be a String, collection, array or the domain class.
        if (before.keyArgsIndex() < 0 || null == parameterTypes || parameterTypes.length <= 0) {
            if (StringTools.isNotEmptyAndBlank(cache.getFixedKey())) {
                return;
            }
            throw new IllegalArgumentException("nope parametric structure for [" + getClassMethodName(cache) + "]");
        }
        // 数据类型
        this.validateKeyType(cache, before.keyArgsIndex());
    }

}
