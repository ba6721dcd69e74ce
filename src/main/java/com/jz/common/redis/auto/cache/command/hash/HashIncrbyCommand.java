/*
 * Runs the intercepted method, then increments one hash field in the cached entries named by the
 * key argument. The amount is either a fixed value or an Integer taken from another argument. The
 * method's result is returned unchanged in every branch.
 */
package com.jz.common.redis.auto.cache.command.hash;

import com.jz.common.redis.auto.cache.annotation.types.hash.THashIncrby;
import com.jz.common.redis.auto.cache.command.BaseCommand;
import com.jz.common.redis.auto.cache.domain.HashDomain;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.storage.HashStorage;

import java.util.Collection;

import org.apache.commons.lang3.tuple.Pair;
import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

import redis.clients.jedis.JedisCluster;

@Component
public class HashIncrbyCommand extends BaseCommand<THashIncrby> {
    @Override
    protected Object runCommand(TCacheDomain cache, THashIncrby hashIncrby, ProceedingJoinPoint pjp) throws Throwable {
        Object result = pjp.proceed();
        Integer incrbyVal;
        if (hashIncrby.useIncrbyArgsIndex()) {
            // The argument at incrbyArgsIndex must be an Integer or null; any other type fails
            // this cast after the method has already run.
            incrbyVal = (Integer) pjp.getArgs()[hashIncrby.incrbyArgsIndex()];
        } else {
            incrbyVal = hashIncrby.incrbyVal();
        }

        // A null or zero amount skips Redis entirely.
        if (null == incrbyVal || incrbyVal == 0) {
            return result;
        }

        Pair<String, Collection<String>> redisKey = getCacheKeyForArgs(cache, hashIncrby.keyArgsIndex(), pjp);
        if (null == redisKey) {
            return result;
        }

        JedisCluster jedis = getJedis(cache);
        // A single key gets one increment; a collection of keys goes to the batch increment with
        // the same field and amount.
        if (null != redisKey.getLeft()) {
            HashStorage.incrbySingle(HashDomain.ofIncrbySingle(jedis, redisKey.getLeft(),
                            hashIncrby.fieldName(), incrbyVal));
            return result;
        }

        HashStorage.incrbyBatch(HashDomain.ofIncrbyBatch(jedis, redisKey.getRight(),
                hashIncrby.fieldName(), incrbyVal));

        return result;
    }
}
