/*
 * Builds Redis cache keys from raw values or from a property of an object, using the fixed key or
 * key prefix held in a TCacheDomain. It also turns a class's THashCache or TCache annotation into
 * that domain. The batch methods apply the single-value rules to each element in order, and the
 * class/method name helpers label errors.
 */
package com.jz.common.redis.auto.cache.tool;

import com.google.common.collect.Lists;
import com.jz.common.redis.auto.cache.annotation.definition.TCache;
import com.jz.common.redis.auto.cache.annotation.definition.THashCache;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.utils.text.StringTools;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class BeanTool {

    /**
     * Static and assigned by AutoCacheDefinition at startup, so it is unset until that runner has
     * finished.
     */
    public static String applicationName;

    /**
     * With cacheKey false the value passes through untouched. A fixed key takes priority, so every
     * value maps to the same key. Otherwise prefix "user:" and value "42" give "user:42". A config
     * with neither setting throws.
     */
    public static String getSingle(TCacheDomain cache, String value, boolean cacheKey) {
        if (!cacheKey) {
            return value;
        }
        if (StringTools.isNotEmptyAndBlank(cache.getFixedKey())) {
            return cache.getFixedKey();
        }
        if (StringTools.allNotEmptyAndBlank(cache.getKeyPrefix())) {
            return new StringBuffer(cache.getKeyPrefix()).append(value).toString();
        }
        throw new NullPointerException("invalid cache key config for [" + getClassMethodName(cache) + "]");
    }

    public static String getSingleForObject(TCacheDomain cache, Object obj, boolean cacheKey) throws Exception {
        // BeanUtils reads the named property as a String, so the key field must have a readable
        // getter.
        String keyVal = BeanUtils.getProperty(obj, cache.getKeyFieldName());
        if (!cacheKey) {
            return keyVal;
        }
        // A blank key value yields null rather than an exception, so batch results can contain
        // nulls.
        if (StringTools.isEmptyAndBlank(keyVal)) {
            return null;
        }
        return getSingle(cache, keyVal, cacheKey);
    }

    public static Collection<String> getBatch(TCacheDomain cache, Collection<String> values, boolean cacheKey) {
        List<String> cacheKeys = Lists.newArrayList();
        values.forEach(_k -> cacheKeys.add(getSingle(cache, _k, cacheKey)));
        return cacheKeys;
    }

    public static Collection<String> getBatchForObject(TCacheDomain cache, Collection<Object> objects, boolean cacheKey) throws Exception {
        List<String> resultArray = Lists.newArrayList();
        for (Object tempObj : objects) {
            resultArray.add(getSingleForObject(cache, tempObj, cacheKey));
        }
        return resultArray;
    }

    /**
     * THashCache is checked first, so a class annotated with both gets the hash domain. The result
     * is null when neither annotation is present.
     */
    public static TCacheDomain getCacheDomain(Class<?> clazz) {
        THashCache hashCache = getCacheAnnotation(clazz, THashCache.class);
        if (null != hashCache) {
            return TCacheDomain.of(hashCache);
        }

        TCache cache = getCacheAnnotation(clazz, TCache.class);
        if (null != cache) {
            return TCacheDomain.of(cache);
        }
        return null;
    }

    private static <T extends Annotation> T getCacheAnnotation(Class<?> clazz, Class<? extends T> annotationClass) {
        if (clazz.isAnnotationPresent(annotationClass)) {
            return clazz.getAnnotation(annotationClass);
        }
        return null;
    }

    public static String getClassMethodName(TCacheDomain cache) {
        return getClassMethodName(cache, ".");
    }

    public static String getClassMethodName(TCacheDomain cache, String separator) {
        return cache.getCurrentClass().getName() + separator + cache.getCurrentMethod().getName();
    }

}
