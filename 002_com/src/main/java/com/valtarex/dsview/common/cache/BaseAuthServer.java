/*
 * Creating the object starts the load at once. The classes are loaded strictly one after another,
 * each on its own thread, which is joined before the next one starts. An interrupt while waiting
 * stops the load with a failure hint and sends neither completion hint.
 */
package com.valtarex.dsview.common.cache;

import com.valtarex.dsview.event.DBEventType;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ObserverHint;

import java.util.LinkedList;

/**
 * Loads the model caches when caching is enabled (CacheHandler makes one at its start): on a thread of its
 * own, each cached model class is told to initialize (DBEventInvokeThread), and the observers of the
 * CacheHandler are told when the load begins, when it completed and that the caches are initialized.
 */
class BaseAuthServer implements Runnable {
    /** The model classes whose data the cache keeps, in the order CacheAction reloads them. */
    private static final String[] CACHED_CLASSES = { "AbstractTypeMapping", "AbstractTypeOwner", "AbstractUser",
            "AbstractUserGroup", "AbstractUnit", "AbstractUnitGroup", "AbstractUnitCategoryMappings",
            "AbstractUnitConnection", "AbstractCertificate", "AbstractSettings", "AbstractUserGroupMapping",
            "AbstractUnitGroupMapping", "AbstractUserRight", "AbstractUnitLicense", "AbstractViews",
            "AbstractViewTypeMapping", "AbstractHiddenUnitMapping", "AbstractLicenseKey", "AbstractDomainLicense",
            "AbstractDSViewServer" };

    /**
     * This is a daemon thread, so a load that is still running does not keep the JVM alive.
     */
    BaseAuthServer() {
        Thread thread = new Thread(this, BaseAuthServer.class.getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    public void run() {
        tell(CacheHandler.OBSERVER_HINT_CACHE_LOAD_BEGIN);
        for (int i = 0; i < CACHED_CLASSES.length; i++) {
            // The thread is joined at once, so loads never overlap and follow the order of the
            // array.
            Thread load = new DBEventInvokeThread(CACHED_CLASSES[i], DBEventType.PerformInitialize);
            load.start();
            try {
                // An exception inside the load thread does not reach this join; the loop goes on
                // to the next class.
                load.join();
            } catch (InterruptedException e) {
                Trace.logError(BaseAuthServer.class.getName(), e.toString());
                // The remaining classes are skipped.
                tell(CacheHandler.OBSERVER_HINT_CACHE_LOADFAILD);
                return;
            }
        }
        tell(CacheHandler.OBSERVER_HINT_CACHE_LOAD_COMPLETED);
        // This is sent after the completed hint, so observers see the two in this order.
        tell(CacheHandler.OBSERVER_HINT_CACHE_INITIALIZED);
    }

    private static void tell(int hint) {
        CacheHandler handler = CacheHandler.getInstanceHandle();
        // Each notice carries a one-element list that holds this hint.
        LinkedList<ObserverHint> hints = new LinkedList<ObserverHint>();
        hints.add(new ObserverHint(hint));
        // Holding the handler's lock keeps the mark and the notice together, so another thread's
        // tell cannot slip in between.
        synchronized (handler) {
            CacheHandler.markChanged(handler);
            handler.notifyObservers(hints);
        }
    }
}
