package com.valtarex.dsview.server.model;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Invalidates the hidden unit mapping cache on model events: a delete drops
 * the cached entries containing the deleted oid, any other event clears the
 * whole cache.
 */
class HiddenUnitCacheInvalidator implements ModelListener {
    public HiddenUnitCacheInvalidator() {
        HiddenUnitMapping.addModelListener(this);
    }

    @Override
    public void modelEvent(Class clazz, long oid, String event) {
        synchronized (HiddenUnitMapping.getCache()) {
            if (event.equals(EVENT_DELETE)) {
                for (Iterator iter = HiddenUnitMapping.getCache().values().iterator(); iter.hasNext();) {
                    long[][] orderedOids = (long[][]) iter.next();
                    if (Arrays.binarySearch(orderedOids[1], oid) >= 0) {
                        iter.remove();
                    }
                }
            } else {
                HiddenUnitMapping.getCache().clear();
            }
        }
    }
}
