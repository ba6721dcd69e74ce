/*
 * Runs once the Spring context has started and validates every bean annotated with THashCache or
 * TCache. It first requires spring.application.name to be set and publishes it to BeanTool. Each
 * bean's class becomes a TCacheDomain, then goes through class-level checks and method-level
 * checks. Any validation exception propagates out of run and stops startup.
 */
package com.jz.common.redis.auto.cache.validate.definition;

import com.google.common.collect.Lists;
import com.jz.common.redis.auto.cache.annotation.definition.TCache;
import com.jz.common.redis.auto.cache.annotation.definition.THashCache;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.tool.BeanTool;
import com.jz.common.utils.collection.ArrayMapTools;
import com.jz.common.utils.text.StringTools;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class AutoCacheDefinition implements CommandLineRunner {

    private static final Logger logger = LoggerFactory.getLogger(AutoCacheDefinition.class);

    @Value("${spring.application.name}")
    private String applicationName;

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private ValidateCacheDefinition validateCacheDefinition;

    @Override
    public void run(String... args) throws Exception {
        logger.info("init auto cache service...");
        // Rejects a blank name and the literal property name itself.
        if (StringTools.isEmptyAndBlank(applicationName) || "spring.application.name".equals(applicationName)) {
            throw new NullPointerException("spring.application.name");
        }
        BeanTool.applicationName = applicationName;
        List<Class<?>> classes = getBeans();
        for (Class<?> clazz : classes) {
            TCacheDomain cacheDomain = BeanTool.getCacheDomain(clazz);
            if (null == cacheDomain) {
                continue;
            }
            validateCacheDefinition.classConfig(cacheDomain, clazz);
            // Methods are read from the superclass of the bean's runtime class. This matches beans
            // whose runtime class is a generated subclass of the user's class.
            validateCacheDefinition.methodConfig(cacheDomain, clazz.getSuperclass());
        }
    }

    private List<Class<?>> getBeans() {
        List<Class<?>> classes = Lists.newArrayList();
        // A bean carrying both annotations is added twice, so it is validated twice.
        addBeanClass(classes, applicationContext.getBeansWithAnnotation(THashCache.class));
        addBeanClass(classes, applicationContext.getBeansWithAnnotation(TCache.class));
        return classes;
    }

    private void addBeanClass(List<Class<?>> classes, Map<String, Object> beans) {
        if (ArrayMapTools.isNotEmpty(beans)) {
            classes.addAll(beans.values().stream().map(Object::getClass).collect(Collectors.toList()));
        }
    }

}
