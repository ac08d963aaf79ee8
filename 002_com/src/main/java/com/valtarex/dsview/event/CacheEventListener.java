/*
 * A ServiceEventListener sub-interface whose load callback receives a DBEventType value.
 */
package com.valtarex.dsview.event;

/**
 * Told when the caches are to be loaded and when they shut down.
 */
public interface CacheEventListener extends ServiceEventListener {
    void handleCacheLoadEvent(DBEventType tableTypes);

    void handleCacheShutdownCacheEvent();
}
