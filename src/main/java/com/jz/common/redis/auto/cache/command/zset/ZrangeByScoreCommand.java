/*
 * Reads a score window of the sorted set for methods annotated TZrangeByScore. Flags such as
 * dislodgeLeft, dislodgeRight and order come from the annotation, while bounds and paging come
 * from the method arguments at the indexes it names. Start and size arguments must be Integer and
 * both score arguments must be Double, or the casts throw ClassCastException.
 */
package com.jz.common.redis.auto.cache.command.zset;

import com.jz.common.redis.auto.cache.annotation.types.zset.TZrangeByScore;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.domain.ZSetDomain;
import com.jz.common.redis.auto.cache.storage.ZSetStorage;

import java.util.List;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Tuple;

@Component
public class ZrangeByScoreCommand extends ZSetCommand<TZrangeByScore> {

    @Override
    protected boolean alwaysExec(TZrangeByScore zrange) {
        return zrange.alwaysExec();
    }

    @Override
    protected int keyArgsIndex(TZrangeByScore zrange) {
        return zrange.keyArgsIndex();
    }

    @Override
    protected boolean existDel(TZrangeByScore zrange) {
        return zrange.existDel();
    }

    @Override
    protected List<Tuple> getSingle(TCacheDomain cache, TZrangeByScore zrange, Object[] args, String singleCacheKey) {
        // A negative index leaves start or size null, which ofRangeScore receives as no paging.
        Integer start = zrange.startArgsIndex() >= 0 ? (Integer) args[zrange.startArgsIndex()] : null;
        Integer size = zrange.sizeArgsIndex() >= 0 ? (Integer) args[zrange.sizeArgsIndex()] : null;
        // The score indexes have no negative fallback, so both must point at real arguments.
        double minScore = (Double) args[zrange.minScoreArgsIndex()];
        double maxScore = (Double) args[zrange.maxScoreArgsIndex()];
        ZSetDomain rangeScoreDomain = ZSetDomain.ofRangeScore(getJedis(cache), singleCacheKey, minScore, maxScore, zrange.dislodgeLeft(), zrange.dislodgeRight(), start, size, zrange.order());
        return ZSetStorage.zrangeByScoreWithScoreForScore(rangeScoreDomain);
    }

    @Override
    protected int startValue(TZrangeByScore zrange, Object[] args) {
        // Returns -1 without a start argument, so the maxCount check in ZSetCommand never sends
        // such calls straight to the method.
        return zrange.startArgsIndex() >= 0 ? (Integer) args[zrange.startArgsIndex()] : -1;
    }

}
