/*
 * Reads the sorted set from a single score argument toward one or both ends, as chosen by the
 * leftAll and rightAll flags of TZrangeByScoreInf. Other settings come from the annotation, and
 * paging values come from the method arguments. Start and size arguments must be Integer and the
 * score argument Double, or the casts throw.
 */
package com.jz.common.redis.auto.cache.command.zset;

import com.jz.common.redis.auto.cache.annotation.types.zset.TZrangeByScoreInf;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.domain.ZSetDomain;
import com.jz.common.redis.auto.cache.storage.ZSetStorage;

import java.util.List;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Tuple;

@Component
public class ZrangeByScoreInfCommand extends ZSetCommand<TZrangeByScoreInf> {

    @Override
    protected boolean alwaysExec(TZrangeByScoreInf zrangeInf) {
        return zrangeInf.alwaysExec();
    }

    @Override
    protected int keyArgsIndex(TZrangeByScoreInf zrangeInf) {
        return zrangeInf.keyArgsIndex();
    }

    @Override
    protected boolean existDel(TZrangeByScoreInf zrangeInf) {
        return zrangeInf.existDel();
    }

    @Override
    protected List<Tuple> getSingle(TCacheDomain cache, TZrangeByScoreInf zrangeInf, Object[] args, String singleCacheKey) {
        // A negative index passes null for start or size, meaning no paging limit.
        Integer start = zrangeInf.startArgsIndex() >= 0 ? ((Integer) args[zrangeInf.startArgsIndex()]) : null;
        Integer size = zrangeInf.sizeArgsIndex() >= 0 ? ((Integer) args[zrangeInf.sizeArgsIndex()]) : null;
        // scoreArgsIndex has no negative fallback; it must name an existing argument.
        double score = (Double) args[zrangeInf.scoreArgsIndex()];
        // The one score together with the leftAll and rightAll flags replaces the min and max pair
        // used by the plain score-range command.
        ZSetDomain rangeDomain = ZSetDomain.ofRangeInf(getJedis(cache), singleCacheKey, score, zrangeInf.leftAll(), zrangeInf.rightAll(), start, size, zrangeInf.order());
        return ZSetStorage.zrangeByScoreWithScoreForInf(rangeDomain);
    }

    @Override
    protected int startValue(TZrangeByScoreInf zrangeInf, Object[] args) {
        // -1 when no start argument exists, so the maxCount shortcut in ZSetCommand cannot fire.
        return zrangeInf.startArgsIndex() >= 0 ? (Integer) args[zrangeInf.startArgsIndex()] : -1;
    }
}
