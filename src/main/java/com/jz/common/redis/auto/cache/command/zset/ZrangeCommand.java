/*
 * Reads a sorted set by rank position for methods annotated TZrange, taking paging values from the
 * method arguments and the key settings and order from the annotation. With no paging arguments
 * the whole stored set is returned, in the order the annotation gives.
 */
package com.jz.common.redis.auto.cache.command.zset;

import com.jz.common.redis.auto.cache.annotation.types.zset.TZrange;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.domain.ZSetDomain;
import com.jz.common.redis.auto.cache.storage.ZSetStorage;

import java.util.List;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Tuple;

@Component
public class ZrangeCommand extends ZSetCommand<TZrange> {

    @Override
    protected boolean alwaysExec(TZrange zrange) {
        return zrange.alwaysExec();
    }

    @Override
    protected int keyArgsIndex(TZrange zrange) {
        return zrange.keyArgsIndex();
    }

    @Override
    protected boolean existDel(TZrange zrange) {
        return zrange.existDel();
    }

    @Override
    protected List<Tuple> getSingle(TCacheDomain cache, TZrange zrange, Object[] args, String singleCacheKey) {
        // A negative index means no paging: start 0 and size -1 read the whole set. Start and size
        // arguments must be Integer.
        int start = zrange.startArgsIndex() >= 0 ? ((Integer) args[zrange.startArgsIndex()]) : 0;
        int size = zrange.sizeArgsIndex() >= 0 ? ((Integer) args[zrange.sizeArgsIndex()]) : -1;
        // The key and order go with start and size into ofRange, which zrangeWithScore then
        // executes.
        ZSetDomain rangeDomain = ZSetDomain.ofRange(getJedis(cache), singleCacheKey, start, size, zrange.order());
        return ZSetStorage.zrangeWithScore(rangeDomain);
    }

    @Override
    protected int startValue(TZrange zrange, Object[] args) {
        // Unlike the query default of 0, this returns -1 without a start argument, so the maxCount
        // shortcut in ZSetCommand never applies; the cache read then runs as normal.
        return zrange.startArgsIndex() >= 0 ? ((Integer) args[zrange.startArgsIndex()]) : -1;
    }

}
