/*
 * Intercepts methods matched by the set and set-pop pointcuts. When the target class carries
 * TCache, the annotation is turned into a cache domain and the shared dispatch picks the set or
 * set-pop command from the method's annotation. Other targets run uncached.
 */
package com.jz.common.redis.auto.cache.pointcut;

import com.jz.common.redis.auto.cache.annotation.definition.TCache;
import com.jz.common.redis.auto.cache.annotation.types.set.TSet;
import com.jz.common.redis.auto.cache.annotation.types.set.TSpop;
import com.jz.common.redis.auto.cache.command.set.SetCommand;
import com.jz.common.redis.auto.cache.command.set.SpopCommand;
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
public class SetCachePointcut extends BasePointcut {

	@Autowired
	private SetCommand setCommand;
	@Autowired
	private SpopCommand spopCommand;

	/**
	 * Runs after autowiring, so both commands exist before they enter the shared registry.
	 */
	@PostConstruct
	public void initializerCommand() {
		addCacheBean(TSet.class, setCommand);
		addCacheBean(TSpop.class, spopCommand);
	}

	@Pointcut(Core.T_SET)
	public void tset() {
	}

	@Pointcut(Core.T_SPOP)
	public void tspop() {
	}

	/**
	 * Shared advice for both pointcuts; the pointcut that matched does not choose the command.
	 */
	@Around("tset() || tspop()")
	public Object around(ProceedingJoinPoint pjp) throws Throwable {
		Class<?> serviceClass = pjp.getTarget().getClass();
		// Classes without TCache bypass the cache.
		if (!serviceClass.isAnnotationPresent(TCache.class)) {
			return pjp.proceed();
		}
		TCache cache = serviceClass.getAnnotation(TCache.class);
		Method method = ((MethodSignature) pjp.getSignature()).getMethod();
		return proceed(TCacheDomain.of(cache), method, pjp);
	}
}
