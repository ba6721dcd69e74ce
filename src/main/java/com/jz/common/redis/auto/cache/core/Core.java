/*
 * Holds AspectJ pointcut expressions as string constants, one per cache annotation. Each one
 * matches methods carrying that annotation, named by its fully qualified type.
 */
package com.jz.common.redis.auto.cache.core;

/**
 * Only static constants; nothing here holds state.
 */
public class Core {

    /**
     * These names are plain strings and are not checked when the code compiles, so moving or
     * renaming an annotation type means editing its constant to match.
     */
    public static final String T_BEFORE_DEL = "@annotation(com.jz.common.redis.auto.cache.annotation.types.delete.TBeforeDel)";

    public static final String T_AFTER_DEL = "@annotation(com.jz.common.redis.auto.cache.annotation.types.delete.TAfterDel)";

    public static final String T_HASH = "@annotation(com.jz.common.redis.auto.cache.annotation.types.hash.THash)";

    public static final String T_HASH_INCRBY = "@annotation(com.jz.common.redis.auto.cache.annotation.types.hash.THashIncrby)";

    public static final String T_HASH_SET = "@annotation(com.jz.common.redis.auto.cache.annotation.types.hash.THashSet)";

    public static final String T_LIST = "@annotation(com.jz.common.redis.auto.cache.annotation.types.list.TList)";

    public static final String T_LPOP = "@annotation(com.jz.common.redis.auto.cache.annotation.types.list.TLpop)";

    public static final String T_SET = "@annotation(com.jz.common.redis.auto.cache.annotation.types.set.TSet)";

    public static final String T_SPOP = "@annotation(com.jz.common.redis.auto.cache.annotation.types.set.TSpop)";

    /**
     * The three zset expressions name the annotation types that ZrangeCommand,
     * ZrangeByScoreCommand and ZrangeByScoreInfCommand are typed on.
     */
    public static final String T_ZRANGE = "@annotation(com.jz.common.redis.auto.cache.annotation.types.zset.TZrange)";

    public static final String T_ZRANGE_BY_SCORE = "@annotation(com.jz.common.redis.auto.cache.annotation.types.zset.TZrangeByScore)";

    public static final String T_ZRANGE_BY_SCORE_INF = "@annotation(com.jz.common.redis.auto.cache.annotation.types.zset.TZrangeByScoreInf)";
}
