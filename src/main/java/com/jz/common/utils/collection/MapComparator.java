package com.jz.common.utils.collection;

public class MapComparator {

    /**
     * Sort direction: ascending or descending.
     */
    public enum Order {
        ASC, DESC
    }
}
