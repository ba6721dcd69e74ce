package com.jz.common.redis.auto.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jz.common.redis.auto.cache.demo.BadListService;
import com.jz.common.redis.auto.cache.demo.ListService;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;

class AutoCacheDefinitionTest extends CacheTestSupport {

    @Autowired
    private ListService listService;

    @Test
    void validServiceStartsAndReachesRedis() {
        listService.get("s");
        assertEquals(3L, jedis.llen("t:list:s"));
    }

    @Test
    void badAnnotationStopsTheStart() {
        Exception e = assertThrows(Exception.class,
                () -> new SpringApplicationBuilder(TestApplication.class, BadListService.class).run().close());
        Throwable cause = ExceptionUtils.getRootCause(e);
        assertEquals(IllegalArgumentException.class, cause.getClass());
        assertEquals("invalid cache key config for [" + BadListService.class.getName() + ".noKey]", cause.getMessage());
    }
}
