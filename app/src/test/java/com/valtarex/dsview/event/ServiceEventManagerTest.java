/*
 * The manager is a singleton, so the listeners registered here are removed in finally to keep them
 * out of other tests. The first cache is registered before both events and records both. The
 * second is registered by the first during the first delivery and must record only the second
 * event. The counts 2 and 1 therefore show that each fire delivers to the listeners registered at
 * the moment it starts.
 */
package com.valtarex.dsview.event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Cache events reach the caches that are registered when the event is fired. */
public class ServiceEventManagerTest {
    /**
     * Records each load event type, in order, so the test can count deliveries.
     */
    static class Cache implements CacheEventListener {
        final List<DBEventType> loads = new ArrayList<DBEventType>();

        public void handleCacheLoadEvent(DBEventType type) {
            loads.add(type);
        }

        public void handleCacheShutdownCacheEvent() {
        }
    }

    /** A cache that makes another cache (which registers itself) while it loads: each event reaches the caches registered when it was fired. */
    @Test
    public void aCacheAddedWhileAnEventIsFiredGetsTheNextOne() {
        final ServiceEventManager manager = ServiceEventManager.getInstance();
        final Cache added = new Cache();
        Cache first = new Cache() {
            public void handleCacheLoadEvent(DBEventType type) {
                // The super call comes first, so the first cache's own delivery is recorded before
                // it registers the other one.
                super.handleCacheLoadEvent(type);
                manager.addServiceEventListener(added);
            }
        };
        manager.addServiceEventListener(first);
        try {
            manager.fireCacheLoadEvent(DBEventType.PerformReload);
            manager.fireCacheLoadEvent(DBEventType.PerformInitialize);
            assertEquals(2, first.loads.size());
            assertEquals(1, added.loads.size());
        } finally {
            manager.removeServiceEventListener(first);
            manager.removeServiceEventListener(added);
        }
    }
}
