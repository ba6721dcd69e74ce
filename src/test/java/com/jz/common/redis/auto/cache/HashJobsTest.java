/*
 * Checks UserService's hash annotations against Redis. The tests cover read-through that loads
 * only missing keys, field increments, field writes that touch only existing hashes, and deletes
 * run before or after the method.
 */
package com.jz.common.redis.auto.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.jz.common.redis.auto.cache.demo.User;
import com.jz.common.redis.auto.cache.demo.UserService;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class HashJobsTest extends CacheTestSupport {

    @Autowired
    private UserService userService;

    /**
     * Keeps the users' order, so assertions compare ids position by position.
     */
    private static Object ids(Collection<User> users) {
        return users.stream().map(User::getId).collect(Collectors.toList());
    }

    @Test
    void hashReadsThroughAndLoadsOnlyTheMissingKeysInKeyOrder() {
        // The service is a context-wide singleton, so ids loaded by earlier tests are cleared
        // first.
        userService.loaded().clear();
        assertEquals("name-u1", userService.get("u1").getName());
        // The hash stores score as the string 10 and leaves out secret, the class's
        // ignoreFieldName.
        assertEquals(ImmutableMap.of("id", "u1", "name", "name-u1", "score", "10"), jedis.hgetAll("t:user:u1"));
        assertEquals("name-u1", userService.get("u1").getName());
        // The second get was answered from Redis, so u1 was loaded only once.
        assertEquals(Lists.newArrayList("u1"), userService.loaded());

        assertEquals(Lists.newArrayList("u2", "u1", "u3"), ids(userService.list(Lists.newArrayList("u2", "u1", "u3"))));
        // Only u2 and u3 were missing, so loadAll ran for them alone in key order. The result
        // still keeps the requested order u2, u1, u3.
        assertEquals(Lists.newArrayList("u1", "u2", "u3"), userService.loaded());

        User[] users = userService.getArr(new String[]{"u4", "u2"});
        assertEquals(Lists.newArrayList("u4", "u2"), ids(Arrays.asList(users)));
        assertEquals(Lists.newArrayList("u4", "u2"), ids(Arrays.asList(userService.getArr(new String[]{"u4", "u2"}))));
        // Array keys behave the same way: the first getArr loads only u4, and the repeat loads
        // nothing.
        assertEquals(Lists.newArrayList("u1", "u2", "u3", "u4"), userService.loaded());
    }

    @Test
    void hashIncrbyRaisesTheFieldOfASingleKeyAndOfEachKeyOfACollection() {
        jedis.hset("t:user:u1", "score", "17");
        jedis.hset("t:user:u2", "score", "20");

        userService.addScore("u1", 7);
        // 17 plus the argument 7 gives 24.
        assertEquals("24", jedis.hget("t:user:u1", "score"));

        // Each key gains incrbyVal 5: u1 goes from 24 to 29 and u2 from 20 to 25. u3 has no hash
        // and is not created.
        userService.addScoreAll(Lists.newArrayList("u1", "u2", "u3"));
        assertEquals("29", jedis.hget("t:user:u1", "score"));
        assertEquals("25", jedis.hget("t:user:u2", "score"));
        assertFalse(jedis.exists("t:user:u3"));
    }

    @Test
    void hashSetWritesAnArgumentALiteralOrTheReturnValueIntoAnExistingHashOnly() {
        jedis.hset("t:user:u1", "id", "u1");
        // u1's hash exists, so argument 1, ann, is written into name.
        userService.rename("u1", "ann");
        assertEquals("ann", jedis.hget("t:user:u1", "name"));
        userService.resetName("u1");
        assertEquals("fixed", jedis.hget("t:user:u1", "name"));
        userService.renameByReturn("u1");
        assertEquals("returned", jedis.hget("t:user:u1", "name"));

        // u9 has no hash, so the write is skipped rather than creating one.
        userService.rename("u9", "bob");
        assertFalse(jedis.exists("t:user:u9"));
    }

    @Test
    void beforeDelRemovesTheKeyEvenWhenTheMethodThrows() {
        jedis.hset("t:user:u1", "id", "u1");
        // The key is deleted before the body runs, so the body's exception cannot keep it.
        assertThrows(IllegalStateException.class, () -> userService.evictThenFail("u1"));
        assertFalse(jedis.exists("t:user:u1"));
    }

    @Test
    void afterDelRemovesByArgumentOrByReturnAndNothingWhenTheMethodThrows() {
        jedis.hset("t:user:u1", "id", "u1");
        jedis.hset("t:user:u2", "id", "u2");
        // The body throws before the after-delete can run, so u1 stays.
        assertThrows(IllegalStateException.class, () -> userService.remove("u1", true));
        assertTrue(jedis.exists("t:user:u1"));

        userService.remove("u1", false);
        assertFalse(jedis.exists("t:user:u1"));
        // byReturn takes the key from the returned User's id, u2.
        userService.removeUser("u2");
        assertFalse(jedis.exists("t:user:u2"));
    }
}
