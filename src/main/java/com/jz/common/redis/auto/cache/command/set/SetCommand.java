/*
 * Caches method results as Redis sets, reading the set first and running the intercepted method
 * only on a miss. runCommand chooses a single-key read, a multi-key read or a direct call. proceed
 * runs the method, stores its Set under the cache key and returns it. The batch path reads each
 * key, calls the method once with only the missing keys, and writes each returned entry back. The
 * method must return a Set on the single paths and a Map on the batch path, otherwise
 * IllegalArgumentException is thrown.
 */
package com.jz.common.redis.auto.cache.command.set;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.jz.common.redis.auto.cache.annotation.types.set.TSet;
import com.jz.common.redis.auto.cache.command.BaseCommand;
import com.jz.common.redis.auto.cache.domain.SetDomain;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.storage.SetStorage;
import com.jz.common.redis.auto.cache.tool.BeanTool;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

/**
 * 当未查询到时会调用原方法返回,注意,原方法必须返回Set
 */
@Component
public class SetCommand extends BaseCommand<TSet> {

    @Override
    protected Object runCommand(TCacheDomain cache, TSet set, ProceedingJoinPoint pjp) throws Throwable {
        // alwaysExec skips the read, but the method's result still refreshes the cached set.
        if (set.alwaysExec()) {
            return proceed(cache, set, pjp);
        }
        if (set.keyArgsIndex() < 0) {
            return getSingle(cache, set, pjp, null);
        } else {
            Pair<String, Collection<String>> keyPair = getSourceValForArgs(cache, set.keyArgsIndex(), pjp);
            // A null pair falls back to calling the method. A left value is one key; otherwise the
            // right-hand collection is looked up key by key.
            if (null == keyPair) {
                return proceed(cache, set, pjp);
            } else if (null != keyPair.getLeft()) {
                return getSingle(cache, set, pjp, keyPair.getLeft());
            } else {
                return getBatch(cache, set, pjp, keyPair.getRight());
            }
        }
    }

    private Object getSingle(TCacheDomain cache, TSet set, ProceedingJoinPoint pjp, String value) throws Throwable {
        Set<String> resultArray = SetStorage.get(SetDomain.ofGet(getJedis(cache),
                BeanTool.getSingle(cache, value, true)));
        // A null set is a miss. A non-null one is returned as is, with no return-type check.
        if (null != resultArray) {
            return resultArray;
        }
        return proceed(cache, set, pjp);
    }

    private Object getBatch(TCacheDomain cache, TSet set, ProceedingJoinPoint pjp, Collection<String> keys) throws Throwable {
        Map<String, Collection<String>> key2Values = Maps.newHashMap();
        List<String> waitProceedKey = Lists.newArrayList();
        Set<String> resultArray;
        for (String tempKey : keys) {
            String cacheKey = BeanTool.getSingle(cache, tempKey, true);
            resultArray = SetStorage.get(SetDomain.ofGet(getJedis(cache), cacheKey));
            if (null != resultArray) {
                key2Values.put(tempKey, resultArray);
            } else {
                waitProceedKey.add(tempKey);
            }
        }
        // If every key hit, the method is not called at all.
        if (waitProceedKey.isEmpty())
            return key2Values;

        // The key argument is replaced by the missed keys only.
        Object object = pjp.proceed(replaceArgs(pjp.getArgs(), set.keyArgsIndex(), waitProceedKey));
        // A null result leaves only the cached hits.
        if (null == object)
            return key2Values;
        if (!Map.class.isAssignableFrom(object.getClass()))
            throw new IllegalArgumentException("invalid return type for [" + getClassMethodName(cache) + "]");
        Map<String, Set<String>> tempKey2Values = (Map) object;
        // Every returned entry is cached under its own key, including keys that were not asked
        // for, and then merged over the hits.
        for (String tempKey : tempKey2Values.keySet()) {
            SetStorage.set(SetDomain.ofSet(getJedis(cache), BeanTool.getSingle(cache, tempKey, true),
                    tempKey2Values.get(tempKey), cache.getExpireSec(), set.existDel()));
        }
        key2Values.putAll(tempKey2Values);
        return key2Values;
    }

    private Object proceed(TCacheDomain cache, TSet set, ProceedingJoinPoint pjp) throws Throwable {
        Object object = pjp.proceed();
        if (null == object)
            return null;
        Set<String> returnSet;
        // Unlike the list command, arrays and other collections are rejected here; only a Set is
        // stored.
        if (Set.class.isAssignableFrom(object.getClass())) {
            returnSet = (Set<String>) object;
        } else {
            throw new IllegalArgumentException("invalid return type for [" + getClassMethodName(cache) + "]");
        }
        String tempKey = null;
        if (set.keyArgsIndex() >= 0) {
            // The raw key argument, or null if it is absent, is used to build the cache key.
            tempKey = Objects.toString(pjp.getArgs()[set.keyArgsIndex()], null);
        }
        String cacheKey = BeanTool.getSingle(cache, tempKey, true);
        SetStorage.set(SetDomain.ofSet(getJedis(cache), cacheKey, returnSet,
                cache.getExpireSec(), set.existDel()));
        return object;
    }
}
