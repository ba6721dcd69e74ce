/*
 * Set-caching service whose class annotation selects the otherJedis bean. It is used to check that
 * a class can be served by a named cluster.
 */
package com.jz.common.redis.auto.cache.demo;

import com.google.common.collect.Sets;
import com.jz.common.redis.auto.cache.annotation.definition.TCache;
import com.jz.common.redis.auto.cache.annotation.types.set.TSet;

import java.util.Set;

import org.springframework.stereotype.Service;

@Service
@TCache(jedisBeanName = "otherJedis", keyPrefix = "t:named:")
public class NamedJedisService {

    @TSet(keyArgsIndex = 0)
    public Set<String> get(String id) {
        return Sets.newHashSet(id);
    }
}
