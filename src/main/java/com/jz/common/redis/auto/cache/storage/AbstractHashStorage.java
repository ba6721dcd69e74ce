/*
 * Caches one bean type as Redis hashes, one hash per id, through an injected JedisCluster;
 * subclasses supply the key for an id or an instance, the TTL, the result class, the logger and
 * the property names that are never written. Writes flatten the bean with BeanUtils.describe into
 * string fields and drop nulls and ignored names. They store the rest with HMSET, delete the
 * fields whose property is now null and reset the TTL. Reads run HGETALL and rebuild a new
 * instance with BeanUtils.populate. Single-field updates and increments go through HashStorage
 * helpers and only act on hashes that already exist; every public method catches failures, logs
 * them and returns null or false.
 */
package com.jz.common.redis.auto.cache.storage;

import com.google.common.collect.Lists;
import com.jz.common.utils.collection.ArrayMapTools;
import com.jz.common.utils.json.GsonTools;
import com.jz.common.utils.text.StringTools;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

import redis.clients.jedis.JedisCluster;

/**
 * R must have a public no-argument constructor, because assembly creates it with newInstance;
 * property values travel as strings in both directions.
 */
abstract class AbstractHashStorage<R extends Serializable> {

    /**
     * Set by Spring injection, so a subclass only works when it is created as a Spring bean.
     */
    @Autowired
    protected JedisCluster jedisCluster;

    abstract Logger getLogger();

    abstract String getKey(String id);

    abstract String getKey(R instance);

    abstract Integer getExpireTime();

    abstract Class<R> getResultClass();

    /**
     * Property names that are neither written nor removed when null; removeNullFields treats a
     * null result as no ignored names.
     */
    abstract Collection<String> ignoreFields();


    /**
     * Returns null for a blank id, a missing or empty hash, or any failure, so a caller cannot
     * tell a cache miss from an error.
     */
    public R getCacheInfo(String id) {
        if (StringTools.isEmptyAndBlank(id))
            return null;
        try {
            Map<String, String> pojoHash = jedisCluster.hgetAll(this.getKey(id));
            if (ArrayMapTools.isEmpty(pojoHash)) {
                return null;
            }
            return this.assembly(pojoHash);
        } catch (Exception e) {
            this.getLogger().error("get " + this.getResultClass().getSimpleName() + " info " + id + " failed" + e.getMessage(), e);
            return null;
        }
    }


    /**
     * Runs one HGETALL per id rather than a batch. Ids whose hash is missing are skipped, so the
     * list can be shorter than the input and its positions do not match the ids. Any failure
     * discards the partial results and returns null, and an empty input also returns null.
     */
    public List<R> multiGetCacheInfo(Collection<String> idArray) {
        if (ArrayMapTools.isEmpty(idArray)) {
            return null;
        }
        try {
            List<R> results = Lists.newArrayList();
            R r = null;
            for (String temp : idArray) {
                r = this.assembly(jedisCluster.hgetAll(this.getKey(temp)));
                if (null == r) {
                    continue;
                }
                results.add(r);
            }
            return results;
        } catch (Exception e) {
            this.getLogger().error("multi get " + this.getResultClass().getSimpleName() + " info " +
                    GsonTools.gson.toJson(idArray) + " failed" + e.getMessage(), e);
            return null;
        }
    }

    /**
     * A null instance counts as success with nothing written.
     */
    public boolean setCacheInfo(R instance) {
        if (null == instance)
            return true;
        try {
            String key = this.getKey(instance);
            // HMSET writes only the fields in the map, and disassembly drops null properties, so
            // the properties that became null are removed afterwards. The TTL is set by a separate
            // command and restarts on every write.
            jedisCluster.hmset(key, this.disassembly(instance));
            this.removeNullFields(key, instance);
            jedisCluster.expire(key, this.getExpireTime());
            return true;
        } catch (Exception e) {
            this.getLogger().error("set " + instance.getClass().getSimpleName() + " info " +
                    GsonTools.gson.toJson(instance) + " failed" + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Writes each instance the way setCacheInfo does, one at a time, skipping null elements. If
     * one fails, the instances before it stay written and the method returns false.
     */
    public boolean multiSetCacheInfo(Collection<R> instanceArray) {
        if (ArrayMapTools.isEmpty(instanceArray))
            return true;
        try {
            for (R temp : instanceArray) {
                if (temp == null) {
                    continue;
                }
                String key = this.getKey(temp);
                jedisCluster.hmset(key, this.disassembly(temp));
                this.removeNullFields(key, temp);
                jedisCluster.expire(key, this.getExpireTime());
            }
            return true;
        } catch (Exception e) {
            this.getLogger().error("multi set " + this.getResultClass().getSimpleName() + " info " +
                    GsonTools.gson.toJson(instanceArray) + " failed" + e.getMessage(), e);
            return false;
        }
    }


    /**
     * Deleting a blank id is treated as done and returns true.
     */
    public boolean deleteCacheInfo(String id) {
        if (StringTools.isEmptyAndBlank(id))
            return true;
        try {
            jedisCluster.del(this.getKey(id));
            return true;
        } catch (Exception e) {
            this.getLogger().error("delete " + this.getResultClass().getSimpleName() + " info " + id + " failed" + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Sends one DEL per id; a failure stops the loop, leaves earlier ids deleted and returns
     * false.
     */
    public boolean multiDeleteCacheInfo(Collection<String> idArray) {
        if (ArrayMapTools.isEmpty(idArray)) {
            return true;
        }
        try {
            idArray.forEach(id -> jedisCluster.del(this.getKey(id)));
            return true;
        } catch (Exception e) {
            this.getLogger().error("multi delete " + this.getResultClass().getSimpleName() + " info " +
                    GsonTools.gson.toJson(idArray) + " failed" + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Blank arguments return false, while a missing key or field returns true with nothing
     * changed. A decrement that would take the value below zero is refused: with a stored "2" and
     * ct -3, 2 < 3 throws, which is logged and returns false. A non-numeric stored value also
     * fails here through parseInt.
     */
    public boolean incrbyCacheFieldValue(String id, String fieldName, int ct) {
        if (!StringTools.allNotEmptyAndBlank(id, fieldName)) {
            return false;
        }
        String key = this.getKey(id);
        try {
            // A decrement checks the field, which also covers a missing key because HGET then
            // gives null. An increment or a ct of 0 only checks that the key exists, so neither
            // creates a new hash.
            if (ct < 0) {
                String val = jedisCluster.hget(key, fieldName);
                if (null == val) {
                    return true;
                }
                if (Integer.parseInt(val) < -ct) {
                    throw new RuntimeException("incrby [" + key + "].[" + fieldName +
                            "] = [" + ct + "] failed current val : " + val);
                }
            } else {
                if (!jedisCluster.exists(key)) {
                    return true;
                }
            }
            HashStorage.incrbyField(jedisCluster, key, fieldName, ct);
            return true;
        } catch (Exception e) {
            this.getLogger().error("incrby [" + key + "] [" + fieldName + "] = [" + ct + "] failed" + e.getMessage(), e);
            return false;
        }
    }


    /**
     * Only updates a hash that already exists and never creates one, so the field does not land on
     * a key without a TTL. A blank id or field name returns false.
     */
    public boolean updateCacheFieldValue(String id, String fieldName, String val) {
        if (!StringTools.allNotEmptyAndBlank(id, fieldName)) {
            return false;
        }
        String key = this.getKey(id);
        try {
            if (!jedisCluster.exists(key)) {
                return true;
            }
            HashStorage.atomicityUpdateField(jedisCluster, key, it -> jedisCluster.hset(it, fieldName, val));
            return true;
        } catch (Exception e) {
            this.getLogger().error("set [" + key + "] [" + fieldName + "] = [" + val + "] failed" + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Builds a fresh R from the hash fields with BeanUtils.populate, which converts the strings to
     * the property types; an empty map gives null.
     */
    private R assembly(Map<String, String> pojoHash) throws Exception {
        if (ArrayMapTools.isEmpty(pojoHash)) {
            return null;
        }
        R instance = this.getResultClass().newInstance();
        BeanUtils.populate(instance, pojoHash);
        return instance;
    }


    /**
     * Removes the fields of the properties that are null now. The skipped fields keep their values.
     */
    private void removeNullFields(String key, R instance) throws Exception {
        Collection<String> ignoreFields = this.ignoreFields();
        String[] nullFields = BeanUtils.describe(instance).entrySet().stream()
                .filter(e -> null == e.getValue() && (null == ignoreFields || !ignoreFields.contains(e.getKey())))
                .map(Map.Entry::getKey).toArray(String[]::new);
        if (nullFields.length > 0) {
            jedisCluster.hdel(key, nullFields);
        }
    }

    /**
     * Returns the map that HMSET writes, with "class" from describe, the ignored names and every
     * null-valued property taken out. For example, {id=7, name=null, class=...} with no ignored
     * names becomes {id=7}.
     */
    private Map<String, String> disassembly(R instance) throws Exception {
        if (null == instance) {
            return null;
        }
        Map<String, String> disassembly = BeanUtils.describe(instance);
        List<String> emptyKeys = Lists.newArrayList("class");
        Collection<String> ignoreFields = this.ignoreFields();
        if (ArrayMapTools.isNotEmpty(ignoreFields)) {
            emptyKeys.addAll(ignoreFields);
        }
        disassembly.forEach((k, v) -> {
            if (null == v) {
                emptyKeys.add(k);
            }
        });
        emptyKeys.forEach(disassembly::remove);
        return disassembly;
    }


}
