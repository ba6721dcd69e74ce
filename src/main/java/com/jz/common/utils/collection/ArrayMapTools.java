/*
 * Null-tolerant emptiness tests, where null counts as empty. Each isNotEmpty overload just negates
 * the matching isEmpty, and arrays have no isNotEmpty.
 */
package com.jz.common.utils.collection;

import java.util.Collection;
import java.util.Map;

/**
 * Emptiness checks for collections, maps and arrays; null counts as empty.
 */
public class ArrayMapTools {

    public static boolean isEmpty(Collection<?> collection) {
        return null == collection || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return null == map || map.isEmpty();
    }

    /**
     * Only the length is checked, so an array holding nothing but nulls, such as new
     * Object[]{null}, is not empty.
     */
    public static boolean isEmpty(Object[] array) {
        return null == array || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }
}
