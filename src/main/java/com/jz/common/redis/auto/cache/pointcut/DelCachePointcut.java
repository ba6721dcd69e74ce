/*
 * Intercepts methods matched by the before-delete and after-delete pointcuts and hands them to the
 * shared dispatch, along with a cache domain looked up for the target class. Classes for which no
 * domain is found run unchanged.
 */
package com.jz.common.redis.auto.cache.pointcut;

import com.jz.common.redis.auto.cache.annotation.types.delete.TAfterDel;
import com.jz.common.redis.auto.cache.annotation.types.delete.TBeforeDel;
import com.jz.common.redis.auto.cache.command.delete.AfterDelCommand;
import com.jz.common.redis.auto.cache.command.delete.BeforeDelCommand;
import com.jz.common.redis.auto.cache.core.Core;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.tool.BeanTool;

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
public class DelCachePointcut extends BasePointcut {

	@Autowired
	private BeforeDelCommand beforeDelCommand;
	@Autowired
	private AfterDelCommand afterDelCommand;

	/**
	 * Runs after field injection, so both commands are non-null when they are registered into the
	 * shared map.
	 */
	@PostConstruct
	public void initializerCommand() {
		addCacheBean(TBeforeDel.class, beforeDelCommand);
		addCacheBean(TAfterDel.class, afterDelCommand);
	}

	@Pointcut(Core.T_BEFORE_DEL)
	public void tbeforeDel() {
	}

	@Pointcut(Core.T_AFTER_DEL)
	public void tafterDel() {
	}

	/**
	 * Fires once for a join point matched by either pointcut; the method's own annotation then
	 * picks the command.
	 */
	@Around("tbeforeDel() || tafterDel()")
	public Object around(ProceedingJoinPoint pjp) throws Throwable {
		Class<?> serviceClass = pjp.getTarget().getClass();
		TCacheDomain cacheDomain = BeanTool.getCacheDomain(serviceClass);
		// No cache domain exists for this class, so the call goes through without touching the
		// cache.
		if (null == cacheDomain) {
			return pjp.proceed();
		}
		Method method = ((MethodSignature) pjp.getSignature()).getMethod();
		return proceed(cacheDomain, method, pjp);
	}

}
