/*
 * Holds arguments for list operations against a JedisCluster in three shapes: a ranged read by
 * start and size, a push of a collection with direction, expiry and an existDel flag, and a pop of
 * size elements. Factories take primitives that autobox into the Integer and Boolean fields. Those
 * fields are therefore non-null for the values a factory sets and null for the rest.
 */
package com.jz.common.redis.auto.cache.domain;

import java.util.Collection;

import redis.clients.jedis.JedisCluster;

/**
 * List 请求参数
 */
public class ListDomain {

    private ListDomain(){}

    private JedisCluster jedis;

    private String key;

    private Collection<String> array;

    private Boolean isRightPush;

    private Integer expireTime;

    private Boolean existDel;

    private Integer start;

    private Integer size;

    /**
     * Sets start and size only; array, isRightPush, expireTime and existDel stay null.
     */
    public static ListDomain ofGet(JedisCluster jedis,String key, int start, int size){
        return new ListDomain().setJedis(jedis).setKey(key).setStart(start).setSize(size);
    }

    /**
     * Every push-related field is set here from primitives, so getIsRightPush, getExpireTime and
     * getExistDel never return null on instances from this factory. The array is stored as passed,
     * without copying.
     */
    public static ListDomain ofSet(JedisCluster jedis,String key,Collection<String> array,boolean isRightPush,int expireTime,boolean existDel){
        return new ListDomain().setJedis(jedis).setKey(key).setArray(array).setIsRightPush(isRightPush).setExpireTime(expireTime).setExistDel(existDel);
    }

    /**
     * Same key-and-size shape as ofGet, but start is left null.
     */
    public static ListDomain ofPop(JedisCluster jedis, String key,int size){
        return new ListDomain().setJedis(jedis).setKey(key).setSize(size);
    }

    public JedisCluster getJedis() {
        return jedis;
    }

    public ListDomain setJedis(JedisCluster jedis) {
        this.jedis = jedis;
        return this;
    }

    public String getKey() {
        return key;
    }

    public ListDomain setKey(String key) {
        this.key = key;
        return this;
    }

    public Integer getStart() {
        return start;
    }

    public ListDomain setStart(Integer start) {
        this.start = start;
        return this;
    }

    public Integer getSize() {
        return size;
    }

    public ListDomain setSize(Integer size) {
        this.size = size;
        return this;
    }

    public Collection<String> getArray() {
        return array;
    }

    public ListDomain setArray(Collection<String> array) {
        this.array = array;
        return this;
    }

    public Boolean getIsRightPush() {
        return isRightPush;
    }

    public ListDomain setIsRightPush(Boolean isRightPush) {
        this.isRightPush = isRightPush;
        return this;
    }

    public Integer getExpireTime() {
        return expireTime;
    }

    public ListDomain setExpireTime(Integer expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public Boolean getExistDel() {
        return existDel;
    }

    public ListDomain setExistDel(Boolean existDel) {
        this.existDel = existDel;
        return this;
    }
}
