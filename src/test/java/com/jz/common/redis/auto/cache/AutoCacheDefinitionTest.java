/*
 * Checks how the library sets itself up from class and method annotations. A valid service starts
 * and writes to Redis, and a bad annotation stops the application start with an
 * IllegalArgumentException naming the method. A class naming a jedis bean is served by that
 * cluster.
 */
package com.jz.common.redis.auto.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jz.common.redis.auto.cache.annotation.definition.TCache;
import com.jz.common.redis.auto.cache.demo.BadListService;
import com.jz.common.redis.auto.cache.demo.ListService;
import com.jz.common.redis.auto.cache.demo.NamedJedisService;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.tool.JedisClusterFactoryTool;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.builder.SpringApplicationBuilder;

import redis.clients.jedis.JedisCluster;

class AutoCacheDefinitionTest extends CacheTestSupport {

    @Autowired
    private ListService listService;

    @Test
    void validServiceStartsAndReachesRedis() {
        listService.get("s");
        // ListService caps stored lists at maxCount 3, so the four values get returns leave three
        // entries.
        assertEquals(3L, jedis.llen("t:list:s"));
    }

    @Test
    void badAnnotationStopsTheStart() {
        // BadListService is added as a second source. If the start wrongly succeeds, the context
        // is closed before assertThrows fails.
        Exception e = assertThrows(Exception.class,
                () -> new SpringApplicationBuilder(TestApplication.class, BadListService.class).run().close());
        // Spring can wrap the failure in its own start-up exceptions, so the root cause is what
        // gets compared.
        Throwable cause = ExceptionUtils.getRootCause(e);
        assertEquals(IllegalArgumentException.class, cause.getClass());
        // The message names the class and method whose key config is invalid, here noKey.
        assertEquals("invalid cache key config for [" + BadListService.class.getName() + ".noKey]", cause.getMessage());
    }

    @Test
    void aClassWithJedisBeanNameUsesTheNamedCluster(@Autowired NamedJedisService namedJedisService,
            @Autowired JedisClusterFactoryTool factoryTool, @Autowired @Qualifier("otherJedis") JedisCluster otherJedis) {
        namedJedisService.get("n");
        // In the test application both clusters point to the same host and port, so the primary
        // jedis can read what otherJedis wrote.
        assertEquals(1L, jedis.scard("t:named:n"));
        // The factory resolves the class's jedisBeanName to the otherJedis bean itself, not to the
        // primary cluster.
        assertSame(otherJedis, factoryTool.getJedisCluster(TCacheDomain.of(NamedJedisService.class.getAnnotation(TCache.class))));
    }
}
