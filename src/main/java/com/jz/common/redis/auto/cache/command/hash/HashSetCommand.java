/*
 * Runs the intercepted method, then writes one field into the cached hashes named by the key
 * argument. The value comes from, in priority order, the method's return value, a fixed value in
 * the annotation, or the argument at valueArgsIndex. Only a single value is written, so a source
 * that resolves to several values writes nothing.
 */
package com.jz.common.redis.auto.cache.command.hash;

import com.jz.common.redis.auto.cache.annotation.types.hash.THashSet;
import com.jz.common.redis.auto.cache.command.BaseCommand;
import com.jz.common.redis.auto.cache.domain.HashDomain;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.storage.HashStorage;
import com.jz.common.utils.text.StringTools;

import java.util.Collection;

import org.apache.commons.lang3.tuple.Pair;
import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

@Component
public class HashSetCommand extends BaseCommand<THashSet> {
    @Override
    protected Object runCommand(TCacheDomain cache, THashSet hashSet, ProceedingJoinPoint pjp) throws Throwable {
        Object result = pjp.proceed();

        Pair<String, Collection<String>> redisKey = getCacheKeyForArgs(cache, hashSet.keyArgsIndex(), pjp);
        // Without a key there is nothing to update, so the value source is never resolved.
        if (null == redisKey) {
            return result;
        }

        // 使用方法的查询结果作为数据
        if (hashSet.useReturn()) {
            invokeHashSet(cache, hashSet, pjp, getSourceValForObject(cache, result));
            return result;
        }

        // 使用固定的值
        if (StringTools.isNotEmptyAndBlank(hashSet.value())) {
            // The fixed value is wrapped as a single-value pair so it follows the same path as the
            // other sources.
            invokeHashSet(cache, hashSet, pjp, Pair.of(hashSet.value(), null));
            return result;
        }

        // 使用入参索引对应的值
        invokeHashSet(cache, hashSet, pjp, getSourceValForArgs(cache, hashSet.valueArgsIndex(), pjp));
        return result;
    }

    private void invokeHashSet(TCacheDomain cache, THashSet hashSet, ProceedingJoinPoint pjp, Pair<String, Collection<String>> pairValue) throws Exception {
        // Only a single value, the left side, can be written; a missing value or a multi-value
        // pair leaves the cache untouched.
        if (null == pairValue || pairValue.getLeft() == null) {
            return;
        }

        String tempValue = pairValue.getLeft();
        // The key is built again from the arguments, in the same way as in runCommand.
        Pair<String, Collection<String>> redisKey = getCacheKeyForArgs(cache, hashSet.keyArgsIndex(), pjp);
        if (null == redisKey) {
            return;
        }

        // A single key gets one field write; several keys receive the same field and value through
        // the batch call.
        if (null != redisKey.getLeft()) {
            HashStorage.hashSetSingle(HashDomain.ofSetSingle(getJedis(cache), redisKey.getLeft(), hashSet.fieldName(), tempValue));
            return;
        }

        HashStorage.hashSetBatch(HashDomain.ofSetBatch(getJedis(cache), redisKey.getRight(), hashSet.fieldName(), tempValue));
    }
}
