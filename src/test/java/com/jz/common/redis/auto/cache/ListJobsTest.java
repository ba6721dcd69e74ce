/*
 * Checks ListService's list annotations: caching capped at maxCount, page reads, null and
 * collection keys, and pops that never run the method.
 */
package com.jz.common.redis.auto.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.jz.common.redis.auto.cache.demo.ListService;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class ListJobsTest extends CacheTestSupport {

    @Autowired
    private ListService listService;

    /**
     * ListService is a context-wide singleton, so its record of loaded ids is cleared before each
     * test.
     */
    @BeforeEach
    void clearLoaded() {
        listService.loaded().clear();
    }

    @Test
    void listStoresAtMostMaxCountAndServesKeysAndPagesFromRedis() {
        // The first call returns the body's four values, but only three are stored, and the repeat
        // call returns those three.
        assertEquals(Lists.newArrayList("L1", "L2", "L3", "L4"), listService.get("L"));
        assertEquals(Lists.newArrayList("L1", "L2", "L3"), jedis.lrange("t:list:L", 0, -1));
        assertEquals(Lists.newArrayList("L1", "L2", "L3"), listService.get("L"));

        // Start 1 with size 2 gives P2 and P3, and start 2 gives only P3 because three values are
        // stored. P's body ran once in all.
        assertEquals(Lists.newArrayList("P2", "P3"), listService.page("P", 1, 2));
        assertEquals(Lists.newArrayList("P3"), listService.page("P", 2, 2));
        assertEquals(Lists.newArrayList("L", "P"), listService.loaded());
    }

    @Test
    void listWithANullKeyReturnsTheMethodResult() {
        // All four body values come back, not a list capped at three.
        assertEquals(Lists.newArrayList("null1", "null2", "null3", "null4"), listService.get(null));
    }

    @Test
    void listWithACollectionKeyRunsTheMethodForTheMissingKeysOnly() {
        jedis.rpush("t:list:A", "a");
        // A is already in Redis, so only B runs through the body and is stored. The returned map
        // joins both.
        assertEquals(ImmutableMap.of("A", Lists.newArrayList("a"), "B", Lists.newArrayList("B1", "B2")),
                listService.batch(Lists.newArrayList("A", "B")));
        assertEquals(Lists.newArrayList("B"), listService.loaded());
        assertEquals(Lists.newArrayList("B1", "B2"), jedis.lrange("t:list:B", 0, -1));
    }

    @Test
    void lpopPopsSizeValuesWithoutRunningTheMethod() {
        jedis.rpush("t:list:Q", "q1", "q2", "q3");
        // Size 2 pops q1 and q2 from the left, and the body never runs.
        assertEquals(Lists.newArrayList("q1", "q2"), listService.pop("Q"));
        assertEquals(Lists.newArrayList("q3"), jedis.lrange("t:list:Q", 0, -1));
        assertTrue(listService.loaded().isEmpty());
    }
}
