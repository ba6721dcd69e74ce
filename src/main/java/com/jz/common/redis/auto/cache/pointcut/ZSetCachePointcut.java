/*
 * Intercepts methods matched by the zrange, zrange-by-score and TZrangeByScoreInf pointcuts. For
 * targets whose class carries TCache, the class annotation becomes the cache domain and the method
 * annotation selects one of the three range commands from the shared registry. Other targets run
 * unchanged.
 */
package com.jz.common.redis.auto.cache.pointcut;

import com.jz.common.redis.auto.cache.annotation.definition.TCache;
import com.jz.common.redis.auto.cache.annotation.types.zset.TZrange;
import com.jz.common.redis.auto.cache.annotation.types.zset.TZrangeByScore;
import com.jz.common.redis.auto.cache.annotation.types.zset.TZrangeByScoreInf;
import com.jz.common.redis.auto.cache.command.zset.ZrangeByScoreCommand;
import com.jz.common.redis.auto.cache.command.zset.ZrangeByScoreInfCommand;
import com.jz.common.redis.auto.cache.command.zset.ZrangeCommand;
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
public class ZSetCachePointcut extends BasePointcut {

	@Autowired
	private ZrangeCommand zrangeCommand;
	@Autowired
	private ZrangeByScoreCommand zrangeByScoreCommand;
	@Autowired
	private ZrangeByScoreInfCommand zrangeByScoreInfCommand;

	/**
	 * Runs after injection; the three commands go into the map shared with the other cache
	 * aspects, keyed by their method annotations.
	 */
	@PostConstruct
	public void initializerCommand() {
		addCacheBean(TZrange.class, zrangeCommand);
		addCacheBean(TZrangeByScore.class, zrangeByScoreCommand);
		addCacheBean(TZrangeByScoreInf.class, zrangeByScoreInfCommand);
	}

	@Pointcut(Core.T_ZRANGE)
	public void tzrange() {
	}

	@Pointcut(Core.T_ZRANGE_BY_SCORE)
	public void tzrangeByScore() {
	}

	@Pointcut(Core.T_ZRANGE_BY_SCORE_INF)
	public void tzrangeByScoreInf() {
	}

	/**
	 * A method matched by any of the three pointcuts reaches this advice once.
	 */
	@Around("tzrange() || tzrangeByScore() || tzrangeByScoreInf()")
	public Object around(ProceedingJoinPoint pjp) throws Throwable {
		Class<?> serviceClass = pjp.getTarget().getClass();
		// No TCache is on the target class, so the call proceeds without caching.
		if (!serviceClass.isAnnotationPresent(TCache.class)) {
			return pjp.proceed();
		}
		TCache cache = serviceClass.getAnnotation(TCache.class);
		Method method = ((MethodSignature) pjp.getSignature()).getMethod();
		// If the method has none of the registered annotations, dispatch just proceeds.
		return proceed(TCacheDomain.of(cache), method, pjp);
	}
}
