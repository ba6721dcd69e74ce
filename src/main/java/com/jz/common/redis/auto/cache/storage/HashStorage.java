/*
 * Static Redis hash operations driven by a HashDomain that carries the client, key or keys, bean,
 * TTL, ignored fields, field name and value. Beans are flattened to string fields with
 * BeanUtils.describe for HMSET and rebuilt from HGETALL with BeanUtils.populate. Field sets and
 * increments only act on keys that exist, and they run through atomicityUpdateField, which deletes
 * a hash whose field count drops during the update. AbstractHashStorage reuses that helper and
 * incrbyField. Failures are caught and logged, and callers get null or false.
 */
package com.jz.common.redis.auto.cache.storage;

import com.google.common.collect.Lists;
import com.jz.common.redis.auto.cache.domain.HashDomain;
import com.jz.common.utils.collection.ArrayMapTools;
import com.jz.common.utils.json.GsonTools;
import com.jz.common.utils.text.StringTools;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.JedisCluster;

public class HashStorage {

    private static final Logger logger = LoggerFactory.getLogger(HashStorage.class);


    /**
     * Returns null for a missing client, a blank key, a missing hash or a failure; clazz needs a
     * public no-argument constructor for newInstance.
     */
    public static Object getSingle(HashDomain domain, Class<?> clazz) {
        if (null == domain.getJedis() || StringTools.isEmptyAndBlank(domain.getKey()))
            return null;
        try {
            Map<String, String> pojoHash = domain.getJedis().hgetAll(domain.getKey());
            if (ArrayMapTools.isEmpty(pojoHash))
                return null;
            return assembly(pojoHash, clazz);
        } catch (Exception e) {
            logger.error("get " + clazz.getSimpleName() + " info " + domain.getKey() + " failed " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Runs one HGETALL per key and skips missing hashes, so the results can be fewer than the keys
     * and do not line up with them. Any failure returns null instead of the partial list.
     */
    public static List<Object> getBatch(HashDomain domain, Class<?> clazz) {
        if (null == domain.getJedis() || ArrayMapTools.isEmpty(domain.getKeys()))
            return null;
        try {
            List<Object> results = Lists.newArrayList();
            Object r = null;
            for (String tempKey : domain.getKeys()) {
                r = assembly(domain.getJedis().hgetAll(tempKey), clazz);
                if (null == r) {
                    continue;
                }
                results.add(r);
            }
            return results;
        } catch (Exception e) {
            logger.error("multi get " + clazz.getSimpleName() + " info " +
                    GsonTools.gson.toJson(domain.getKeys()) + " failed " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Writes the non-null, non-ignored properties and resets the TTL. Hash fields for properties
     * that are now null keep their old values, unlike AbstractHashStorage.setCacheInfo.
     */
    public static boolean setSingle(HashDomain domain) {
        if (StringTools.isEmptyAndBlank(domain.getKey()) || null == domain.getObj())
            return true;
        try {
            domain.getJedis().hmset(domain.getKey(), disassembly(domain.getObj(), domain.getIgnore()));
            domain.getJedis().expire(domain.getKey(), domain.getExpire());
            return true;
        } catch (Exception e) {
            logger.error("set " + domain.getObj().getClass().getSimpleName() + " info " +
                    GsonTools.gson.toJson(domain.getObj()) + " failed " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Pairs with a blank key or a null bean are skipped, and all written pairs share one TTL and
     * one ignore list. A failure stops the loop with the earlier pairs already written.
     */
    public static boolean setBatch(HashDomain domain) {
        if (ArrayMapTools.isEmpty(domain.getKey2Obj()))
            return true;
        try {
            for (Pair<String, Object> pair : domain.getKey2Obj()) {
                if (StringTools.isEmptyAndBlank(pair.getLeft()) || null == pair.getRight()) {
                    continue;
                }
                domain.getJedis().hmset(pair.getLeft(), disassembly(pair.getRight(), domain.getIgnore()));
                domain.getJedis().expire(pair.getLeft(), domain.getExpire());
            }
            return true;
        } catch (Exception e) {
            // The log names the class of the first pair, which need not be the pair that failed.
            Pair<String, Object> pair = domain.getKey2Obj().iterator().next();
            logger.error("multi set " + (null == pair.getRight() ? null : pair.getRight().getClass().getSimpleName()) + " info " +
                    GsonTools.gson.toJson(domain.getKey2Obj()) + " failed " + e.getMessage(), e);
            return false;
        }
    }


    /**
     * A blank field name or key returns false. A missing key, or a missing field for a decrement,
     * returns true with nothing changed. A decrement larger than the stored value, such as -5 on
     * "3", throws and is logged, and the method returns false.
     */
    public static boolean incrbySingle(HashDomain domain) {
        if (!StringTools.allNotEmptyAndBlank(domain.getFieldName(), domain.getKey())) {
            return false;
        }
        try {
            if (!domain.getJedis().exists(domain.getKey())) {
                return true;
            }
            if (domain.getIncrbyVal() < 0) {
                String val = domain.getJedis().hget(domain.getKey(), domain.getFieldName());
                if (null == val) {
                    return true;
                }
                if (Integer.parseInt(val) < -domain.getIncrbyVal()) {
                    throw new RuntimeException("incrby [" + domain.getKey() + "].[" +
                            domain.getFieldName() + "] = [" + domain.getIncrbyVal() + "] failed currentval : " + val);
                }
            }
            incrbyField(domain.getJedis(), domain.getKey(), domain.getFieldName(), domain.getIncrbyVal());
            return true;
        } catch (Exception e) {
            logger.error("incrby [" + domain.getKey() + "] [" +
                    domain.getFieldName() + "] = [" + domain.getIncrbyVal() + "] failed " + e.getMessage(), e);
            return false;
        }
    }


    /**
     * Checks every key before it increments any. Missing keys, and missing fields for a decrement,
     * are dropped. If one stored value is smaller than the decrement, the exception ends the
     * method before any key changes: with a=4, b=1 and -2, b fails, so a stays 4. Once the second
     * loop starts, a failure leaves the earlier keys incremented.
     */
    public static boolean incrbyBatch(HashDomain domain) {
        if (StringTools.isEmptyAndBlank(domain.getFieldName()) || ArrayMapTools.isEmpty(domain.getKeys())) {
            return false;
        }
        try {
            List<String> batchUpdateKeys = Lists.newArrayList();
            for (String key : domain.getKeys()) {
                if (!domain.getJedis().exists(key)) {
                    continue;
                }
                if (domain.getIncrbyVal() < 0) {
                    String val = domain.getJedis().hget(key, domain.getFieldName());
                    if (null == val) {
                        continue;
                    }
                    if (Integer.parseInt(val) < -domain.getIncrbyVal()) {
                        throw new RuntimeException("incrby [" + key + "].[" +
                                domain.getFieldName() + "] = [" + domain.getIncrbyVal() + "] failed currentval : " + val);
                    }
                }
                batchUpdateKeys.add(key);
            }
            if (!batchUpdateKeys.isEmpty()) {
                for (String tempKey : batchUpdateKeys) {
                    incrbyField(domain.getJedis(), tempKey, domain.getFieldName(), domain.getIncrbyVal());
                }
            }
            return true;
        } catch (Exception e) {
            logger.error("incrby [" + domain.getFieldName() + "] = [" + domain.getIncrbyVal() +
                    "] failed " + e.getMessage(), e);
            return false;
        }
    }


    /**
     * Sets one field on an existing hash; a missing key returns true and is not created, so no
     * field lands on a key without a TTL.
     */
    public static boolean hashSetSingle(HashDomain domain) {
        if (!StringTools.allNotEmptyAndBlank(domain.getKey(), domain.getFieldName())) {
            return false;
        }
        try {
            if (!domain.getJedis().exists(domain.getKey())) {
                return true;
            }
            atomicityUpdateField(domain.getJedis(), domain.getKey(),
                    it -> domain.getJedis().hset(it, domain.getFieldName(), domain.getValue()));
            return true;
        } catch (Exception e) {
            logger.error("set [" + domain.getKey() + "] [" + domain.getFieldName() + "] = [" + domain.getValue() +
                    "]failed " + e.getMessage(), e);
            return false;
        }
    }


    /**
     * Keys that do not exist are skipped, and each existing key is updated on its own. A failure
     * stops the loop and leaves the earlier keys set. A blank field name or empty keys return
     * false.
     */
    public static boolean hashSetBatch(HashDomain domain) {
        if (StringTools.isEmptyAndBlank(domain.getFieldName()) || ArrayMapTools.isEmpty(domain.getKeys())) {
            return false;
        }
        try {
            for (String key : domain.getKeys()) {
                if (!domain.getJedis().exists(key)) {
                    continue;
                }
                atomicityUpdateField(domain.getJedis(), key,
                        it -> domain.getJedis().hset(it, domain.getFieldName(), domain.getValue()));
            }
            return true;
        } catch (Exception e) {
            logger.error("batch set [" + domain.getFieldName() + "] = [" + domain.getValue() +
                    "] failed " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Runs updateFunction only if the hash has fields, then compares HLEN before and after. If the
     * key expires between the calls, HSET or HINCRBY creates a new hash with just that field and
     * no TTL. For example, 5 fields before and 1 after gives 1 < 5, so the key is deleted rather
     * than left holding a partial bean.
     */
    static void atomicityUpdateField(JedisCluster jedisCluster, String key, Consumer<String> updateFunction) {
        int len = jedisCluster.hlen(key).intValue();
        if (len <= 0) {
            return;
        }
        updateFunction.accept(key);
        if (jedisCluster.hlen(key).intValue() >= len) {
            return;
        }
        //更新后字段数变少，说明数据已不完整，直接删除该key
        jedisCluster.del(key);
    }

    /**
     * Increments the field through atomicityUpdateField. The checks before it are not atomic, so a
     * decrement that a concurrent one has taken below zero is added back and throws.
     */
    static void incrbyField(JedisCluster jedisCluster, String key, String fieldName, int incrbyVal) {
        // Holds the HINCRBY result from the lambda. It stays 0 when atomicityUpdateField skips an
        // empty hash, so no rollback happens in that case.
        long[] result = new long[1];
        atomicityUpdateField(jedisCluster, key, it -> result[0] = jedisCluster.hincrBy(it, fieldName, incrbyVal));
        // For example, a field at 3 with -5: HINCRBY gives -2, adding 5 back restores 3, and the
        // message reports -2 - (-5) = 3.
        if (incrbyVal < 0 && result[0] < 0) {
            atomicityUpdateField(jedisCluster, key, it -> jedisCluster.hincrBy(it, fieldName, -incrbyVal));
            throw new RuntimeException("incrby [" + key + "].[" + fieldName + "] = [" + incrbyVal +
                    "] failed currentval : " + (result[0] - incrbyVal));
        }
    }


    private static Object assembly(Map<String, String> pojoHash, Class<?> clazz) throws Exception {
        if (ArrayMapTools.isEmpty(pojoHash)) {
            return null;
        }
        Object instance = clazz.newInstance();
        BeanUtils.populate(instance, pojoHash);
        return instance;
    }


    /**
     * Applies the same filtering as AbstractHashStorage.disassembly, but the ignored names are
     * passed in.
     */
    private static Map<String, String> disassembly(Object instance, Collection<String> ignoreFields) throws Exception {
        if (null == instance) {
            return null;
        }
        Map<String, String> disassembly = BeanUtils.describe(instance);
        List<String> emptyKeys = Lists.newArrayList("class");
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
