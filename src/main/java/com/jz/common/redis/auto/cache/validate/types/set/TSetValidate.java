/*
 * Checks that a method annotated with TSet has a signature usable for a set read, and throws
 * IllegalArgumentException naming the method when it does not. A Collection parameter at
 * keyArgsIndex means many keys, so the return type must be a Map. Otherwise the return type must
 * be a Set, and the key is checked either through existFixedKey or through the parameter at
 * keyArgsIndex.
 */
package com.jz.common.redis.auto.cache.validate.types.set;

import com.jz.common.redis.auto.cache.annotation.types.set.TSet;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.validate.types.AbstractValidate;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class TSetValidate extends AbstractValidate<TSet> {


    @Override
    protected void validate(TCacheDomain cache, TSet set) {
        Class<?>[] parameterTypes = cache.getCurrentMethod().getParameterTypes();
        // A negative keyArgsIndex skips the Collection test, so the method is sent to the
        // single-key branch.
        if (set.keyArgsIndex() >= 0 && Collection.class.isAssignableFrom(parameterTypes[set.keyArgsIndex()])) {
            //多个key时返回类型须为Map
            Class<?> returnType = cache.getCurrentMethod().getReturnType();
            if (Map.class.isAssignableFrom(returnType)) {
                return;
            }
            throw new IllegalArgumentException("invalid return type for [" + getClassMethodName(cache) + "]");
        } else {
            //验证返回类型
            Class<?> returnType = cache.getCurrentMethod().getReturnType();
            if (!Set.class.isAssignableFrom(returnType)) {
                throw new IllegalArgumentException("invalid return type for [" + getClassMethodName(cache) + "]");
            }

            // With no parameters or a negative index there is no key argument to check, so
            // existFixedKey is called instead.
            if (null == parameterTypes || parameterTypes.length == 0 || set.keyArgsIndex() < 0) {
                existFixedKey(cache);
            } else {
                validateKeyType(cache, set.keyArgsIndex(), false, false);
            }
        }
    }

}
