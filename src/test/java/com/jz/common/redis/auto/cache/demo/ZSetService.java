/*
 * Serves a fixed four-member score map through six methods, each with a different sorted-set range
 * annotation, under the class-wide key prefix and 120-second expiry. Every method body runs
 * through scores(), which bumps a counter. A test can read calls() to learn how many times a body
 * actually ran instead of being answered some other way.
 */
package com.jz.common.redis.auto.cache.demo;

import com.google.common.collect.ImmutableMap;
import com.jz.common.redis.auto.cache.annotation.definition.TCache;
import com.jz.common.redis.auto.cache.annotation.types.zset.TZrange;
import com.jz.common.redis.auto.cache.annotation.types.zset.TZrangeByScore;
import com.jz.common.redis.auto.cache.annotation.types.zset.TZrangeByScoreInf;
import com.jz.common.utils.collection.MapComparator;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service
@TCache(keyPrefix = "t:z:", expireSec = 120)
public class ZSetService {

    private int calls;

    public int calls() {
        return calls;
    }

    /**
     * Members a to d carry scores 1.0 to 4.0 in that order, so any score range picks a predictable
     * subset.
     */
    private Map<String, Double> scores() {
        calls++;
        return ImmutableMap.of("a", 1.0, "b", 2.0, "c", 3.0, "d", 4.0);
    }

    @TZrange(keyArgsIndex = 0)
    public Map<String, Double> all(String id) {
        return scores();
    }

    /**
     * In each annotation the index values match parameter positions: 0 is id, and 1 and 2 are the
     * range arguments.
     */
    @TZrange(keyArgsIndex = 0, startArgsIndex = 1, sizeArgsIndex = 2, order = MapComparator.Order.DESC)
    public Map<String, Double> page(String id, int start, int size) {
        return scores();
    }

    @TZrangeByScore(keyArgsIndex = 0, minScoreArgsIndex = 1, maxScoreArgsIndex = 2)
    public Map<String, Double> between(String id, double min, double max) {
        return scores();
    }

    @TZrangeByScore(keyArgsIndex = 0, minScoreArgsIndex = 1, maxScoreArgsIndex = 2, dislodgeLeft = true, dislodgeRight = true)
    public Map<String, Double> strictlyBetween(String id, double min, double max) {
        return scores();
    }

    @TZrangeByScoreInf(keyArgsIndex = 0, scoreArgsIndex = 1, leftAll = true)
    public Map<String, Double> upTo(String id, double score) {
        return scores();
    }

    @TZrangeByScoreInf(keyArgsIndex = 0, scoreArgsIndex = 1, rightAll = true)
    public Map<String, Double> from(String id, double score) {
        return scores();
    }
}
