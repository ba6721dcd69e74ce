/*
 * Routes an intercepted call to the cache command registered for an annotation present on the
 * called method. All subclass aspects register into one static map, so each aspect's lookup covers
 * every registered annotation, not just its own.
 */
package com.jz.common.redis.auto.cache.pointcut;

import com.google.common.collect.Maps;
import com.jz.common.redis.auto.cache.command.BaseCommand;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;

public class BasePointcut {

	// Shared registry of cache commands, keyed by the method annotation they handle
	private static final Map<Class<? extends Annotation>, BaseCommand<? extends Annotation>> cacheBeans = Maps.newHashMap();

	protected void addCacheBean(Class<? extends Annotation> annotation, BaseCommand<? extends Annotation> commandBean) {
		cacheBeans.put(annotation, commandBean);
	}

	protected Object proceed(final TCacheDomain cache, final Method method, ProceedingJoinPoint pjp) throws Throwable {
		// The first matching annotation in HashMap iteration order wins, and that order is not
		// fixed.
		for (Class<? extends Annotation> annotationClass : cacheBeans.keySet()) {
			if (method.isAnnotationPresent(annotationClass)) {
				return cacheBeans.get(annotationClass).exec(cache, pjp, method, annotationClass);
			}
		}
		// No registered annotation is on the method, so it runs uncached.
		return pjp.proceed();
	}
}
