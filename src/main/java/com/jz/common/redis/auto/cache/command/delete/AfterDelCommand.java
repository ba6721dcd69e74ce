/*
 * Runs the intercepted method first and deletes cached entries only after it returns, so a call
 * that throws deletes nothing; the keys come from the arguments or from the returned value.
 */
package com.jz.common.redis.auto.cache.command.delete;

import com.jz.common.redis.auto.cache.annotation.types.delete.TAfterDel;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

/**
 * <p>在方法执行完后移除数据</p>
 */
@Component
public class AfterDelCommand extends DeleteCommand<TAfterDel> {
    @Override
    protected Object runCommand(TCacheDomain cache, TAfterDel after, ProceedingJoinPoint pjp) throws Throwable {
        Object result = pjp.proceed();

        if(!after.byReturn()){
            deleteForArgs(cache, after.keyArgsIndex(), pjp);
            return result;
        }

        // The keys are built from the return value; if no key can be built, deleteForPair falls
        // back to the fixed key.
        deleteForPair(cache, after.keyArgsIndex(), getCacheKeyForObject(cache, result));
        return result;
    }
}
