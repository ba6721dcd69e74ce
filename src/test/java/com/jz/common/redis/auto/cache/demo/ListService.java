/*
 * Test service for list annotations under t:list: with maxCount 3. Each body records the ids it
 * handles in loaded, so tests can tell a Redis answer from a run of the method.
 */
package com.jz.common.redis.auto.cache.demo;

import com.google.common.collect.Lists;
import com.jz.common.redis.auto.cache.annotation.definition.TCache;
import com.jz.common.redis.auto.cache.annotation.types.list.TList;
import com.jz.common.redis.auto.cache.annotation.types.list.TLpop;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
@TCache(keyPrefix = "t:list:", maxCount = 3)
public class ListService {

    /**
     * The ids that the method bodies loaded, in order.
     */
    private final List<String> loaded = Lists.newArrayList();

    public List<String> loaded() {
        return loaded;
    }

    /**
     * Returns four values, one more than maxCount, so tests can see the cap.
     */
    @TList(keyArgsIndex = 0)
    public List<String> get(String id) {
        loaded.add(id);
        return Lists.newArrayList(id + "1", id + "2", id + "3", id + "4");
    }

    /**
     * The body returns the whole list. The pages ListJobsTest expects are slices of it chosen by
     * start and size.
     */
    @TList(keyArgsIndex = 0, startArgsIndex = 1, sizeArgsIndex = 2)
    public List<String> page(String id, int start, int size) {
        return get(id);
    }

    /**
     * Collection key: returns a map from each id to its own two-value list.
     */
    @TList(keyArgsIndex = 0)
    public Map<String, List<String>> batch(List<String> ids) {
        loaded.addAll(ids);
        return ids.stream().collect(Collectors.toMap(id -> id, id -> Lists.newArrayList(id + "1", id + "2")));
    }

    /**
     * The body records the id, yet ListJobsTest expects loaded to stay empty, so a pop never runs
     * it.
     */
    @TLpop(keyArgsIndex = 0, size = 2)
    public List<String> pop(String id) {
        loaded.add(id);
        return null;
    }
}
