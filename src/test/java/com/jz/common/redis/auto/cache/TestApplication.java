package com.jz.common.redis.auto.cache;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisCluster;

/**
 * The application the tests run: it scans the library's package, as a user's application does,
 * and has a second, named cluster for NamedJedisService.
 * The clusters are not closed with their context, because JedisClusterFactoryTool keeps the first
 * cluster of each bean name for the life of the JVM.
 */
@SpringBootApplication
public class TestApplication {

    @Primary
    @Bean(destroyMethod = "")
    public JedisCluster jedisCluster(@Value("${test.redis.host}") String host, @Value("${test.redis.port}") int port) {
        return new JedisCluster(new HostAndPort(host, port));
    }

    @Bean(destroyMethod = "")
    public JedisCluster otherJedis(@Value("${test.redis.host}") String host, @Value("${test.redis.port}") int port) {
        return new JedisCluster(new HostAndPort(host, port));
    }
}
