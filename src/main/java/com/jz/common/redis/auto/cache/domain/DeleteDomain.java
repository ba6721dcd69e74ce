/*
 * Bundles a JedisCluster handle with either one key or a collection of keys as the arguments for a
 * delete. The private constructor makes the two static factories the only way to create an
 * instance, and each factory fills just one of the two key fields, leaving the other null.
 */
package com.jz.common.redis.auto.cache.domain;

import java.util.Collection;

import redis.clients.jedis.JedisCluster;

/**
 * Delete请求参数
 */
public class DeleteDomain {
    
    private DeleteDomain(){}

    private JedisCluster jedis;

    private Collection<String> keys;

    private String key;

    /**
     * Leaves keys null. Each setter returns this, so the chain yields the new instance.
     */
    public static DeleteDomain ofSingle(JedisCluster jedis, String key){
        return new DeleteDomain().setJedis(jedis).setKey(key);
    }

    public static DeleteDomain ofBatch(JedisCluster jedis, Collection<String> keys){
        return new DeleteDomain().setJedis(jedis).setKeys(keys);
    }

    public JedisCluster getJedis() {
        return jedis;
    }

    public DeleteDomain setJedis(JedisCluster jedis) {
        this.jedis = jedis;
        return this;
    }

    public Collection<String> getKeys() {
        return keys;
    }

    public DeleteDomain setKeys(Collection<String> keys) {
        this.keys = keys;
        return this;
    }

    public String getKey() {
        return key;
    }

    public DeleteDomain setKey(String key) {
        this.key = key;
        return this;
    }
}
