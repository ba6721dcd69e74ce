package com.jz.common.utils.text;

/**
 * String checks used by the cache library.
 */
public class StringTools {

    /**
     * True for null, an empty string or one holding only whitespace.
     */
    public static boolean isEmptyAndBlank(String value) {
        return null == value || value.trim().isEmpty();
    }

    public static boolean isNotEmptyAndBlank(String value) {
        return !isEmptyAndBlank(value);
    }

    /**
     * True only when every value is neither null nor blank.
     */
    public static boolean allNotEmptyAndBlank(String... values) {
        for (String value : values) {
            if (isEmptyAndBlank(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when value equals one of the candidates.
     */
    public static boolean contains(String value, String... candidates) {
        for (String candidate : candidates) {
            if (candidate.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
