package com.valtarex.dsview.server.service.unitstatus.unitsync;

import java.util.LinkedHashMap;
import java.util.Map;

final class UnitSyncSecondaryLruCache extends LinkedHashMap
{
    UnitSyncSecondaryLruCache( int initialCapacity, float loadFactor,
                               boolean accessOrder )
    {
        super( initialCapacity, loadFactor, accessOrder );
    }

    /**
     * Removes the eldest entry when the cache size is greater than
     * the configured cache size.
     *
     * @param eldest entry to be evaluated for removal
     */
    @Override
    public boolean removeEldestEntry( Map.Entry eldest )
    {
        return ( size() > UnitSyncController.getRecentSyncCacheSize() );
    }
}
