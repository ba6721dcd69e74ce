/*
 * Reads and writes Redis sorted sets for the auto-cache layer, taking the connection, key and
 * query options from a ZSetDomain. zadd writes members and then resets the expiry, optionally
 * replacing an existing set. The three read methods share one return rule: a list of tuples when
 * members match, an empty list when nothing matches but the key exists, and null for a blank key,
 * a missing key or any Redis error. The two score-range reads build their bounds differently and
 * then share one private query that picks ascending or descending order and applies optional
 * paging.
 */
package com.jz.common.redis.auto.cache.storage;

import com.google.common.collect.Lists;
import com.jz.common.redis.auto.cache.domain.ZSetDomain;
import com.jz.common.utils.collection.ArrayMapTools;
import com.jz.common.utils.collection.MapComparator;
import com.jz.common.utils.text.StringTools;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Tuple;

public class ZSetStorage {

    private static final Logger logger = LoggerFactory.getLogger(ZSetStorage.class);

    /**
     * A blank key or empty member map counts as success with nothing written. With existDel set,
     * the old set is deleted first so the new map replaces its members instead of merging into
     * them. expire runs after every write, so each zadd restarts the TTL.
     */
    public static boolean zadd(ZSetDomain zset) {
        if (StringTools.isEmptyAndBlank(zset.getKey()) || ArrayMapTools.isEmpty(zset.getMap())) {
            return true;
        }
        try {
            if (zset.getJedis().exists(zset.getKey()) && zset.getExistDel())
                zset.getJedis().del(zset.getKey());
            zset.getJedis().zadd(zset.getKey(), zset.getMap());
            zset.getJedis().expire(zset.getKey(), zset.getExpireTime());
            return true;
        } catch (Exception e) {
            logger.error("set zset [" + zset.getKey() + "] failed " + e.getMessage(), e);
        }
        return false;
    }

    /**
     * start and size are unboxed for getEnd, so a null either one throws inside the try, is
     * logged, and yields null.
     */
    public static List<Tuple> zrangeWithScore(ZSetDomain zset) {
        if (StringTools.isEmptyAndBlank(zset.getKey())) {
            return null;
        }
        try {
            int end = getEnd(zset.getStart(), zset.getSize());
            Set<Tuple> result;
            if (zset.getOrder() == MapComparator.Order.ASC) {
                result = zset.getJedis().zrangeWithScores(zset.getKey(), zset.getStart(), end);
            } else {
                result = zset.getJedis().zrevrangeWithScores(zset.getKey(), zset.getStart(), end);
            }
            // The exists check separates "key present but range empty" (empty list) from "key
            // absent" (null), so callers can tell a miss from an empty result.
            if (ArrayMapTools.isNotEmpty(result)) {
                return Lists.newArrayList(result);
            } else if (zset.getJedis().exists(zset.getKey())) {
                return Lists.newArrayList();
            }
        } catch (Exception e) {
            logger.error("zrange with scores [" + zset.getKey() + "] failed " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * leftAll chooses the open-ended side: true asks for -inf up to score, false asks for score up
     * to +inf.
     */
    public static List<Tuple> zrangeByScoreWithScoreForInf(ZSetDomain zset) {
        if (StringTools.isEmptyAndBlank(zset.getKey())) {
            return null;
        }
        try {
            Set<Tuple> result;
            if (zset.getLeftAll()) {
                result = zrangeByScoreWithScore(zset, "-inf", zset.getScore());
            } else {
                result = zrangeByScoreWithScore(zset, zset.getScore(), "+inf");
            }
            if (ArrayMapTools.isNotEmpty(result)) {
                return Lists.newArrayList(result);
            } else if (zset.getJedis().exists(zset.getKey())) {
                return Lists.newArrayList();
            }
        } catch (Exception e) {
            logger.error("zrange by score with scores inf for [" + zset.getKey() + "] failed " + e.getMessage(), e);
        }
        return null;
    }

    public static List<Tuple> zrangeByScoreWithScoreForScore(ZSetDomain zset) {
        if (StringTools.isEmptyAndBlank(zset.getKey())) {
            return null;
        }
        try {
            Pair<String, String> score = getScore(zset);
            Set<Tuple> result = zrangeByScoreWithScore(zset, score.getLeft(), score.getRight());
            if (ArrayMapTools.isNotEmpty(result)) {
                return Lists.newArrayList(result);
            } else if (zset.getJedis().exists(zset.getKey())) {
                return Lists.newArrayList();
            }
        } catch (Exception e) {
            logger.error("zrange by score for score [" + zset.getKey() + "] failed " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Redis ZREVRANGEBYSCORE takes max before min, so the descending branches swap the bounds.
     * When start and size are both set they are passed straight through as offset and count; size
     * is not converted to an end index here as it is in zrangeWithScore.
     */
    private static Set<Tuple> zrangeByScoreWithScore(ZSetDomain zset, String min, String max) {
        if (zset.getOrder() == MapComparator.Order.ASC) {
            if (null != zset.getStart() && null != zset.getSize()) {
                return zset.getJedis().zrangeByScoreWithScores(zset.getKey(), min, max, zset.getStart(), zset.getSize());
            } else {
                return zset.getJedis().zrangeByScoreWithScores(zset.getKey(), min, max);
            }
        } else {
            if (null != zset.getStart() && null != zset.getSize()) {
                return zset.getJedis().zrevrangeByScoreWithScores(zset.getKey(), max, min, zset.getStart(), zset.getSize());
            } else {
                return zset.getJedis().zrevrangeByScoreWithScores(zset.getKey(), max, min);
            }
        }
    }

    /**
     * Converts a count into the inclusive end index that ZRANGE expects: start 10, size 5 gives
     * 14. A size of zero or less is returned unchanged. When start + size - 1 would be negative,
     * the sum without the minus one is returned instead.
     */
    private static int getEnd(int start, int size) {
        if (size <= 0) {
            return size;
        }
        int endNum = start + size;
        return endNum - 1 < 0 ? endNum : (endNum - 1);
    }

    /**
     * A leading "(" makes a Redis score bound exclusive. With min 1, max 5 and only dislodgeLeft
     * set, the pair is ("(1", "5"), matching 1 < score <= 5.
     */
    private static Pair<String, String> getScore(ZSetDomain zset) {
        if (zset.getDislodgeLeft() && zset.getDislodgeRight()) {
            return Pair.of("(" + zset.getMinScore(), "(" + zset.getMaxScore());
        }
        if (zset.getDislodgeLeft()) {
            return Pair.of("(" + zset.getMinScore(), zset.getMaxScore().toString());
        }
        if (zset.getDislodgeRight()) {
            return Pair.of(zset.getMinScore().toString(), "(" + zset.getMaxScore());
        }
        return Pair.of(zset.getMinScore().toString(), zset.getMaxScore().toString());
    }

}
