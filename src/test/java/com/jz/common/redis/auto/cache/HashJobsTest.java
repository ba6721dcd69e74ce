package com.jz.common.redis.auto.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.common.collect.Lists;
import com.jz.common.redis.auto.cache.demo.UserService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class HashJobsTest extends CacheTestSupport {

    @Autowired
    private UserService userService;

    @Test
    void hashIncrbyRaisesTheFieldOfASingleKeyAndOfEachKeyOfACollection() {
        jedis.hset("t:user:u1", "score", "17");
        jedis.hset("t:user:u2", "score", "20");

        userService.addScore("u1", 7);
        assertEquals("24", jedis.hget("t:user:u1", "score"));

        userService.addScoreAll(Lists.newArrayList("u1", "u2", "u3"));
        assertEquals("29", jedis.hget("t:user:u1", "score"));
        assertEquals("25", jedis.hget("t:user:u2", "score"));
        assertFalse(jedis.exists("t:user:u3"));
    }
}
