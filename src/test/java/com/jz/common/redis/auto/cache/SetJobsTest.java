/*
 * Checks SetService's set annotations. The tests cover caching for one key, a collection key
 * returned as a map, a null key, pops sized by an argument, and replacing a cached set.
 */
package com.jz.common.redis.auto.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.jz.common.redis.auto.cache.demo.SetService;

import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class SetJobsTest extends CacheTestSupport {

    @Autowired
    private SetService setService;

    @BeforeEach
    void clearLoaded() {
        // SetService is a context-wide singleton, so its loaded record is cleared before each
        // test.
        setService.loaded().clear();
    }

    @Test
    void setCachesASingleKeyThenReturnsACollectionKeyAsAMap() {
        assertEquals(Sets.newHashSet("S1", "S2"), setService.get("S"));
        assertEquals(Sets.newHashSet("S1", "S2"), jedis.smembers("t:set:S"));
        // Answered from Redis: S's body ran once.
        assertEquals(Sets.newHashSet("S1", "S2"), setService.get("S"));

        // S is already cached, so only T runs through the body. The map still holds both, and
        // loaded ends as S, T.
        assertEquals(ImmutableMap.of("S", Sets.newHashSet("S1", "S2"), "T", Sets.newHashSet("T1", "T2")),
                setService.batch(Lists.newArrayList("S", "T")));
        assertEquals(Sets.newHashSet("T1", "T2"), jedis.smembers("t:set:T"));
        assertEquals(Lists.newArrayList("S", "T"), setService.loaded());
    }

    @Test
    void setWithANullKeyReturnsTheMethodResult() {
        // A null key gives back the body's own set.
        assertEquals(Sets.newHashSet("null1", "null2"), setService.get(null));
    }

    @Test
    void spopPopsTheCountOfItsSizeArgument() {
        jedis.sadd("t:set:P", "p1", "p2", "p3");
        // The count 2 comes from the second argument. Since SPOP picks members at random, the test
        // checks that popped and remaining together make the original set, and that one member is
        // left.
        Set<String> popped = setService.pop("P", 2);
        assertEquals(2, popped.size());
        assertEquals(Sets.newHashSet("p1", "p2", "p3"), Sets.union(popped, jedis.smembers("t:set:P")));
        assertEquals(1L, jedis.scard("t:set:P"));
        assertTrue(setService.loaded().isEmpty());
    }

    @Test
    void existDelReplacesTheCachedSetInsteadOfMergingIt() {
        // The first call stores R1. alwaysExec runs the body again, returning R2, and existDel
        // removes R1 so the set holds only R2.
        setService.refresh("R");
        assertEquals(Sets.newHashSet("R2"), setService.refresh("R"));
        assertEquals(Sets.newHashSet("R2"), jedis.smembers("t:set:R"));
    }
}
