/*
 * Deletes the cached entries keyed by the arguments, then runs the intercepted method and returns
 * its result unchanged; the boolean outcome of the delete is ignored.
 */
package com.jz.common.redis.auto.cache.command.delete;

import com.jz.common.redis.auto.cache.annotation.types.delete.TBeforeDel;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

/**
 * <p>在方法执行前移除数据</p>
 */
@Component
public class BeforeDelCommand extends DeleteCommand<TBeforeDel> {
    @Override
    protected Object runCommand(TCacheDomain cache, TBeforeDel before, ProceedingJoinPoint pjp) throws Throwable {
        deleteForArgs(cache, before.keyArgsIndex(), pjp);
        return pjp.proceed();
    }
}
