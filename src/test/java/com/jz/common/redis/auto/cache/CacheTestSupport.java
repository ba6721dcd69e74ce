/*
 * Base for the Redis integration tests. It injects the primary JedisCluster for assertions and,
 * before each test, empties the configured node through a plain Jedis connection.
 */
package com.jz.common.redis.auto.cache;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;

/**
 * Runs each test in the test application's context, against an emptied Redis node.
 */
@SpringBootTest
public abstract class CacheTestSupport {

    @Autowired
    protected JedisCluster jedis;

    @Value("${test.redis.host}")
    private String host;

    @Value("${test.redis.port}")
    private int port;

    @BeforeEach
    protected void flushRedis() {
        // A single-node connection is opened and closed for each test. flushAll removes every key
        // on that node, so no test sees data left by another.
        try (Jedis node = new Jedis(host, port)) {
            node.flushAll();
        }
    }
}
