/*
 * Test service for the hash annotations. The class annotation maps User to hashes under t:user:
 * keyed by id, leaving out secret. Reads go through load, which appends each id to loaded. The
 * increment, field-set and delete methods have empty or trivial bodies, so only their annotations
 * act on Redis.
 */
package com.jz.common.redis.auto.cache.demo;

import com.google.common.collect.Lists;
import com.jz.common.redis.auto.cache.annotation.definition.THashCache;
import com.jz.common.redis.auto.cache.annotation.types.delete.TAfterDel;
import com.jz.common.redis.auto.cache.annotation.types.delete.TBeforeDel;
import com.jz.common.redis.auto.cache.annotation.types.hash.THash;
import com.jz.common.redis.auto.cache.annotation.types.hash.THashIncrby;
import com.jz.common.redis.auto.cache.annotation.types.hash.THashSet;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
@THashCache(clazz = User.class, keyFieldName = "id", keyPrefix = "t:user:", ignoreFieldName = "secret")
public class UserService {

    /**
     * The ids that the method bodies loaded, in order.
     */
    private final List<String> loaded = Lists.newArrayList();

    public List<String> loaded() {
        return loaded;
    }

    /**
     * Every loaded User has name "name-" plus the id, score 10 and secret "secret". The hash is
     * expected to hold all of these but secret.
     */
    private User load(String id) {
        loaded.add(id);
        return new User(id, "name-" + id, 10, "secret");
    }

    @THash(keyArgsIndex = 0)
    public User get(String id) {
        return load(id);
    }

    /**
     * supplementMethodName names loadAll, which receives only the missing ids. The body throws, so
     * a test fails if it ever runs.
     */
    @THash(keyArgsIndex = 0, supplementMethodName = "loadAll")
    public List<User> list(List<String> ids) {
        throw new IllegalStateException("the keys are loaded through loadAll");
    }

    /**
     * Loads each given id in order through load, so loaded shows which ids were missing.
     */
    public List<User> loadAll(List<String> ids) {
        return ids.stream().map(this::load).collect(Collectors.toList());
    }

    /**
     * Array form of get: one User per id, in the same order.
     */
    @THash(keyArgsIndex = 0)
    public User[] getArr(String[] ids) {
        return Arrays.stream(ids).map(this::load).toArray(User[]::new);
    }

    /**
     * The amount comes from argument 1, increment.
     */
    @THashIncrby(keyArgsIndex = 0, fieldName = "score", useIncrbyArgsIndex = true, incrbyArgsIndex = 1)
    public void addScore(String id, int increment) {
    }

    /**
     * A fixed amount of 5 is added for each key in the list.
     */
    @THashIncrby(keyArgsIndex = 0, fieldName = "score", useIncrbyArgsIndex = false, incrbyVal = 5)
    public void addScoreAll(List<String> ids) {
    }

    /**
     * The name comes from argument 1.
     */
    @THashSet(keyArgsIndex = 0, fieldName = "name", valueArgsIndex = 1, useReturn = false)
    public void rename(String id, String name) {
    }

    /**
     * The literal value fixed is written.
     */
    @THashSet(keyArgsIndex = 0, fieldName = "name", value = "fixed", useReturn = false)
    public void resetName(String id) {
    }

    /**
     * The returned string is written into name.
     */
    @THashSet(keyArgsIndex = 0, fieldName = "name", useReturn = true)
    public String renameByReturn(String id) {
        return "returned";
    }

    /**
     * The delete runs before the body, so the throw below leaves the key gone.
     */
    @TBeforeDel(keyArgsIndex = 0)
    public void evictThenFail(String id) {
        throw new IllegalStateException("failed after the delete");
    }

    /**
     * The delete follows only a normal return, so fail true leaves the key in place.
     */
    @TAfterDel(keyArgsIndex = 0)
    public void remove(String id, boolean fail) {
        if (fail) {
            throw new IllegalStateException("failed before the delete");
        }
    }

    /**
     * No key argument: the key comes from the id field of the returned User.
     */
    @TAfterDel(byReturn = true)
    public User removeUser(String id) {
        return new User(id, null, null, null);
    }
}
