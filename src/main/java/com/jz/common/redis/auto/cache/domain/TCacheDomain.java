/*
 * Turns a TCache or THashCache annotation into one mutable settings object, copying the annotation
 * attributes through chained setters that return this. Each factory fills only the attributes its
 * annotation supplies and leaves the other group null: of(THashCache) has no fixedKey or maxCount,
 * and of(TCache) has no clazz, keyFieldName or ignoreFieldName. Neither factory sets currentClass
 * or currentMethod, so those stay null until their setters are called.
 */
package com.jz.common.redis.auto.cache.domain;

import com.jz.common.redis.auto.cache.annotation.definition.TCache;
import com.jz.common.redis.auto.cache.annotation.definition.THashCache;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * Unlike the other request classes here, the constructor is public, so instances can also be built
 * empty and filled by setters.
 */
public class TCacheDomain {

    // common
    private Class<?> currentClass;

    private Method currentMethod;

    private String jedisBeanName;

    // plane
    private String fixedKey;

    private String keyPrefix;

    private Integer expireSec;

    /**
     * Boxed, so it is null for instances built from THashCache.
     */
    private Integer maxCount;

    //o2h
    private Class<? extends Serializable> clazz;

    private String keyFieldName;

    /**
     * getIgnoreFieldName returns the stored array itself, so writes to it change this instance's
     * value.
     */
    private String[] ignoreFieldName;

    /**
     * Copies jedisBeanName, expireSec and keyPrefix, as the TCache factory also does; only this
     * factory reads clazz, keyFieldName and ignoreFieldName.
     */
    public static TCacheDomain of(THashCache cache){
        return new TCacheDomain()
                .setJedisBeanName(cache.jedisBeanName())
                .setClazz(cache.clazz())
                .setKeyFieldName(cache.keyFieldName())
                .setExpireSec(cache.expireSec())
                .setIgnoreFieldName(cache.ignoreFieldName())
                .setKeyPrefix(cache.keyPrefix());
    }

    /**
     * maxCount and fixedKey come only from TCache; the hash-object fields stay null.
     */
    public static TCacheDomain of(TCache cache){
        return new TCacheDomain()
                .setJedisBeanName(cache.jedisBeanName())
                .setExpireSec(cache.expireSec())
                .setFixedKey(cache.fixedKey())
                .setKeyPrefix(cache.keyPrefix())
                .setMaxCount(cache.maxCount());
    }

    public Class<?> getCurrentClass() {
        return currentClass;
    }

    public TCacheDomain setCurrentClass(Class<?> currentClass) {
        this.currentClass = currentClass;
        return this;
    }

    public Method getCurrentMethod() {
        return currentMethod;
    }

    public TCacheDomain setCurrentMethod(Method currentMethod) {
        this.currentMethod = currentMethod;
        return this;
    }

    public String getJedisBeanName() {
        return jedisBeanName;
    }

    public TCacheDomain setJedisBeanName(String jedisBeanName) {
        this.jedisBeanName = jedisBeanName;
        return this;
    }

    public String getFixedKey() {
        return fixedKey;
    }

    public TCacheDomain setFixedKey(String fixedKey) {
        this.fixedKey = fixedKey;
        return this;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    public TCacheDomain setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
        return this;
    }

    public Integer getExpireSec() {
        return expireSec;
    }

    public TCacheDomain setExpireSec(Integer expireSec) {
        this.expireSec = expireSec;
        return this;
    }

    public Class<? extends Serializable> getClazz() {
        return clazz;
    }

    public TCacheDomain setClazz(Class<? extends Serializable> clazz) {
        this.clazz = clazz;
        return this;
    }

    public String getKeyFieldName() {
        return keyFieldName;
    }

    public TCacheDomain setKeyFieldName(String keyFieldName) {
        this.keyFieldName = keyFieldName;
        return this;
    }

    public String[] getIgnoreFieldName() {
        return ignoreFieldName;
    }

    public TCacheDomain setIgnoreFieldName(String[] ignoreFieldName) {
        this.ignoreFieldName = ignoreFieldName;
        return this;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public TCacheDomain setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
        return this;
    }
}
