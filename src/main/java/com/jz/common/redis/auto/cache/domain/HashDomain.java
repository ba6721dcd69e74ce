/*
 * Carries arguments for hash operations against a JedisCluster: whole-object writes with ignored
 * fields and expiry, single or batch reads by key, and field-level increment or set on one key or
 * many. Each static factory starts from the private constructor and fills only the fields its
 * operation needs. It does this through chained setters that return this, so unset fields stay
 * null.
 */
package com.jz.common.redis.auto.cache.domain;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

import redis.clients.jedis.JedisCluster;

/**
 * hash 请求参数
 */
public class HashDomain {

    private HashDomain(){}

    private JedisCluster jedis;

    private Integer expire;

    private Collection<String> ignore;

    private Collection<Pair<String,Object>> key2Obj;

    private Collection<String> keys;

    private String key;

    private Object obj;

    private String fieldName;

    /**
     * Boxed, so it stays null for requests not built by the incrby factories.
     */
    private Integer incrbyVal;

    private String value;

    public static HashDomain ofSingle(JedisCluster jedis,String key){
        return new HashDomain().setJedis(jedis).setKey(key);
    }
    /**
     * Reuses the two-argument factory for jedis and key, then adds the object, the ignore list and
     * the expiry. Arrays.asList throws NullPointerException when ignore is null. It returns a
     * fixed-size list backed by the array, so later writes to the array show through getIgnore.
     */
    public static HashDomain ofSingle(JedisCluster jedis, String key,Object obj,String[] ignore,Integer expire){
        return ofSingle(jedis,key).setObj(obj).setIgnore(Arrays.asList(ignore)).setExpire(expire);
    }

    public static HashDomain ofBatch(JedisCluster jedis,Collection<String> keys){
        return new HashDomain().setJedis(jedis).setKeys(keys);
    }

    /**
     * Takes a List but stores it in the Collection field. Key is left null here, since each pair
     * in key2Obj holds its own key alongside its object.
     */
    public static HashDomain ofBatch(JedisCluster jedis,List<Pair<String,Object>> key2Obj,String[] ignore,Integer expire){
        return new HashDomain().setJedis(jedis).setKey2Obj(key2Obj).setIgnore(Arrays.asList(ignore)).setExpire(expire);
    }

    //static incrby
    public static HashDomain ofIncrbySingle(JedisCluster jedis,String key,String fieldName, Integer incrbyVal){
        return new HashDomain().setJedis(jedis).setKey(key).setFieldName(fieldName).setIncrbyVal(incrbyVal);
    }

    /**
     * Stores one fieldName and one incrbyVal shared by all keys in the collection; obj, key2Obj
     * and value stay null.
     */
    public static HashDomain ofIncrbyBatch(JedisCluster jedis, Collection<String> keys,String fieldName,Integer incrbyVal){
        return new HashDomain().setJedis(jedis).setKeys(keys).setFieldName(fieldName).setIncrbyVal(incrbyVal);
    }

    //static set
    public static HashDomain ofSetSingle(JedisCluster jedis, String key, String fieldName, String value){
        // Unlike the incrby factories, this sets value instead of incrbyVal, so only one of the
        // two is non-null on field-level requests built by these factories.
        return new HashDomain().setJedis(jedis).setKey(key).setFieldName(fieldName).setValue(value);
    }

    public static HashDomain ofSetBatch(JedisCluster jedis, Collection<String> keys,String fieldName,String value){
        return new HashDomain().setJedis(jedis).setKeys(keys).setFieldName(fieldName).setValue(value);
    }

    public JedisCluster getJedis() {
        return jedis;
    }

    public HashDomain setJedis(JedisCluster jedis) {
        this.jedis = jedis;
        return this;
    }

    public Integer getExpire() {
        return expire;
    }

    public HashDomain setExpire(Integer expire) {
        this.expire = expire;
        return this;
    }

    public Collection<String> getIgnore() {
        return ignore;
    }

    public HashDomain setIgnore(Collection<String> ignore) {
        this.ignore = ignore;
        return this;
    }

    public Collection<Pair<String, Object>> getKey2Obj() {
        return key2Obj;
    }

    public HashDomain setKey2Obj(Collection<Pair<String, Object>> key2Obj) {
        this.key2Obj = key2Obj;
        return this;
    }

    public Collection<String> getKeys() {
        return keys;
    }

    public HashDomain setKeys(Collection<String> keys) {
        this.keys = keys;
        return this;
    }

    public String getKey() {
        return key;
    }

    public HashDomain setKey(String key) {
        this.key = key;
        return this;
    }

    public Object getObj() {
        return obj;
    }

    public HashDomain setObj(Object obj) {
        this.obj = obj;
        return this;
    }

    public Integer getIncrbyVal() {
        return incrbyVal;
    }

    public HashDomain setIncrbyVal(Integer incrbyVal) {
        this.incrbyVal = incrbyVal;
        return this;
    }

    public String getFieldName() {
        return fieldName;
    }

    public HashDomain setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public String getValue() {
        return value;
    }

    public HashDomain setValue(String value) {
        this.value = value;
        return this;
    }
}
