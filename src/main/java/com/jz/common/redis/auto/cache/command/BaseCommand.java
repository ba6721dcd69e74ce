/*
 * Base for annotation-driven Redis commands: exec stores the intercepted target class and method
 * on the TCacheDomain, then passes the method's annotation of type T to the subclass's runCommand.
 * Subclasses turn a join-point argument into keys via getForObject, which yields either one string
 * (left) or a batch (right) from BeanTool, and obtain the cluster client from getJedis.
 */
package com.jz.common.redis.auto.cache.command;

import com.google.common.collect.Lists;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.tool.BeanTool;
import com.jz.common.redis.auto.cache.tool.JedisClusterFactoryTool;
import com.jz.common.utils.collection.ArrayMapTools;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.beans.factory.annotation.Autowired;

import redis.clients.jedis.JedisCluster;

public abstract class BaseCommand<T extends Annotation> {

    /**
     * Field-injected by Spring, so only Spring-managed subclasses get a factory; getJedis depends
     * on it.
     */
    @Autowired
    private JedisClusterFactoryTool jedisClusterFactoryTool;

    /**
     * pjp.getArgs() is indexed directly, so a keyArgsIndex of -1 or past the last argument throws
     * ArrayIndexOutOfBoundsException.
     */
    protected Pair<String, Collection<String>> getSourceValForArgs(TCacheDomain cache, int keyArgsIndex, ProceedingJoinPoint pjp) throws Exception {
        return getSourceValForObject(cache, pjp.getArgs()[keyArgsIndex]);
    }

    protected Pair<String, Collection<String>> getSourceValForObject(TCacheDomain cache, Object keyArg) throws Exception {
        return getForObject(cache, keyArg, false);
    }

    protected Pair<String, Collection<String>> getCacheKeyForArgs(TCacheDomain cache, int keyArgsIndex, ProceedingJoinPoint pjp) throws Exception {
        return getCacheKeyForObject(cache, pjp.getArgs()[keyArgsIndex]);
    }

    protected Pair<String, Collection<String>> getCacheKeyForObject(TCacheDomain cache, Object keyArg) throws Exception {
        return getForObject(cache, keyArg, true);
    }

    /**
     * Picks the shape from keyArg's runtime type: a String or clazz instance gives Pair(single,
     * null); an array or Collection gives Pair(null, batch). Null or empty input gives null; any
     * other type throws IllegalArgumentException. cacheKey is only forwarded to BeanTool.
     */
    private Pair<String, Collection<String>> getForObject(TCacheDomain cache, Object keyArg, boolean cacheKey) throws Exception {
        if (null == keyArg) {
            return null;
        }
        if (String.class.isAssignableFrom(keyArg.getClass())) {
            return Pair.of(BeanTool.getSingle(cache, keyArg.toString(), cacheKey), null);
        }
        // Tested after String, so a String key takes the first branch even when clazz is a
        // supertype of String.
        if (null != cache.getClazz() && cache.getClazz().isAssignableFrom(keyArg.getClass())) {
            return Pair.of(BeanTool.getSingleForObject(cache, keyArg, cacheKey), null);
        }
        List<?> tempKeyArray = null;
        if (keyArg.getClass().isArray()) {
            tempKeyArray = Arrays.asList((Object[]) keyArg);
        } else if (Collection.class.isAssignableFrom(keyArg.getClass())) {
            // Copied into a list so the first element can be read by index.
            tempKeyArray = Lists.newArrayList((Collection) keyArg);
        } else {
            throwException(cache);
        }
        if (ArrayMapTools.isEmpty(tempKeyArray)) {
            return null;
        }
        // Only the first element's class chooses the branch, e.g. ["a", "b"] goes to getBatch; a
        // null first element throws NullPointerException here.
        Class<?> firstClass = tempKeyArray.get(0).getClass();
        if (String.class.isAssignableFrom(firstClass)) {
            return Pair.of(null, BeanTool.getBatch(cache, (Collection<String>) tempKeyArray, cacheKey));
        } else if (null != cache.getClazz() && cache.getClazz().isAssignableFrom(firstClass)) {
            return Pair.of(null, BeanTool.getBatchForObject(cache, (Collection<Object>) tempKeyArray, cacheKey));
        } else {
            throwException(cache);
        }
        // Not reached in practice: throwException always throws, but Java still needs a return on
        // this path.
        return null;
    }

    private void throwException(TCacheDomain cache) throws IllegalArgumentException {
        String throwInfo = "invalid key field type, just support { java.lang.String, java.util.Collection<java.lang.String>, java.lang.String[]";
        if (null != cache.getClazz()) {
            throwInfo = throwInfo + ", " + cache.getClazz().getName();
        }
        throwInfo = throwInfo + " } for [" + getClassMethodName(cache) + "]";
        throw new IllegalArgumentException(throwInfo);
    }

    /**
     * A missing bean becomes a NullPointerException naming the bean, so callers never receive
     * null.
     */
    protected JedisCluster getJedis(TCacheDomain cache) {
        JedisCluster jedisCluster = jedisClusterFactoryTool.getJedisCluster(cache);
        if (null != jedisCluster) {
            return jedisCluster;
        } else {
            throw new NullPointerException("not found [" + cache.getJedisBeanName() + "] jedis cluster bean");
        }
    }

    protected abstract Object runCommand(TCacheDomain cache, T annotation, ProceedingJoinPoint pjp) throws Throwable;

    public Object exec(TCacheDomain cache, ProceedingJoinPoint pjp, Method method,
                       Class<? extends Annotation> annotationClass) throws Throwable {
        cache.setCurrentClass(pjp.getTarget().getClass())
                .setCurrentMethod(method);
        // getAnnotation returns null when the method lacks annotationClass, and the unchecked cast
        // to Class<T> means runCommand then gets null.
        return runCommand(cache, method.getAnnotation((Class<T>) annotationClass), pjp);
    }

    /**
     * Overwrites the key slot of args in place and returns that same array: an array slot gets a
     * String[], any other slot the collection itself.
     */
    protected Object[] replaceArgs(Object[] args, int keyArgsIndex, Collection<String> parameter) {
        if (args[keyArgsIndex].getClass().isArray()) {
            args[keyArgsIndex] = parameter.toArray(new String[0]);
        } else {
            args[keyArgsIndex] = parameter;
        }
        return args;
    }

    protected String getClassMethodName(TCacheDomain cache) {
        return BeanTool.getClassMethodName(cache, ".");
    }
}
