/*
 * Removes and returns members of a cached Redis set through SetStorage.spop, without ever invoking
 * the intercepted method. The result is returned exactly as SetStorage gives it, with no
 * return-type conversion.
 */
package com.jz.common.redis.auto.cache.command.set;

import com.jz.common.redis.auto.cache.annotation.types.set.TSpop;
import com.jz.common.redis.auto.cache.command.BaseCommand;
import com.jz.common.redis.auto.cache.domain.SetDomain;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.storage.SetStorage;
import com.jz.common.redis.auto.cache.tool.BeanTool;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

/**
 * set.spop命令
 */
@Component
public class SpopCommand extends BaseCommand<TSpop> {

    @Override
    protected Object runCommand(TCacheDomain cache, TSpop pop, ProceedingJoinPoint pjp) throws Throwable {
        Object[] args = pjp.getArgs();

        // With a negative key index, the cache key is built with a null value.
        String sourceKey = pop.keyArgsIndex() >= 0 ? args[pop.keyArgsIndex()].toString() : null;
        // A non-zero annotation size is used. A size of 0 makes the count come from the argument
        // at sizeArgsIndex, which must parse as an integer.
        int tempSize = (pop.size() != 0) ? pop.size() : Integer.parseInt(args[pop.sizeArgsIndex()].toString());

        return SetStorage.spop(SetDomain.ofPop(getJedis(cache), BeanTool.getSingle(cache, sourceKey, true), tempSize));
    }
}
