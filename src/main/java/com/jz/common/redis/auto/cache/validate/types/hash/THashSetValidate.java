/*
 * Checks a method annotated with THashSet. After the key parameter, the stored value is looked for
 * in order: the return type, a non-blank constant value, then a parameter at valueArgsIndex. The
 * first source that applies ends the check.
 */
package com.jz.common.redis.auto.cache.validate.types.hash;

import com.jz.common.redis.auto.cache.annotation.types.hash.THashSet;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.validate.types.AbstractValidate;
import com.jz.common.utils.text.StringTools;

/**
 * description: hash设值注解校验
 */
public class THashSetValidate extends AbstractValidate<THashSet> {

    @Override
    protected void validate(TCacheDomain cache, THashSet hashSet) {

        this.validateKeyType(cache, hashSet.keyArgsIndex());

        // With useReturn set, the return type must be a String, collection, array or the domain
        // class.
        if (hashSet.useReturn()) {
            // 数据类型
            validateClassType(cache, cache.getCurrentMethod().getReturnType());
            return;
        }

        if (StringTools.isNotEmptyAndBlank(hashSet.value())) {
            return;
        }

        // The value parameter must be in range and be a String or the domain class; unlike the
        // return case, collections and arrays fail here.
        if (hashSet.valueArgsIndex() >= 0 && hashSet.valueArgsIndex() < cache.getCurrentMethod().getParameterCount()) {
            Class<?>[] parameterTypes = cache.getCurrentMethod().getParameterTypes();
            // 数据类型
            this.validateClassType(cache, parameterTypes[hashSet.valueArgsIndex()], true, false, true);
            return;
        }
        throw new IllegalArgumentException("invalid hashset args index of [" + getClassMethodName(cache) + "]");
    }

}
