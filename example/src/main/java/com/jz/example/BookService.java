/*
 * Example service whose get builds a Book for an id and counts each run of its body, so a caller
 * can tell a read answered by the cache from one that ran the method. The body of delete is empty;
 * only its annotation acts, removing the key named by argument 0.
 */
package com.jz.example;

import com.jz.common.redis.auto.cache.annotation.definition.THashCache;
import com.jz.common.redis.auto.cache.annotation.types.delete.TAfterDel;
import com.jz.common.redis.auto.cache.annotation.types.hash.THash;

import org.springframework.stereotype.Service;

@Service
@THashCache(clazz = Book.class, keyFieldName = "id", keyPrefix = "example:book:")
public class BookService {

    /**
     * Rises by one per run of get's body. Reads answered without running the body leave it
     * unchanged.
     */
    private int bodyRuns;

    public int bodyRuns() {
        return bodyRuns;
    }

    /**
     * Stands for a slow lookup; the cache answers the next reads of the same id.
     */
    @THash(keyArgsIndex = 0)
    public Book get(String id) {
        bodyRuns++;
        Book book = new Book();
        book.setId(id);
        book.setTitle("Title of " + id);
        return book;
    }

    @TAfterDel(keyArgsIndex = 0)
    public void delete(String id) {
    }
}
