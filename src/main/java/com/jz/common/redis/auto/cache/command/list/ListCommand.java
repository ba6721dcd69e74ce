/*
 * Serves methods whose results are cached as Redis lists. It reads the list first and calls the
 * intercepted method only when the cache has nothing for a key. runCommand picks one of three
 * paths from the annotation and the key argument: a single-key read through getSingle, a multi-key
 * read through getBatch, or a direct call through proceed. proceed is also the fill step: it runs
 * the method, trims the result to the maximum count, writes it under the cache key and returns
 * either the whole result or the requested page. Collection and array results are accepted; other
 * types raise IllegalArgumentException.
 */
package com.jz.common.redis.auto.cache.command.list;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.jz.common.redis.auto.cache.annotation.types.list.TList;
import com.jz.common.redis.auto.cache.command.BaseCommand;
import com.jz.common.redis.auto.cache.domain.ListDomain;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.storage.ListStorage;
import com.jz.common.redis.auto.cache.tool.BeanTool;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.tuple.Pair;
import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

/**
 * 缓存list结构的值
 * 当未查询到时会调用原方法返回,注意,原方法必须返回Collection类型或者数组
 */
@Component
public class ListCommand extends BaseCommand<TList> {

    @Override
    protected Object runCommand(TCacheDomain cache, TList list, ProceedingJoinPoint pjp) throws Throwable {
        // With alwaysExec the cache is never read, but the method's result still goes through
        // proceed and so overwrites the cached list.
        if (list.alwaysExec()) {
            //始终调用方法返回
            return proceed(cache, list, pjp);
        }
        // A negative key index means the cache key is built from the cache settings with a null
        // value.
        if (list.keyArgsIndex() < 0) {
            return getSingle(cache, list, pjp, null);
        } else {
            Pair<String, Collection<String>> keyPair = getSourceValForArgs(cache, list.keyArgsIndex(), pjp);
            // A null pair falls back to running the method. A left value selects one key;
            // otherwise the right-hand collection drives the batch lookup.
            if (null == keyPair) {
                return proceed(cache, list, pjp);
            } else if (null != keyPair.getLeft()) {
                return getSingle(cache, list, pjp, keyPair.getLeft());
            } else {
                return getBatch(cache, list, pjp, keyPair.getRight());
            }
        }
    }

    private Object getSingle(TCacheDomain cache, TList list, ProceedingJoinPoint pjp, String value) throws Throwable {
        String cacheKey = BeanTool.getSingle(cache, value, true);
        Pair<Integer, Integer> pair = getStart2Size(list, pjp);
        // proceed stores at most maxCount elements, so a page starting at or past that count can
        // never be cached; the method is called directly and nothing is written. Example: maxCount
        // 100 and start 100 skips the cache.
        if (cache.getMaxCount() > 0 && pair.getLeft() >= cache.getMaxCount()) {
            return pjp.proceed();
        }
        // Without paging arguments, start and size are 0 and -1, which is the whole list. A null
        // result is treated as a miss.
        List<String> resultArray = ListStorage.getList(ListDomain.ofGet(getJedis(cache), cacheKey, pair.getLeft(), pair.getRight()));
        if (null != resultArray) {
            Class<?> returnType = cache.getCurrentMethod().getReturnType();
            // The cached strings are shaped to the method's declared return type: a collection
            // type gets the List, an array type gets a String array.
            if (Collection.class.isAssignableFrom(returnType))
                return resultArray;
            else if (returnType.isArray()) {
                return resultArray.toArray(new String[0]);
            }
            throw new IllegalArgumentException("invalid return type for [" + getClassMethodName(cache) + "]");
        }
        // On a miss the method runs and proceed fills the cache.
        return proceed(cache, list, pjp);
    }

    private Object getBatch(TCacheDomain cache, TList list, ProceedingJoinPoint pjp, Collection<String> keys) throws Throwable {
        Map<String, Collection<String>> key2Values = Maps.newHashMap();
        List<String> waitProceedKey = Lists.newArrayList();
        List<String> resultArray;
        for (String tempKey : keys) {
            String cacheKey = BeanTool.getSingle(cache, tempKey, true);
            // Each key's whole list is read (0 to -1). Hits are kept, and misses are queued for a
            // single call to the method.
            resultArray = ListStorage.getList(ListDomain.ofGet(getJedis(cache), cacheKey, 0, -1));
            if (null != resultArray) {
                key2Values.put(tempKey, resultArray);
            } else {
                waitProceedKey.add(tempKey);
            }
        }
        if (waitProceedKey.isEmpty())
            return key2Values;

        // Only the missed keys replace the key argument, so the method computes just those. It
        // must return a Map from key to values.
        Object object = pjp.proceed(replaceArgs(pjp.getArgs(), list.keyArgsIndex(), waitProceedKey));
        if (null == object)
            return key2Values;
        if (!Map.class.isAssignableFrom(object.getClass()))
            throw new IllegalArgumentException("invalid return type for [" + getClassMethodName(cache) + "]");
        Map<String, Collection<String>> tempKey2Values = (Map) object;
        // Each returned entry is written under its own cache key, including keys the method
        // returned beyond those asked for. The entries are then merged over the hits.
        for (String tempKey : tempKey2Values.keySet()) {
            ListStorage.setList(ListDomain.ofSet(getJedis(cache), BeanTool.getSingle(cache, tempKey, true),
                    tempKey2Values.get(tempKey), list.rightPush(),
                    cache.getExpireSec(), list.existDel()));
        }
        key2Values.putAll(tempKey2Values);
        return key2Values;
    }

    private Pair<Integer, Integer> getStart2Size(TList list, ProceedingJoinPoint pjp) {
        if (list.startArgsIndex() < 0 || list.sizeArgsIndex() < 0)
            return Pair.of(0, -1);
        Object[] args = pjp.getArgs();
        // Both arguments are parsed from their string form, so they must render as integers;
        // otherwise NumberFormatException is thrown.
        int start = Integer.parseInt(args[list.startArgsIndex()].toString());
        int size = Integer.parseInt(args[list.sizeArgsIndex()].toString());
        return Pair.of(start, size);
    }

    private Object proceed(TCacheDomain cache, TList list, ProceedingJoinPoint pjp) throws Throwable {
        Object object = pjp.proceed();
        if (null == object)
            return null;
        boolean isCollection = false;
        List<String> collection;
        if (Collection.class.isAssignableFrom(object.getClass())) {
            // A copy is taken, so later subList trimming works on this list and not on the
            // method's own result.
            collection = Lists.newArrayList((Collection<String>) object);
            isCollection = true;
        } else if (object.getClass().isArray()) {
            collection = Lists.newArrayList((String[]) object);
        } else {
            throw new IllegalArgumentException("invalid return type for [" + getClassMethodName(cache) + "]");
        }
        // Example: with maxCount 100 and 150 returned elements, only the first 100 are stored.
        if (cache.getMaxCount() > 0 && collection.size() > cache.getMaxCount()) { //最大值限制
            collection = collection.subList(0, cache.getMaxCount());
        }
        String tempKey = null;
        if (list.keyArgsIndex() >= 0) {
            tempKey = Objects.toString(pjp.getArgs()[list.keyArgsIndex()], null);
        }
        String cacheKey = BeanTool.getSingle(cache, tempKey, true);
        ListStorage.setList(ListDomain.ofSet(getJedis(cache), cacheKey, collection, list.rightPush(),
                cache.getExpireSec(), list.existDel()));
        if (list.startArgsIndex() < 0 || list.sizeArgsIndex() < 0) {
            // Without paging, the caller gets the method's untrimmed result, even when the cache
            // kept fewer elements.
            return object;
        } else {
            Pair<Integer, Integer> pair = getStart2Size(list, pjp);
            int offset = pair.getLeft();
            int size = pair.getRight();
            int fromIndex = offset < 0 ? 0 : offset;
            // The page is clipped to the list. Example: 10 elements, offset 8, size 5 gives
            // indexes 8 to 10, so two elements; offset 12 gives from 12, which is not below to 10,
            // so null.
            int toIndex = collection.size() >= (offset + size) ? (offset + size) : collection.size();
            if (fromIndex >= toIndex)
                return null;
            List<String> subResult = collection.subList(fromIndex, toIndex);
            // The page keeps the shape of the method's result: a List for collections, a String
            // array otherwise.
            if (isCollection)
                return subResult;
            return subResult.toArray(new String[0]);
        }
    }
}
