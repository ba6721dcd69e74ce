/*
 * Checks ZSetService's sorted-set reads: the whole set or a page, a null key, score ranges with
 * inclusive or exclusive bounds, and ranges open at one end.
 */
package com.jz.common.redis.auto.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Lists;
import com.jz.common.redis.auto.cache.demo.ZSetService;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class ZSetJobsTest extends CacheTestSupport {

    @Autowired
    private ZSetService zsetService;

    /**
     * Copies keys in the map's iteration order, which is what the assertions compare.
     */
    private static Object keys(Map<String, Double> result) {
        return Lists.newArrayList(result.keySet());
    }

    @Test
    void zrangeCachesTheWholeSetOrAPage() {
        // The call counter carries over from earlier tests in the shared context, so only its
        // growth is checked.
        int calls = zsetService.calls();
        assertEquals(Lists.newArrayList("a", "b", "c", "d"), keys(zsetService.all("Z2")));
        assertEquals(4L, jedis.zcard("t:z:Z2"));
        long ttl = jedis.ttl("t:z:Z2");
        // The class's expireSec sets the TTL. The check only needs it positive and at most 120
        // seconds.
        assertTrue(ttl > 0 && ttl <= 120, "expireSec of the class sets the TTL, was " + ttl);
        assertEquals(Lists.newArrayList("a", "b", "c", "d"), keys(zsetService.all("Z2")));
        // The repeat read ran nothing more: one call in all.
        assertEquals(calls + 1, zsetService.calls());

        // The two pages of Z3 together add only one call, so the second page is read from what the
        // first one cached.
        assertEquals(Lists.newArrayList("c", "b"), keys(zsetService.page("Z3", 1, 2)));
        assertEquals(Lists.newArrayList("b", "a"), keys(zsetService.page("Z3", 2, 2)));
        assertEquals(calls + 2, zsetService.calls());
    }

    @Test
    void zrangeWithANullKeyReturnsTheMethodResult() {
        assertEquals(Lists.newArrayList("a", "b", "c", "d"), keys(zsetService.all(null)));
    }

    @Test
    void zrangeByScoreKeepsItsBoundsOrMakesThemExclusive() {
        assertEquals(Lists.newArrayList("b", "c"), keys(zsetService.between("B", 2.0, 3.0)));
        // The open range 1.0 to 4.0 is expected to give the same b, c as the closed range 2.0 to
        // 3.0.
        assertEquals(Lists.newArrayList("b", "c"), keys(zsetService.strictlyBetween("B", 1.0, 4.0)));
    }

    @Test
    void zrangeByScoreInfReadsFromMinusOrToPlusInfinity() {
        // upTo reads from minus infinity to 2.0, and from reads from 3.0 to plus infinity.
        assertEquals(Lists.newArrayList("a", "b"), keys(zsetService.upTo("I", 2.0)));
        assertEquals(Lists.newArrayList("c", "d"), keys(zsetService.from("I", 3.0)));
    }
}
