/*
 * Reads, adds to and pops Redis sets described by a SetDomain. Like ListStorage, get returns null
 * for a missing key and an empty set for a key that exists with no members. set can drop the old
 * set before SADD, and it resets the TTL.
 */
package com.jz.common.redis.auto.cache.storage;

import com.google.common.collect.Sets;
import com.jz.common.redis.auto.cache.domain.SetDomain;
import com.jz.common.utils.collection.ArrayMapTools;
import com.jz.common.utils.text.StringTools;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetStorage {

    private static final Logger logger = LoggerFactory.getLogger(SetStorage.class);

    public static Set<String> get(SetDomain domain) {
        if (StringTools.isEmptyAndBlank(domain.getKey())) {
            return null;
        }
        try {
            Set<String> result = domain.getJedis().smembers(domain.getKey());
            if (ArrayMapTools.isNotEmpty(result)) {
                return result;
            }
            if (!domain.getJedis().exists(domain.getKey())) {
                return null;
            }
            return Sets.newHashSet();
        } catch (Exception e) {
            logger.error("get smember [" + domain.getKey() + "] failed " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Without the replace flag, the values join the existing members and SADD stores duplicates
     * once. A blank key or empty values write nothing and return true.
     */
    public static boolean set(SetDomain domain) {
        if (StringTools.isEmptyAndBlank(domain.getKey()) || ArrayMapTools.isEmpty(domain.getArray())) {
            return true;
        }
        try {
            if (domain.getJedis().exists(domain.getKey()) && domain.getExistDel()) {
                domain.getJedis().del(domain.getKey());
            }
            domain.getJedis().sadd(domain.getKey(), domain.getArray().toArray(new String[0]));
            domain.getJedis().expire(domain.getKey(), domain.getExpireTime());
            return true;
        } catch (Exception e) {
            logger.error("set sets [" + domain.getKey() + "] failed " + e.getMessage(), e);
            return false;
        }
    }


    /**
     * SPOP takes random members, one command per member. Size -1 pops all of them; any other size
     * is capped at the cardinality, so 3 of 8 pops 3. Size 0 or another negative size pops
     * nothing.
     */
    public static Set<String> spop(SetDomain domain) {
        if (StringTools.isEmptyAndBlank(domain.getKey())) {
            return null;
        }
        try {
            if (!domain.getJedis().exists(domain.getKey())) {
                return null;
            }
            Set<String> tempResult = Sets.newHashSet();
            //所有元素数量
            int total = domain.getJedis().scard(domain.getKey()).intValue();
            if (total <= 0) {
                return tempResult;
            }
            int tempSize = domain.getSize() == -1 ? total
                    : ((total >= domain.getSize()) ? domain.getSize() : total);
            for (int i = 0; i < tempSize; i++) {
                tempResult.add(domain.getJedis().spop(domain.getKey()));
            }
            return tempResult;
        } catch (Exception e) {
            logger.error("spop set [" + domain.getKey() + "] failed " + e.getMessage(), e);
            return null;
        }
    }

}
