/*
 * Keeps a static registry of JedisCluster beans keyed by the bean name configured on each cache
 * domain. loadJedisCluster has to run for a domain before getJedisCluster can return anything. A
 * blank name resolves to the context's only JedisCluster bean, which is then stored under that
 * blank name.
 */
package com.jz.common.redis.auto.cache.tool;

import com.google.common.collect.Maps;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.utils.text.StringTools;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

import redis.clients.jedis.JedisCluster;

@Component
public class JedisClusterFactoryTool {

    private final static Map<String, JedisCluster> name2JedisCluster = Maps.newHashMap();

    @Autowired
    private ApplicationContext applicationContext;

    public JedisCluster getJedisCluster(TCacheDomain cache) {
        // Returns null when loadJedisCluster has not yet run for this name.
        return name2JedisCluster.get(cache.getJedisBeanName());
    }

    public void loadJedisCluster(TCacheDomain cache) {
        // Already-loaded names return early, so several caches sharing one bean name cost one
        // lookup.
        if (name2JedisCluster.containsKey(cache.getJedisBeanName())) {
            return;
        }
        JedisCluster tempJedisCluster;
        if (StringTools.isEmptyAndBlank(cache.getJedisBeanName())) {
            tempJedisCluster = applicationContext.getBean(JedisCluster.class);
        } else {
            tempJedisCluster = applicationContext.getBean(cache.getJedisBeanName(), JedisCluster.class);
        }
        if (null == tempJedisCluster) {
            throw new NullPointerException("not found [" + cache.getJedisBeanName() + "] jedis cluster bean");
        }
        name2JedisCluster.put(cache.getJedisBeanName(), tempJedisCluster);
    }

}
