/*
 * Checks a THash method: the key parameter must be a String, collection or array, and the return
 * type a collection, array or the domain class.
 */
package com.jz.common.redis.auto.cache.validate.types.hash;

import com.jz.common.redis.auto.cache.annotation.types.hash.THash;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.validate.types.AbstractValidate;

/**
 * description: hash注解校验
 */
public class THashValidate extends AbstractValidate<THash> {

    @Override
    protected void validate(TCacheDomain cache, THash hash) {
        this.validateKeyType(cache, hash.keyArgsIndex(), false);
        this.validateReturnType(cache, false, true, true);
    }

}
