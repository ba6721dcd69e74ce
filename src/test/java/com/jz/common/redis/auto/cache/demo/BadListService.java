package com.jz.common.redis.auto.cache.demo;

import com.jz.common.redis.auto.cache.annotation.definition.TCache;
import com.jz.common.redis.auto.cache.annotation.types.list.TList;

import java.util.List;

/**
 * A @TList method with no key argument on a class with no fixedKey; added to a context by hand.
 */
@TCache(keyPrefix = "t:bad:")
public class BadListService {

    @TList
    public List<String> noKey() {
        return null;
    }
}
