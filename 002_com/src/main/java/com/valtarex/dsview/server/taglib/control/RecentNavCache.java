/*
 * LinkedHashMap capped at 100 entries, with capacity, load factor and ordering flag passed to the
 * superclass.
 */
package com.valtarex.dsview.server.taglib.control;

import java.util.LinkedHashMap;
import java.util.Map;

class RecentNavCache extends LinkedHashMap
{
    final NavigationControlTag tag;

    RecentNavCache(final NavigationControlTag tag, final int n, final float n2, final boolean b) {
        super(n, n2, b);
        this.tag = tag;
    }
    
    @Override
    protected boolean removeEldestEntry(final Map.Entry entry) {
        // A 101st insertion evicts the eldest entry.
        return this.size() > 100;
    }
}
