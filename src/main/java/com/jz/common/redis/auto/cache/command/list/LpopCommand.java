/*
 * Pops elements from the head of a cached Redis list and returns them in the shape the intercepted
 * method declares; the method itself is never invoked.
 */
package com.jz.common.redis.auto.cache.command.list;

import com.jz.common.redis.auto.cache.annotation.types.list.TLpop;
import com.jz.common.redis.auto.cache.command.BaseCommand;
import com.jz.common.redis.auto.cache.domain.ListDomain;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.storage.ListStorage;
import com.jz.common.redis.auto.cache.tool.BeanTool;
import com.jz.common.utils.collection.ArrayMapTools;

import java.util.Collection;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

/**
 * list.lpop命令
 */
@Component
public class LpopCommand extends BaseCommand<TLpop> {

    @Override
    protected Object runCommand(TCacheDomain cache, TLpop pop, ProceedingJoinPoint pjp) throws Throwable {
        Object[] args = pjp.getArgs();

        String sourceKey = pop.keyArgsIndex() >= 0 ? args[pop.keyArgsIndex()].toString() : null;
        // A non-zero size in the annotation wins. Only a size of 0 makes the count come from the
        // argument at sizeArgsIndex, parsed from its string form.
        int tempSize = (pop.size() != 0) ? pop.size() : Integer.parseInt(args[pop.sizeArgsIndex()].toString());

        List<String> returnArray = ListStorage.lpop(ListDomain.ofPop(getJedis(cache),
                BeanTool.getSingle(cache, sourceKey, true), tempSize));
        // An empty result is returned unchanged, before the return type is checked.
        if (ArrayMapTools.isEmpty(returnArray)) {
            return returnArray;
        }
        // Collection types get the List and array types a String array; any other type raises
        // IllegalArgumentException.
        Class<?> returnType = cache.getCurrentMethod().getReturnType();
        if (Collection.class.isAssignableFrom(returnType))
            return returnArray;

        if (returnType.isArray()) {
            return returnArray.toArray(new String[0]);
        }
        throw new IllegalArgumentException("invalid return type for [" + getClassMethodName(cache) + "]");
    }
}
