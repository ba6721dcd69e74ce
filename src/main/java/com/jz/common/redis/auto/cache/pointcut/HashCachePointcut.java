/*
 * Intercepts methods matched by the hash, hash-set and hash-increment pointcuts, but caches only
 * when the target class carries THashCache. That class annotation becomes the cache domain, and
 * the method annotation picks one of the three hash commands from the shared registry.
 */
package com.jz.common.redis.auto.cache.pointcut;

import com.jz.common.redis.auto.cache.annotation.definition.THashCache;
import com.jz.common.redis.auto.cache.annotation.types.hash.THash;
import com.jz.common.redis.auto.cache.annotation.types.hash.THashIncrby;
import com.jz.common.redis.auto.cache.annotation.types.hash.THashSet;
import com.jz.common.redis.auto.cache.command.hash.HashCommand;
import com.jz.common.redis.auto.cache.command.hash.HashIncrbyCommand;
import com.jz.common.redis.auto.cache.command.hash.HashSetCommand;
import com.jz.common.redis.auto.cache.core.Core;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;

import java.lang.reflect.Method;

import javax.annotation.PostConstruct;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Aspect
public class HashCachePointcut extends BasePointcut {

	@Autowired
	private HashCommand hashCommand;
	@Autowired
	private HashIncrbyCommand hashIncrbyCommand;
	@Autowired
	private HashSetCommand hashSetCommand;

	/**
	 * Called after injection; registering in the constructor would store null commands.
	 */
	@PostConstruct
	public void initializerCommand() {
		addCacheBean(THash.class, hashCommand);
		addCacheBean(THashSet.class, hashSetCommand);
		addCacheBean(THashIncrby.class, hashIncrbyCommand);
	}

	@Pointcut(Core.T_HASH)
	public void thash() {
	}

	@Pointcut(Core.T_HASH_SET)
	public void thashSet() {
	}

	@Pointcut(Core.T_HASH_INCRBY)
	public void thashIncrby() {
	}

	/**
	 * One advice covers all three pointcuts; the command that runs is decided later from the
	 * method's annotation, not from which pointcut matched.
	 */
	@Around("thash() || thashIncrby() || thashSet()")
	public Object around(ProceedingJoinPoint pjp) throws Throwable {
		Class<?> serviceClass = pjp.getTarget().getClass();
		// Targets without THashCache skip caching entirely, even if their methods carry a hash
		// annotation.
		if (!serviceClass.isAnnotationPresent(THashCache.class)) {
			return pjp.proceed();
		}
		THashCache cache = serviceClass.getAnnotation(THashCache.class);
		// The method comes from the join point signature, and its annotations are what the shared
		// dispatch inspects.
		Method method = ((MethodSignature) pjp.getSignature()).getMethod();
		return proceed(TCacheDomain.of(cache), method, pjp);
	}
}
