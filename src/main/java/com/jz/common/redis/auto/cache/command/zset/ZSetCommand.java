/*
 * Serves sorted-set reads from Redis in place of an intercepted method call, and runs the method
 * only when the cache cannot answer. runCommand picks the route. With alwaysExec set, the method
 * always runs and its result is stored. Otherwise the key comes from the argument at keyArgsIndex,
 * or from no argument when that index is negative. proceed turns a collection, a Tuple array or a
 * map into an ordered member-to-score map, trims it to maxCount and stores it with zadd. It then
 * reads the set again so the caller gets the paged slice. Subclasses supply the annotation
 * settings and the range query itself.
 */
package com.jz.common.redis.auto.cache.command.zset;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.jz.common.redis.auto.cache.command.BaseCommand;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.domain.ZSetDomain;
import com.jz.common.redis.auto.cache.storage.ZSetStorage;
import com.jz.common.redis.auto.cache.tool.BeanTool;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.tuple.Pair;
import org.aspectj.lang.ProceedingJoinPoint;

import redis.clients.jedis.Tuple;

public abstract class ZSetCommand<T extends Annotation> extends BaseCommand<T> {

    /**
     * When true, the method runs on every call and the set is rewritten from its result without
     * being read first.
     */
    protected abstract boolean alwaysExec(T z);

    /**
     * Index of the argument that forms the per-call key part; a negative value means no argument
     * takes part.
     */
    protected abstract int keyArgsIndex(T z);

    protected abstract boolean existDel(T z);

    /**
     * Runs the subclass's range query on the built key; a null list counts as a miss.
     */
    protected abstract List<Tuple> getSingle(TCacheDomain cache, T z, Object[] args, String singleCacheKey);

    /**
     * Paging offset taken from the arguments, or -1 when there is none; only used against
     * maxCount.
     */
    protected abstract int startValue(T z, Object[] args);

    @Override
    protected Object runCommand(TCacheDomain cache, T t, ProceedingJoinPoint pjp) throws Throwable {
        if (alwaysExec(t)) {
            return proceed(cache, pjp, t, null);
        } else {
            int keyArgsIndex = keyArgsIndex(t);
            if (keyArgsIndex < 0) {
                return getSingle(cache, t, pjp, null, true);
            } else {
                Pair<String, Collection<String>> keyPair = getSourceValForArgs(cache, keyArgsIndex, pjp);
                // A null pair skips the cache read, but proceed still stores the result under the
                // argument's string form.
                if (null == keyPair) {
                    return proceed(cache, pjp, t, null);
                } else {
                    return getSingle(cache, t, pjp, keyPair.getLeft(), true);
                }
            }

        }
    }

    private Object getSingle(TCacheDomain cache, T t, ProceedingJoinPoint pjp, String value, boolean proceed) throws Throwable {
        // 超过了单key限制的数量，直接从数据库中拿
        if (cache.getMaxCount() > 0 && startValue(t, pjp.getArgs()) >= cache.getMaxCount()) {
            return pjp.proceed();
        }
        List<Tuple> tuples = getSingle(cache, t, pjp.getArgs(), BeanTool.getSingle(cache, value, true));
        if (null != tuples) {
            return getResultForReturnType(cache, tuples);
        } else if (!proceed) {
            return null;
        } else {
            return proceed(cache, pjp, t, value);
        }
    }

    private Object proceed(TCacheDomain cache, ProceedingJoinPoint pjp, T t, String value) throws Throwable {
        Object object = pjp.proceed();
        if (null == object) {
            return null;
        } else {
            // A linked map keeps the method's order, so trimming drops exactly the entries after
            // the first maxCount.
            Map<String, Double> value2Score = Maps.newLinkedHashMap();
            if (Collection.class.isAssignableFrom(object.getClass())) {
                // Elements must be Tuple; a repeated element keeps the last score seen.
                tupleArrayPutMap((Collection<Tuple>) object, value2Score);
            } else if (object.getClass().isArray()) {
                tupleArrayPutMap(Lists.newArrayList((Tuple[]) object), value2Score);
            } else if (Map.class.isAssignableFrom(object.getClass())) {
                value2Score = (Map) object;
            } else {
                throw new IllegalArgumentException("invalid return type for [" + getClassMethodName(cache) + "]");
            }
            if (cache.getMaxCount() > 0 && value2Score.size() > cache.getMaxCount()) {
                // The keys are copied before removing because the keySet is a live view. Example:
                // with maxCount 3 and 5 entries, the 4th and 5th keys are removed.
                Lists.newArrayList(value2Score.keySet()).subList(cache.getMaxCount(), value2Score.size()).forEach(value2Score::remove);
            }
            int keyArgsIndex = keyArgsIndex(t);
            String tempKey = null;
            if (keyArgsIndex >= 0) {
                // A null argument yields a null key part rather than the text "null".
                tempKey = Objects.toString(pjp.getArgs()[keyArgsIndex], null);
            }
            ZSetStorage.zadd(ZSetDomain.ofAdd(getJedis(cache), BeanTool.getSingle(cache, tempKey, true), value2Score, cache.getExpireSec(), existDel(t)));
            if (alwaysExec(t)) {
                return object;
            }
            // 纠正数据
            Object limitObject = getSingle(cache, t, pjp, value, false);
            return null != limitObject ? limitObject : object;
        }
    }

    private void tupleArrayPutMap(Collection<Tuple> tuples, Map<String, Double> value2Score) {
        for (Tuple tuple : tuples) {
            value2Score.put(tuple.getElement(), tuple.getScore());
        }
    }

    /**
     * Shapes the tuples to the declared return type: a Collection gets the list itself, an array
     * gets a Tuple[], and a Map gets members to scores in list order; any other type throws.
     */
    protected Object getResultForReturnType(TCacheDomain cache, List<Tuple> tuples) {
        Class<?> returnType = cache.getCurrentMethod().getReturnType();
        if (Collection.class.isAssignableFrom(returnType)) {
            return tuples;
        } else if (returnType.isArray()) {
            return tuples.toArray(new Tuple[0]);
        } else if (Map.class.isAssignableFrom(returnType)) {
            Map<String, Double> value2Score = Maps.newLinkedHashMap();
            for (Tuple tuple : tuples) {
                value2Score.put(tuple.getElement(), tuple.getScore());
            }
            return value2Score;
        } else {
            throw new IllegalArgumentException("invalid return type for [" + getClassMethodName(cache) + "]");
        }
    }
}
