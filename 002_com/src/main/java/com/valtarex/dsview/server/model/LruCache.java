/*
 * A LinkedHashMap capped at 100 entries: each insert that takes the size past 100 evicts the
 * eldest entry, which is the least recently accessed one when lru is true.
 */
package com.valtarex.dsview.server.model;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruCache extends LinkedHashMap { 
    
    LruCache(int count, float loadFactor, boolean lru) { 
        super(count, loadFactor, lru);
	}

    protected boolean removeEldestEntry(Map.Entry entry) {
        return size() > 100;
    }
}
