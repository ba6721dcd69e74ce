/*
 * Checks, at startup, the cache configuration of each annotated bean class. A fixed table maps
 * each supported cache-operation annotation to its validator. classConfig loads the Redis cluster
 * for the domain and checks the optional cached pojo type. methodConfig hands each public method
 * carrying one of the table's annotations to the matching validator. The table is filled in
 * initAnnotationValidate, so methodConfig sees it populated only after that has run.
 */
package com.jz.common.redis.auto.cache.validate.definition;

import com.google.common.collect.Maps;
import com.jz.common.redis.auto.cache.annotation.types.delete.TAfterDel;
import com.jz.common.redis.auto.cache.annotation.types.delete.TBeforeDel;
import com.jz.common.redis.auto.cache.annotation.types.hash.THash;
import com.jz.common.redis.auto.cache.annotation.types.hash.THashIncrby;
import com.jz.common.redis.auto.cache.annotation.types.hash.THashSet;
import com.jz.common.redis.auto.cache.annotation.types.list.TList;
import com.jz.common.redis.auto.cache.annotation.types.list.TLpop;
import com.jz.common.redis.auto.cache.annotation.types.set.TSet;
import com.jz.common.redis.auto.cache.annotation.types.set.TSpop;
import com.jz.common.redis.auto.cache.annotation.types.zset.TZrange;
import com.jz.common.redis.auto.cache.annotation.types.zset.TZrangeByScore;
import com.jz.common.redis.auto.cache.annotation.types.zset.TZrangeByScoreInf;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.tool.JedisClusterFactoryTool;
import com.jz.common.redis.auto.cache.validate.types.AbstractValidate;
import com.jz.common.redis.auto.cache.validate.types.delete.TAfterDelValidate;
import com.jz.common.redis.auto.cache.validate.types.delete.TBeforeDelValidate;
import com.jz.common.redis.auto.cache.validate.types.hash.THashIncrbyValidate;
import com.jz.common.redis.auto.cache.validate.types.hash.THashSetValidate;
import com.jz.common.redis.auto.cache.validate.types.hash.THashValidate;
import com.jz.common.redis.auto.cache.validate.types.list.TListValidate;
import com.jz.common.redis.auto.cache.validate.types.list.TLpopValidate;
import com.jz.common.redis.auto.cache.validate.types.set.TSetValidate;
import com.jz.common.redis.auto.cache.validate.types.set.TSpopValidate;
import com.jz.common.redis.auto.cache.validate.types.zset.TZrangeByScoreInfValidate;
import com.jz.common.redis.auto.cache.validate.types.zset.TZrangeByScoreValidate;
import com.jz.common.redis.auto.cache.validate.types.zset.TZrangeValidate;
import com.jz.common.utils.collection.ArrayMapTools;
import com.jz.common.utils.text.StringTools;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ValidateCacheDefinition {

    @Autowired
    private JedisClusterFactoryTool jedisClusterFactory;

    /**
     * Static and filled in by the PostConstruct method; a lookup made before that finds no
     * validators.
     */
    private static final Map<Class<? extends Annotation>, AbstractValidate<? extends Annotation>> annotation2Instance = Maps.newHashMap();

    @PostConstruct
    public void initAnnotationValidate() {
        annotation2Instance.put(THash.class, new THashValidate());
        annotation2Instance.put(THashIncrby.class, new THashIncrbyValidate());
        annotation2Instance.put(THashSet.class, new THashSetValidate());
        annotation2Instance.put(TBeforeDel.class, new TBeforeDelValidate());
        annotation2Instance.put(TAfterDel.class, new TAfterDelValidate());
        annotation2Instance.put(TList.class, new TListValidate());
        annotation2Instance.put(TLpop.class, new TLpopValidate());
        annotation2Instance.put(TSet.class, new TSetValidate());
        annotation2Instance.put(TSpop.class, new TSpopValidate());
        annotation2Instance.put(TZrange.class, new TZrangeValidate());
        annotation2Instance.put(TZrangeByScore.class, new TZrangeByScoreValidate());
        annotation2Instance.put(TZrangeByScoreInf.class, new TZrangeByScoreInfValidate());
    }

    public void classConfig(TCacheDomain cache, Class<?> clazz) throws Exception {
        // Loaded before the pojo check, so a domain without a pojo class still gets its cluster
        // registered.
        jedisClusterFactory.loadJedisCluster(cache);
        if (cache.getClazz() == null) {
            return;
        }
        Class<? extends Serializable> pojoClass = cache.getClazz();
        // Instantiated only to fail fast when the pojo lacks an accessible no-arg constructor; the
        // instance is discarded.
        pojoClass.newInstance();
        // getDeclaredFields excludes inherited fields, so the key field must be declared on the
        // pojo class itself.
        Field[] fields = pojoClass.getDeclaredFields();
        if (ArrayMapTools.isEmpty(fields)) {
            throw new IllegalArgumentException("invalid cache pojo : [" + pojoClass.getName() + "]");
        }
        boolean existKeyField = false;
        for (Field tempField : fields) {
            if (cache.getKeyFieldName().equals(tempField.getName())) {
                existKeyField = true;
                // The key field must be String-typed because key construction reads it as a string
                // property.
                if (!String.class.isAssignableFrom(tempField.getType())) {
                    throw new IllegalArgumentException("invalid key field type for [" + pojoClass.getName() + "]");
                }
                break;
            }
        }
        if (!existKeyField) {
            throw new IllegalArgumentException("not found key field [" + cache.getKeyFieldName() + "] for [" + pojoClass.getName() + "]");
        }
    }

    public void methodConfig(TCacheDomain cache, Class<?> clazz) {
        // getMethods returns public methods only, inherited ones included, so annotations on
        // non-public methods are never validated.
        Method[] methods = clazz.getMethods();
        Set<Class<? extends Annotation>> annotationClasses = annotation2Instance.keySet();
        for (Method tempMethod : methods) {
            // skip methods inherited from Object
            if (StringTools.contains(tempMethod.getName(), "wait", "equals", "toString", "hashCode", "getClass", "notify", "notifyAll")) {
                continue;
            }
            // The break means each method is validated once, by the first matching annotation the
            // HashMap iteration reaches. A method carrying two of these annotations has only one
            // of them checked.
            for (Class<? extends Annotation> annotationClass : annotationClasses) {
                if (tempMethod.isAnnotationPresent(annotationClass)) {
                    // Raw type lets the wildcard-typed validator accept the annotation class found
                    // at runtime.
                    AbstractValidate validate = annotation2Instance.get(annotationClass);
                    validate.validate(cache, clazz, tempMethod, annotationClass);
                    break;
                }
            }
        }
    }

}
