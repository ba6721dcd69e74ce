/*
 * Checks a cached method's signature against its caching annotation before the annotation is used.
 * Each subclass handles one annotation type in the abstract validate. The public validate first
 * records the target class and method on the TCacheDomain, then dispatches with that method's
 * annotation. The helpers read the recorded method, so setCurrentMethod must have run first. A
 * parameter or return type passes when it is a String, an array or Collection, or assignable to
 * the domain's class, each option switched by a flag. Any failure throws IllegalArgumentException
 * naming the class and method.
 */
package com.jz.common.redis.auto.cache.validate.types;

import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.tool.BeanTool;
import com.jz.common.utils.text.StringTools;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * description: 校验基类
 */
public abstract class AbstractValidate<T extends Annotation> {

    /**
     * Builds the class-and-method label used in every error message, joined by BeanTool with a
     * dot.
     */
    protected String getClassMethodName(TCacheDomain cache){
        return BeanTool.getClassMethodName(cache, ".");
    }

    /**
     * 是否存在固定key
     *
     * @param cache
     */
    protected void existFixedKey(TCacheDomain cache) {
        // Used when no argument supplies the key: an empty or blank fixed key leaves the method
        // with no key source, so the configuration is rejected.
        if (StringTools.isEmptyAndBlank(cache.getFixedKey())) {
            throw new IllegalArgumentException("invalid cache key config for [" + getClassMethodName(cache) + "]");
        }
    }

    /**
     * 数据类型验证
     *
     * @param clazz
     */
    protected void validateClassType(TCacheDomain cache, Class<?> clazz) {
        this.validateClassType(cache, clazz, true, true, true);
    }

    /**
     * The shorter overloads fill the omitted leading flags with true, so only the trailing flags
     * can be switched off.
     */
    protected void validateClassType(TCacheDomain cache, Class<?> clazz, boolean isSelf) {
        this.validateClassType(cache, clazz, true, true, isSelf);
    }

    protected void validateClassType(TCacheDomain cache, Class<?> clazz, boolean isCollection, boolean isSelf) {
        this.validateClassType(cache, clazz, true, isCollection, isSelf);
    }

    /**
     * Accepts clazz when any enabled option matches, tried in order String, then Collection or
     * array, then the domain class; e.g. with isString and isCollection false, a List passes only
     * if the domain class is assignable from List.
     */
    protected void validateClassType(TCacheDomain cache, Class<?> clazz, boolean isString, boolean isCollection, boolean isSelf) {
        // String
        if (isString && String.class.isAssignableFrom(clazz)) {
            return;
        }
        // 集合
        if (isCollection && (Collection.class.isAssignableFrom(clazz) || clazz.isArray())) {
            return;
        }
        // 当前对象
        if (isSelf && null != cache.getClazz() && cache.getClazz().isAssignableFrom(clazz)) {
            return;
        }
        throw new IllegalArgumentException("invalid data type of parametric for [" + getClassMethodName(cache) + "]");
    }

    protected void validateKeyType(TCacheDomain cache, int keyArgsIndex) {
        this.validateKeyType(cache, keyArgsIndex, true, true, true);
    }

    protected void validateKeyType(TCacheDomain cache, int keyArgsIndex, boolean isSelf) {
        this.validateKeyType(cache, keyArgsIndex, true, true, isSelf);
    }

    protected void validateKeyType(TCacheDomain cache, int keyArgsIndex, boolean isCollection, boolean isSelf) {
        this.validateKeyType(cache, keyArgsIndex, true, isCollection, isSelf);
    }

    /**
     * Confirms a parameter exists at keyArgsIndex before type-checking it: a method with no
     * parameters fails with the "nope parametric structure" message, and an index at or past the
     * count fails with the length message, e.g. two parameters and index 2.
     */
    protected void validateKeyType(TCacheDomain cache, int keyArgsIndex, boolean isString, boolean isCollection, boolean isSelf) {
        Class<?>[] parameterTypes = cache.getCurrentMethod().getParameterTypes();
        if (null != parameterTypes && parameterTypes.length > 0) {
            if (parameterTypes.length <= keyArgsIndex) {
                throw new IllegalArgumentException("invalid length of parametric for [" + getClassMethodName(cache) + "]");
            }
        } else {
            throw new IllegalArgumentException("nope parametric structure for [" + getClassMethodName(cache) + "]");
        }
        this.validateClassType(cache, parameterTypes[keyArgsIndex], isString, isCollection, isSelf);
    }


    /**
     * Accepts both the boxed and the primitive form, since reflection reports an int parameter as
     * int.class rather than Integer.class.
     */
    protected void isInt(TCacheDomain cache, Class<?> clazz) {
        if (!Integer.class.isAssignableFrom(clazz) && !int.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("invalid data type of parametric for [" + getClassMethodName(cache) + "]");
        }
    }

    /**
     * Same rule as isInt, for double and Double.
     */
    protected void isDouble(TCacheDomain cache, Class<?> clazz) {
        if (!Double.class.isAssignableFrom(clazz) && !double.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("invalid data type of parametric for [" + getClassMethodName(cache) + "]");
        }
    }

    protected void validateReturnType(TCacheDomain cache) {
        this.validateReturnType(cache, true, true, true);
    }

    protected void validateReturnType(TCacheDomain cache, boolean isSelf) {
        this.validateReturnType(cache, true, true, isSelf);
    }

    protected void validateReturnType(TCacheDomain cache, boolean isCollection, boolean isSelf) {
        this.validateReturnType(cache, true, isCollection, isSelf);
    }

    /**
     * Applies the same three options as validateClassType, but to the return type of the recorded
     * method.
     */
    protected void validateReturnType(TCacheDomain cache, boolean isString, boolean isCollection, boolean isSelf) {

        Class<?> returnType = cache.getCurrentMethod().getReturnType();

        // String
        if (isString && String.class.isAssignableFrom(returnType)) {
            return;
        }
        // 数组或者集合
        if (isCollection && (returnType.isArray() || Collection.class.isAssignableFrom(returnType))) {
            return;
        }
        // 当前对象
        if (isSelf && cache.getClazz() != null && cache.getClazz().isAssignableFrom(returnType)) {
            return;
        }
        throw new IllegalArgumentException("invalid return type for [" + getClassMethodName(cache) + "]");
    }


    /**
     * Implemented once per annotation type; the annotation passed in is read from the current
     * method and is null if the method does not carry it.
     */
    protected abstract void validate(TCacheDomain cache, T annotation);

    /**
     * 校验执行
     *
     * @param cache
     * @param clazz
     * @param method
     * @param type
     */
    public void validate(TCacheDomain cache, Class<?> clazz, Method method, Class<? extends Annotation> type) {
        // Runs before dispatch because every helper reads the current method from the domain.
        cache.setCurrentClass(clazz).setCurrentMethod(method);
        // The cast is unchecked, so type must be the annotation class this subclass was declared
        // for.
        validate(cache,method.getAnnotation((Class<T>) type));
    }

}
