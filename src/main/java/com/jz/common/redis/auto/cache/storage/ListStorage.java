/*
 * Reads, writes and pops Redis lists described by a ListDomain, which holds the key, client,
 * start, size, values, push side, replace flag and TTL. getList returns null when the key does not
 * exist and an empty list when it exists but the range holds nothing, so callers can tell a miss
 * from an empty page.
 */
package com.jz.common.redis.auto.cache.storage;

import com.google.common.collect.Lists;
import com.jz.common.redis.auto.cache.domain.ListDomain;
import com.jz.common.utils.collection.ArrayMapTools;
import com.jz.common.utils.text.StringTools;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListStorage {

    private static final Logger logger = LoggerFactory.getLogger(ListStorage.class);


    /**
     * Turns a count into the inclusive end index that LRANGE takes: start 10 and size 5 give 14,
     * covering 10 to 14. A size of 0 or less gives -1, which LRANGE reads as the last element.
     */
    private static int redisEndIndex(int start, int size) {
        return size > 0 ? (start + size - 1) : -1;
    }

    public static List<String> getList(ListDomain domain) {
        if (StringTools.isEmptyAndBlank(domain.getKey())) {
            return null;
        }
        try {
            List<String> result = domain.getJedis()
                    .lrange(domain.getKey(), domain.getStart(), redisEndIndex(domain.getStart(), domain.getSize()));
            if (ArrayMapTools.isNotEmpty(result)) {
                return result;
            }
            if (!domain.getJedis().exists(domain.getKey())) {
                return null;
            }
            return Lists.newArrayList();
        } catch (Exception e) {
            logger.error("get list [" + domain.getKey() + "] failed " + e.getMessage(), e);
            return null;
        }
    }


    /**
     * With the replace flag the old list is deleted first; otherwise the values are appended.
     * LPUSH inserts each value at the head, so [a, b, c] is stored as c, b, a. The TTL is reset on
     * each call.
     */
    public static boolean setList(ListDomain domain) {
        if (StringTools.isEmptyAndBlank(domain.getKey()) || ArrayMapTools.isEmpty(domain.getArray())) {
            return true;
        }
        try {
            if (domain.getJedis().exists(domain.getKey()) && domain.getExistDel()) {
                domain.getJedis().del(domain.getKey());
            }
            if (domain.getIsRightPush()) {
                domain.getJedis().rpush(domain.getKey(), domain.getArray().toArray(new String[0]));
            } else {
                domain.getJedis().lpush(domain.getKey(), domain.getArray().toArray(new String[0]));
            }
            domain.getJedis().expire(domain.getKey(), domain.getExpireTime());
            return true;
        } catch (Exception e) {
            logger.error("set list [" + domain.getKey() + "] failed " + e.getMessage(), e);
            return false;
        }
    }

    public static List<String> lpop(ListDomain domain) {
        if (StringTools.isEmptyAndBlank(domain.getKey())) {
            return null;
        }
        try {
            if (!domain.getJedis().exists(domain.getKey())) {
                return null;
            }
            List<String> tempResult = Lists.newArrayList();
            //所有元素数量
            int total = domain.getJedis().llen(domain.getKey()).intValue();
            if (total <= 0) {
                return tempResult;
            }
            // Size -1 takes every element; otherwise the count is capped at the length, so size 10
            // on 7 elements pops 7. Size 0 or any other negative size pops nothing.
            int tempSize = domain.getSize() == -1 ? total
                    : ((total >= domain.getSize()) ? domain.getSize() : total);
            // Each LPOP is a separate command, so the pops are not atomic as a group.
            for (int i = 0; i < tempSize; i++) {
                tempResult.add(domain.getJedis().lpop(domain.getKey()));
            }
            return tempResult;
        } catch (Exception e) {
            logger.error("lpop list [" + domain.getKey() + "] failed " + e.getMessage(), e);
            return null;
        }
    }


}
