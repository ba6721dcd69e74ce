/*
 * Holds arguments for set operations on a JedisCluster: reading the members of a key, popping size
 * members, or storing a Set of members with expiry and an existDel flag. The private constructor
 * leaves the static factories as the only entry point. Each factory fills only the fields its
 * operation uses, and the rest stay null.
 */
package com.jz.common.redis.auto.cache.domain;

import java.util.Set;

import redis.clients.jedis.JedisCluster;

/**
 * Set 请求参数
 */
public class SetDomain {

    private SetDomain(){}

    private JedisCluster jedis;

    private String key;

    private Integer size;

    private Set<String> array;

    private Integer expireTime;

    private Boolean existDel;

    public static SetDomain ofGet(JedisCluster jedis,String key){
        return new SetDomain().setJedis(jedis).setKey(key);
    }

    /**
     * Sets size alone beyond jedis and key; array, expireTime and existDel stay null.
     */
    public static SetDomain ofPop(JedisCluster jedis,String key,int size){
        return new SetDomain().setJedis(jedis).setKey(key).setSize(size);
    }

    /**
     * The Set is stored as passed, so later changes by the caller show through getArray; size
     * stays null.
     */
    public static SetDomain ofSet(JedisCluster jedis,String key, Set<String> array, int expireTime, boolean existDel){
        return new SetDomain().setJedis(jedis).setKey(key).setArray(array).setExpireTime(expireTime).setExistDel(existDel);
    }

    public JedisCluster getJedis() {
        return jedis;
    }

    public SetDomain setJedis(JedisCluster jedis) {
        this.jedis = jedis;
        return this;
    }

    public String getKey() {
        return key;
    }

    public SetDomain setKey(String key) {
        this.key = key;
        return this;
    }

    public Set<String> getArray() {
        return array;
    }

    public SetDomain setArray(Set<String> array) {
        this.array = array;
        return this;
    }

    public Integer getExpireTime() {
        return expireTime;
    }

    public SetDomain setExpireTime(Integer expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public Boolean getExistDel() {
        return existDel;
    }

    public SetDomain setExistDel(Boolean existDel) {
        this.existDel = existDel;
        return this;
    }

    public Integer getSize() {
        return size;
    }

    public SetDomain setSize(Integer size) {
        this.size = size;
        return this;
    }
}
