/*
 * Checks a method annotated with TList in three stages: the return type, then the optional start
 * and size parameters, then the key source, which is either a parameter or the fixed key.
 */
package com.jz.common.redis.auto.cache.validate.types.list;

import com.jz.common.redis.auto.cache.annotation.types.list.TList;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.validate.types.AbstractValidate;

import java.util.Collection;
import java.util.Map;

/**
 * description: list注解校验
 */
public class TListValidate extends AbstractValidate<TList> {

    @Override
    protected void validate(TCacheDomain cache, TList list) {
        Class<?>[] parameterTypes = cache.getCurrentMethod().getParameterTypes();
        // A collection key returns early once a Map return is confirmed, so the start, size and
        // key-type checks are skipped; e.g. (List, int, int) returning a Map passes without the
        // int checks.
        if (list.keyArgsIndex() >= 0 && Collection.class.isAssignableFrom(parameterTypes[list.keyArgsIndex()])) {
            // key为集合时返回值须为Map
            Class<?> returnType = cache.getCurrentMethod().getReturnType();
            if (Map.class.isAssignableFrom(returnType)) {
                return;
            } else {
                throw new IllegalArgumentException("invalid return type for [" + getClassMethodName(cache) + "]");
            }
        } else {
            // 返回值校验
            this.validateReturnType(cache, false, true, false);
        }

        // Start and size are checked only when both indexes are set. maxIndex also covers the key
        // index, so one length check guards all three lookups.
        if (list.startArgsIndex() >= 0 && list.sizeArgsIndex() >= 0) {
            int maxIndex = Math.max(list.keyArgsIndex(), Math.max(list.startArgsIndex(), list.sizeArgsIndex()));
            if (parameterTypes.length <= maxIndex) {
                throw new IllegalArgumentException("invalid length of parametric for [" + getClassMethodName(cache) + "]");
            }

            this.isInt(cache, parameterTypes[list.startArgsIndex()]);
            this.isInt(cache, parameterTypes[list.sizeArgsIndex()]);
        }

        // The key parameter may only be a String here; without a key index, a fixed key is
        // required.
        if (null != parameterTypes && parameterTypes.length != 0 && list.keyArgsIndex() >= 0) {
            // 校验key类型
            this.validateKeyType(cache, list.keyArgsIndex(), false, false);
            return;
        }

        // 校验固定key
        this.existFixedKey(cache);
    }
}
