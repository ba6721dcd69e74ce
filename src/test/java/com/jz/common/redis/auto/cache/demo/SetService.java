/*
 * Test service for set annotations under t:set:. Bodies record ids in loaded, so tests can see
 * which calls ran the method.
 */
package com.jz.common.redis.auto.cache.demo;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.jz.common.redis.auto.cache.annotation.definition.TCache;
import com.jz.common.redis.auto.cache.annotation.types.set.TSet;
import com.jz.common.redis.auto.cache.annotation.types.set.TSpop;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
@TCache(keyPrefix = "t:set:")
public class SetService {

    /**
     * The ids that the method bodies loaded, in order.
     */
    private final List<String> loaded = Lists.newArrayList();

    public List<String> loaded() {
        return loaded;
    }

    @TSet(keyArgsIndex = 0)
    public Set<String> get(String id) {
        loaded.add(id);
        return Sets.newHashSet(id + "1", id + "2");
    }

    /**
     * Collection key: returns one two-member set per id.
     */
    @TSet(keyArgsIndex = 0)
    public Map<String, Set<String>> batch(List<String> ids) {
        loaded.addAll(ids);
        return ids.stream().collect(Collectors.toMap(id -> id, id -> Sets.newHashSet(id + "1", id + "2")));
    }

    /**
     * sizeArgsIndex 1 makes count the pop size. SetJobsTest expects this body not to run.
     */
    @TSpop(keyArgsIndex = 0, sizeArgsIndex = 1)
    public Set<String> pop(String id, int count) {
        loaded.add(id);
        return null;
    }

    /**
     * Runs on every call and replaces the cached set with one new member.
     */
    @TSet(keyArgsIndex = 0, alwaysExec = true, existDel = true)
    public Set<String> refresh(String id) {
        loaded.add(id);
        return Sets.newHashSet(id + loaded.size());
    }
}
