package com.jz.common.redis.auto.cache.demo;

import com.google.common.collect.Lists;
import com.jz.common.redis.auto.cache.annotation.definition.TCache;
import com.jz.common.redis.auto.cache.annotation.types.list.TList;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
@TCache(keyPrefix = "t:list:", maxCount = 3)
public class ListService {

    private int calls;

    public int calls() {
        return calls;
    }

    @TList(keyArgsIndex = 0)
    public List<String> get(String id) {
        calls++;
        return Lists.newArrayList(id + "1", id + "2", id + "3", id + "4");
    }
}
