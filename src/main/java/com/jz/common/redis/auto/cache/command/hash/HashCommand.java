/*
 * Read-through hash cache for one object or many. The key argument yields either a single value or
 * a collection of values, and the cached hashes are read first. Only what is missing is loaded,
 * through the intercepted method or through a named supplement method on the same target, and it
 * is then written back to the cache. For batches, the returned collection follows the order of the
 * requested keys and takes the array or list form of the method's return type.
 */
package com.jz.common.redis.auto.cache.command.hash;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.jz.common.redis.auto.cache.annotation.types.hash.THash;
import com.jz.common.redis.auto.cache.command.BaseCommand;
import com.jz.common.redis.auto.cache.domain.HashDomain;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.storage.HashStorage;
import com.jz.common.redis.auto.cache.tool.BeanTool;
import com.jz.common.utils.collection.ArrayMapTools;
import com.jz.common.utils.text.StringTools;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

import redis.clients.jedis.JedisCluster;

@Component
public class HashCommand extends BaseCommand<THash> {
	@Override
	protected Object runCommand(TCacheDomain cache, THash hash, ProceedingJoinPoint pjp) throws Throwable {
		// A null pair means no key value could be read from the arguments, and null is returned
		// without calling the method.
		Pair<String, Collection<String>> sourceValues = getSourceValForArgs(cache, hash.keyArgsIndex(), pjp);
		if (null == sourceValues) {
			return null;
		}

		// single
		if (null != sourceValues.getLeft()) {
			return getSingleBusiness(cache, sourceValues.getLeft(), pjp);
		}

		// batch
		if (null == sourceValues.getRight()) {
			return null;
		}

		return getBatchBusiness(cache, hash, pjp, sourceValues.getRight());
	}

	/**
	 * On a cache miss the method runs once, and a non-null result is stored as a hash with the
	 * configured ignored fields and expiry; a null result is not cached, so the next call runs the
	 * method again.
	 */
	private Object getSingleBusiness(TCacheDomain cache, String value, ProceedingJoinPoint pjp) throws Throwable {
		JedisCluster jedisCluster = getJedis(cache);
		String cacheKey = BeanTool.getSingle(cache, value, true);
		Object object = HashStorage.getSingle(HashDomain.ofSingle(jedisCluster, cacheKey), cache.getClazz());
		if (null != object) {
			return object;
		}

		object = pjp.proceed();
		if (null == object) {
			return null;
		}

		HashStorage.setSingle(HashDomain.ofSingle(jedisCluster, cacheKey, object, cache.getIgnoreFieldName(), cache.getExpireSec()));
		return object;
	}

	/**
	 * Maps each object by its key field, read as a string property, then walks the requested keys
	 * in order, skipping keys with no object and repeating an object for repeated keys; e.g. keys
	 * [b, a, b] with objects for a and b give [b, a, b]. Objects sharing a key value keep only the
	 * last one seen.
	 */
	private Object restoreOriginalSequence(TCacheDomain cache, Collection<?> tempArray, Collection<String> originalKeys) throws Exception {
		Map<String, Object> key2Instance = Maps.newHashMap();
		for (Object r : tempArray) {
			key2Instance.put(BeanUtils.getProperty(r, cache.getKeyFieldName()), r);
		}

		List<Object> resultArray = Lists.newArrayList();
		for (String tempKey : originalKeys) {
			if (!key2Instance.containsKey(tempKey)) {
				continue;
			}

			resultArray.add(key2Instance.get(tempKey));
		}

		Class<?> returnType = cache.getCurrentMethod().getReturnType();
		if (returnType.isArray()) {
			// The zero-length typed array makes toArray return an array of the declared element
			// type rather than Object[].
			Object[] rs = (Object[]) Array.newInstance(returnType.getComponentType(), 0);
			return resultArray.toArray(rs);
		}

		return resultArray;
	}

	private Object getBatchBusiness(TCacheDomain cache, THash hash, ProceedingJoinPoint pjp, Collection<String> originalKeys) throws Throwable {
		// Duplicates are removed before reading so each key is fetched once; the complete-hit
		// check below compares against this distinct count.
		List<String> distinctKeys = originalKeys.stream().distinct().collect(Collectors.toList());
		Collection<String> cacheKeys = BeanTool.getBatch(cache, distinctKeys, true);
		Collection<Object> resultArray = HashStorage.getBatch(HashDomain.ofBatch(getJedis(cache), cacheKeys), cache.getClazz());

		// Nothing was cached, so every requested key, in the original list with duplicates
		// included, goes to the supplement load.
		if (ArrayMapTools.isEmpty(resultArray)) {
			Collection<?> invokeResultArray = invokeSupplementMethod(cache, hash, pjp, originalKeys);
			// 代表此次方法调用没有任何数据泛回
			if (ArrayMapTools.isEmpty(invokeResultArray)) {
				return null;
			}

			return restoreOriginalSequence(cache, invokeResultArray, originalKeys);
		}

		// 所有的数据都在缓存中
		if (resultArray.size() == distinctKeys.size()) {
			return restoreOriginalSequence(cache, resultArray, originalKeys);
		}

		// 将缓中中的数据移除, 最终只有缓存中没有的数据需要去加载
		List<String> waitSupplementArray = Lists.newArrayList(distinctKeys);
		for (Object obj : resultArray) {
			// Removes the first match of each cached object's key from the pending list; this key
			// is built with the flag false, while the cache keys above were built with true.
			waitSupplementArray.remove(BeanTool.getSingleForObject(cache, obj, false));
		}
		if (ArrayMapTools.isEmpty(waitSupplementArray)) {
			return restoreOriginalSequence(cache, resultArray, originalKeys);
		}

		Collection<?> supplementResult = invokeSupplementMethod(cache, hash, pjp, waitSupplementArray);
		// 说明获取补充数据时依然没有数据
		if (ArrayMapTools.isEmpty(supplementResult)) {
			// Cached objects are still returned when the supplement load finds nothing.
			return restoreOriginalSequence(cache, resultArray, originalKeys);
		}

		// 将补充数据加入最终需要返回的数据
		resultArray.addAll(supplementResult);

		// The merged collection holds the cached objects plus the newly loaded ones, and
		// reordering maps both back to the requested key order.
		return restoreOriginalSequence(cache, resultArray, originalKeys);
	}

	private Collection<Object> invokeSupplementMethod(TCacheDomain cache, THash hash, ProceedingJoinPoint pjp, Collection<String> parameter)
			throws Throwable {
		Object supplementResult;
		// A named supplement method on the target takes priority; otherwise the intercepted method
		// runs again with its key argument replaced by the missing keys.
		if (StringTools.isNotEmptyAndBlank(hash.supplementMethodName())) {
			supplementResult = invokeOtherMethod(hash, pjp.getTarget(), parameter, pjp.getArgs());
		} else {
			supplementResult = invokeSelfMethod(hash, pjp, parameter);
		}

		if (null == supplementResult) {
			return null;
		}

		// Freshly loaded objects are written to the cache before being returned; arrays are
		// wrapped as a list so callers always get a collection.
		setBatchBusinessData(cache, supplementResult);
		if (supplementResult.getClass().isArray()) {
			return Arrays.asList((Object[]) supplementResult);
		}
		return (Collection<Object>) supplementResult;
	}

	private Object invokeOtherMethod(THash hash, Object service, Collection<String> parameter, Object[] args) throws Throwable {
		// Takes the first declared method with the configured name in the order getDeclaredMethods
		// returns, which the platform does not specify when a name is overloaded; inherited
		// methods are not searched.
		Method[] methods = service.getClass().getDeclaredMethods();
		Method invokeMethod = null;
		for (Method tempMethod : methods) {
			if (hash.supplementMethodName().equals(tempMethod.getName())) {
				invokeMethod = tempMethod;
				break;
			}
		}

		if (invokeMethod == null) {
			throw new IllegalArgumentException("invalid supplement method for [ " + service.getClass().getName() + "]");
		}

		// A supplement method with one parameter receives only the missing keys, as a String array
		// or as the collection itself; any other single parameter type is rejected.
		if (invokeMethod.getParameterCount() == 1) {

			Class<?> firstParameter = invokeMethod.getParameterTypes()[0];
			if (!Collection.class.isAssignableFrom(firstParameter) && !firstParameter.isArray()) {
				throw new IllegalArgumentException("invalid supplement method for [ " + service.getClass().getName() + "]");
			}

			if (firstParameter.isArray()) {
				// The cast to Object passes the String array as one argument instead of spreading
				// it as the varargs array.
				return invokeMethod.invoke(service, (Object) parameter.toArray(new String[0]));
			}

			return invokeMethod.invoke(service, parameter);
		}

		// Otherwise the supplement method must take as many parameters as the intercepted call,
		// and it gets the original arguments with the key argument swapped for the missing keys.
		if (invokeMethod.getParameterCount() == args.length) {
			return invokeMethod.invoke(service, replaceArgs(args, hash.keyArgsIndex(), parameter));
		}

		throw new IllegalArgumentException("invalid supplement method for [ " + service.getClass().getName() + "]");
	}

	private Object invokeSelfMethod(THash hash, ProceedingJoinPoint pjp, Collection<String> parameter) throws Throwable {
		return pjp.proceed(replaceArgs(pjp.getArgs(), hash.keyArgsIndex(), parameter));
	}

	private void setBatchBusinessData(TCacheDomain cache, Object tempWaitSetObject) throws Exception {
		if (null == tempWaitSetObject) {
			return;
		}

		List<Pair<String, Object>> key2Instance = Lists.newArrayList();

		Collection<Object> tempObjectArray;
		if (tempWaitSetObject.getClass().isArray()) {
			tempObjectArray = Arrays.asList((Object[]) tempWaitSetObject);
		} else {
			tempObjectArray = (Collection<Object>) tempWaitSetObject;
		}

		// Null elements are skipped; every other object is stored under the cache key built from
		// its own key field, and all of them go out in one batch write.
		for (Object obj : tempObjectArray) {
			if (null == obj) {
				continue;
			}

			key2Instance.add(Pair.of(BeanTool.getSingleForObject(cache, obj, true), obj));
		}

		HashStorage.setBatch(HashDomain.ofBatch(getJedis(cache), key2Instance, cache.getIgnoreFieldName(), cache.getExpireSec()));
	}
}
