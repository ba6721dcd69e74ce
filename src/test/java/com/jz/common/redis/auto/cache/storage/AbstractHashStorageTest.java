/*
 * Exercises the hash storage through UserHashStorage against Redis, using the inherited jedis
 * client to check raw hash fields. It covers single and batch store, batch read, field increment
 * and update, and delete, and shows that a null property overwrites an earlier value.
 */
package com.jz.common.redis.auto.cache.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Lists;
import com.jz.common.redis.auto.cache.CacheTestSupport;
import com.jz.common.redis.auto.cache.demo.User;

import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class AbstractHashStorageTest extends CacheTestSupport {

    @Autowired
    private UserHashStorage storage;

    @Test
    void storesReadsIncrementsUpdatesAndDeletesUsers() {
        assertTrue(storage.setCacheInfo(new User("h1", "ann", 3, "s")));
        assertTrue(storage.multiSetCacheInfo(Lists.newArrayList(new User("h2", "bob", 5, "s"))));
        User user = storage.getCacheInfo("h1");
        assertEquals("ann", user.getName());
        // Null even though "s" was stored, because UserHashStorage lists secret among its ignored
        // fields.
        assertNull(user.getSecret());
        // The absent id h9 is dropped, and the others come back in request order.
        assertEquals(Lists.newArrayList("h1", "h2"), storage.multiGetCacheInfo(Lists.newArrayList("h1", "h9", "h2"))
                .stream().map(User::getId).collect(Collectors.toList()));

        assertTrue(storage.incrbyCacheFieldValue("h1", "score", 4));
        // 3 + 4 gave 7, and subtracting 8 would reach -1, so this call reports false and the
        // stored score stays 7, as the hget check shows.
        assertFalse(storage.incrbyCacheFieldValue("h1", "score", -8));
        assertTrue(storage.updateCacheFieldValue("h1", "name", "eve"));
        assertEquals("7", jedis.hget("t:stored:h1", "score"));
        assertEquals("eve", jedis.hget("t:stored:h1", "name"));

        assertTrue(storage.deleteCacheInfo("h1"));
        assertTrue(storage.multiDeleteCacheInfo(Lists.newArrayList("h2")));
        assertFalse(jedis.exists("t:stored:h1") || jedis.exists("t:stored:h2"));
    }

    @Test
    void aPropertySavedAsNullNoLongerReadsItsOldValue() {
        storage.setCacheInfo(new User("h3", "ann", 3, "s"));
        // Saving the same id again with a null name must clear the field rather than keep ann.
        storage.setCacheInfo(new User("h3", null, 3, "s"));
        assertNull(storage.getCacheInfo("h3").getName());
        storage.multiSetCacheInfo(Lists.newArrayList(new User("h3", "bob", null, "s")));
        assertNull(storage.getCacheInfo("h3").getScore());
    }
}
