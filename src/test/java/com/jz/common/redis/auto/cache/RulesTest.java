/*
 * Unit tests without a Spring context. Each validator receives a Mistakes method carrying one bad
 * annotation and must throw an IllegalArgumentException whose message ends with the class and
 * method in brackets. BeanTool.getSingle is checked for how it builds a key from a fixed key or a
 * prefix.
 */
package com.jz.common.redis.auto.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jz.common.redis.auto.cache.annotation.types.delete.TAfterDel;
import com.jz.common.redis.auto.cache.annotation.types.hash.THash;
import com.jz.common.redis.auto.cache.annotation.types.hash.THashIncrby;
import com.jz.common.redis.auto.cache.annotation.types.list.TList;
import com.jz.common.redis.auto.cache.annotation.types.list.TLpop;
import com.jz.common.redis.auto.cache.annotation.types.set.TSet;
import com.jz.common.redis.auto.cache.annotation.types.set.TSpop;
import com.jz.common.redis.auto.cache.annotation.types.zset.TZrange;
import com.jz.common.redis.auto.cache.demo.User;
import com.jz.common.redis.auto.cache.domain.TCacheDomain;
import com.jz.common.redis.auto.cache.tool.BeanTool;
import com.jz.common.redis.auto.cache.validate.types.AbstractValidate;
import com.jz.common.redis.auto.cache.validate.types.delete.TAfterDelValidate;
import com.jz.common.redis.auto.cache.validate.types.hash.THashIncrbyValidate;
import com.jz.common.redis.auto.cache.validate.types.hash.THashValidate;
import com.jz.common.redis.auto.cache.validate.types.list.TListValidate;
import com.jz.common.redis.auto.cache.validate.types.list.TLpopValidate;
import com.jz.common.redis.auto.cache.validate.types.set.TSetValidate;
import com.jz.common.redis.auto.cache.validate.types.set.TSpopValidate;
import com.jz.common.redis.auto.cache.validate.types.zset.TZrangeValidate;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class RulesTest {

    /**
     * One mistake per method.
     */
    static class Mistakes {

        /**
         * Returns String while the domain given to the validator caches User.
         */
        @THash(keyArgsIndex = 0)
        public String hashReturnsAString(String id) {
            return null;
        }

        /**
         * Neither an increment argument nor an incrbyVal is given.
         */
        @THashIncrby(keyArgsIndex = 0, fieldName = "score", useIncrbyArgsIndex = false)
        public void incrementsByZero(String id) {
        }

        /**
         * The key argument is an Integer.
         */
        @TList(keyArgsIndex = 0)
        public List<String> listKeyedByAnInteger(Integer id) {
            return null;
        }

        /**
         * The key argument is a String array.
         */
        @TLpop(keyArgsIndex = 0, size = 1)
        public List<String> popKeyedByAnArray(String[] ids) {
            return null;
        }

        /**
         * A set annotation on a method returning a List.
         */
        @TSet(keyArgsIndex = 0)
        public List<String> setReturnsAList(String id) {
            return null;
        }

        /**
         * Neither a size nor a sizeArgsIndex is given.
         */
        @TSpop(keyArgsIndex = 0)
        public Set<String> popsZero(String id) {
            return null;
        }

        /**
         * Has no keyArgsIndex, and the domain built in assertRefused has no fixed key either.
         */
        @TZrange
        public Map<String, Double> zrangeWithoutKey() {
            return null;
        }

        /**
         * The key argument is a Map.
         */
        @TAfterDel(keyArgsIndex = 0)
        public void deleteKeyedByAMap(Map<String, String> id) {
        }
    }

    /**
     * Looks among Mistakes' public methods, inherited ones included. An unknown name throws, so a
     * misspelled name fails the test instead of passing null on.
     */
    private static Method method(String name) {
        for (Method method : Mistakes.class.getMethods()) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * Every validator gets the same domain: prefix t:, class User and key field id. Only the text
     * after the last '[' is compared, so the start of the message is free. For example,
     * "...[com.jz.common.redis.auto.cache.RulesTest$Mistakes.popsZero]" leaves
     * "com.jz.common.redis.auto.cache.RulesTest$Mistakes.popsZero]".
     */
    private static void assertRefused(AbstractValidate<?> validate, Class<? extends Annotation> type, String methodName) {
        TCacheDomain cache = new TCacheDomain().setKeyPrefix("t:").setClazz(User.class).setKeyFieldName("id");
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> validate.validate(cache, Mistakes.class, method(methodName), type));
        assertEquals(Mistakes.class.getName() + "." + methodName + "]",
                e.getMessage().substring(e.getMessage().lastIndexOf('[') + 1));
    }

    @Test
    void validatorsRefuseABadAnnotationInEachFamily() {
        // Each call pairs a validator with its annotation type and the one method that breaks its
        // rules.
        assertRefused(new THashValidate(), THash.class, "hashReturnsAString");
        assertRefused(new THashIncrbyValidate(), THashIncrby.class, "incrementsByZero");
        assertRefused(new TListValidate(), TList.class, "listKeyedByAnInteger");
        assertRefused(new TLpopValidate(), TLpop.class, "popKeyedByAnArray");
        assertRefused(new TSetValidate(), TSet.class, "setReturnsAList");
        assertRefused(new TSpopValidate(), TSpop.class, "popsZero");
        assertRefused(new TZrangeValidate(), TZrange.class, "zrangeWithoutKey");
        assertRefused(new TAfterDelValidate(), TAfterDel.class, "deleteKeyedByAMap");
    }

    @Test
    void cacheKeysTakeTheFixedKeyOverThePrefixAndNeedOneOfThem() {
        TCacheDomain cache = new TCacheDomain().setKeyPrefix("p:")
                .setCurrentClass(Mistakes.class).setCurrentMethod(method("zrangeWithoutKey"));
        // With a prefix and no fixed key, argument 1 becomes p:1.
        assertEquals("p:1", BeanTool.getSingle(cache, "1", true));
        // A fixed key wins over both the prefix and the argument.
        assertEquals("fixed", BeanTool.getSingle(cache.setFixedKey("fixed"), "1", true));

        // A blank fixed key with an empty prefix leaves no way to build a key. The message names
        // the class and method set through setCurrentClass and setCurrentMethod.
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> BeanTool.getSingle(cache.setFixedKey(" ").setKeyPrefix(""), "1", true));
        assertEquals("invalid cache key config for [" + Mistakes.class.getName() + ".zrangeWithoutKey]", e.getMessage());
    }
}
