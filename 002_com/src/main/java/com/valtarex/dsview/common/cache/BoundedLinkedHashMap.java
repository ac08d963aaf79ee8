/*
 * A LinkedHashMap held to 20000 entries: the put that brings the size to 20001 evicts the eldest
 * entry, which in LRU order is the least recently accessed one.
 */
package com.valtarex.dsview.common.cache;

import java.util.LinkedHashMap;
import java.util.Map;

class BoundedLinkedHashMap extends LinkedHashMap {
    private static final long serialVersionUID = 1;
    final DSViewLinkedCache cache;

    BoundedLinkedHashMap(DSViewLinkedCache cache, int initialSize, float loadFactor,
            boolean useLRUOrder) {
        super(initialSize, loadFactor, useLRUOrder);
        this.cache = cache;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry entry) {
        return size() > 20000;
    }
}
