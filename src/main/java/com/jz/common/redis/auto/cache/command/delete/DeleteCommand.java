/*
 * Shared delete helpers for the delete commands. A key is built either from the argument at
 * keyArgsIndex or from an object, and then one key is removed or a batch of distinct keys is
 * removed. When no key can be built, the configured fixed key is used instead. Subclasses decide
 * whether these helpers run before or after the method call.
 */
package com.jz.common.redis.auto.cache.command.delete;

import com.jz.common.redis.auto.cache.command.BaseCommand;
import com.jz.common.redis.auto.cache.domain.DeleteDomain;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.storage.DeleteStorage;
import com.jz.common.utils.text.StringTools;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

import redis.clients.jedis.JedisCluster;

@Component
public abstract class DeleteCommand<E extends Annotation> extends BaseCommand<E> {
    protected boolean deleteForArgs(TCacheDomain cache, int keyArgsIndex, ProceedingJoinPoint pjp) throws Exception {
        Class<?>[] parameterTypes = cache.getCurrentMethod().getParameterTypes();
        // A negative index or a method without parameters means no argument can supply the key, so
        // only the fixed key is deleted; with no fixed key configured there is nothing to do and
        // true is returned.
        if(keyArgsIndex < 0 || null == parameterTypes || parameterTypes.length <= 0){
            if(StringTools.isEmptyAndBlank(cache.getFixedKey())){
                return true;
            }
            return DeleteStorage.delSingle(DeleteDomain.ofSingle(getJedis(cache), cache.getFixedKey()));
        }

        return deleteForPair(cache, keyArgsIndex, getCacheKeyForArgs(cache, keyArgsIndex, pjp));
    }

    protected boolean deleteForPair(TCacheDomain cache, int keyArgsIndex, Pair<String, Collection<String>> redisKey) {
        JedisCluster jedisCluster = getJedis(cache);
        if(null == redisKey){
            if(StringTools.isEmptyAndBlank(cache.getFixedKey())){
                return true;
            }
            return DeleteStorage.delSingle(DeleteDomain.ofSingle(jedisCluster, cache.getFixedKey()));
        }

        // A non-null left side marks a single key; otherwise the right side holds several keys.
        if(null != redisKey.getLeft()){
            return DeleteStorage.delSingle(DeleteDomain.ofSingle(jedisCluster, redisKey.getLeft()));
        }

        // Duplicates are dropped so each key is sent once, e.g. [a, b, a] becomes [a, b].
        List<String> distinctKeys = redisKey.getRight().stream().distinct().collect(Collectors.toList());
        return DeleteStorage.delBatch(DeleteDomain.ofBatch(jedisCluster, distinctKeys));
    }

    @Override
    protected abstract Object runCommand(TCacheDomain cache, E e, ProceedingJoinPoint pjp) throws Throwable;
}
