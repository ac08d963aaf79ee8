/*
 * Holds one process-wide list of ServiceEventListener objects and dispatches each event to those
 * that implement the matching interface. DB sync and HTTPS port changes go to
 * HttpsPortChangeListener, and cache load and shutdown go to CacheEventListener. Each fire method
 * works on a copy of the list taken under the manager's lock and calls listeners outside it, so a
 * listener may register or unregister during dispatch. A DB sync event is also passed on to
 * ModelEventManager and, after a snapshot or incremental sync, triggers a reload.
 */
package com.valtarex.dsview.event;

import com.valtarex.lib.debug.Trace;

import java.util.LinkedList;

public class ServiceEventManager
{
    private static ServiceEventManager instance = null;
    /**
     * A private monitor for getInstance, separate from the instance lock that add and remove use.
     */
    private static byte[] lock = new byte[0];

    private LinkedList<ServiceEventListener> serviceEventListeners = new LinkedList<ServiceEventListener>();

    /**
     * Creation happens under the static lock, so concurrent first calls still get the same single
     * instance.
     */
    public static ServiceEventManager getInstance()
    {
        synchronized(lock)
        {
            if (instance == null)
            {
                instance = new ServiceEventManager();
            }

            return instance;
        }
    }

    /**
     * Listeners are compared with equals, so registering an equal listener twice leaves one entry.
     */
    public synchronized void addServiceEventListener(ServiceEventListener listener)
    {
        if (!serviceEventListeners.contains(listener))
        {
            serviceEventListeners.add(listener);
            return;
        }
    }

    /**
     * Removes one equal entry; a listener that was never registered is ignored.
     */
    public synchronized void removeServiceEventListener(ServiceEventListener listener)
    {
        if(serviceEventListeners.contains(listener))
        {
            serviceEventListeners.remove(listener);
            return;
        }
    }

    /** A copy of the listeners, taken under the lock that add and remove hold, to iterate over. */
    private synchronized LinkedList<ServiceEventListener> listeners()
    {
        return new LinkedList<ServiceEventListener>(serviceEventListeners);
    }

    public void fireDBSyncEvent(DBEventType dbEvent)
    {
        // The forwarding to ModelEventManager below also sits inside the emptiness check, so with
        // no registered listeners a DB sync event goes nowhere.
        LinkedList<ServiceEventListener> listeners = listeners();
        // fire the db sync event to the HTTPS port change listeners
        if (!listeners.isEmpty())
        {
            for (ServiceEventListener listener : listeners)
            {
                if (listener instanceof HttpsPortChangeListener)
                {
                    ((HttpsPortChangeListener) listener).handleDBSyncEvent(dbEvent);
                }
            }

           // forward the db sync event to the ModelEventManager listeners
           ModelEventManager.getInstance().fireDBChangeEvent(dbEvent);
           // For PostSnapshot or PostIncremental, a PerformReload follows the original event, sent
           // both to ModelEventManager and to this manager's cache listeners.
           switch (dbEvent) 
           {
    	       case PostSnapshot : case PostIncremental : {
                   ModelEventManager.getInstance().fireDBChangeEvent(DBEventType.PerformReload);
                   ServiceEventManager.getInstance().fireCacheLoadEvent(DBEventType.PerformReload);
               } break;
    	   }
        }
    }

    public void fireHttpsPortChangeEvent(int portNO, String guid)
    {
    	LinkedList<ServiceEventListener> listeners = listeners();
    	if(!listeners.isEmpty())
    	{
    		for(ServiceEventListener listener : listeners)
    		{
    			if(listener instanceof HttpsPortChangeListener)
    			{
    				((HttpsPortChangeListener) listener).handleHttpsPortChangeEvent(portNO, guid);
    			}
    		}
    	}
    }

    public void fireCacheLoadEvent(DBEventType dbEvent)
    {
        // fire the cache load event to the cache listeners
        LinkedList<ServiceEventListener> listeners = listeners();
        if (!listeners.isEmpty())
        {
            for (ServiceEventListener listener : listeners)
            {
                if (listener instanceof CacheEventListener)
                {
                    ((CacheEventListener) listener).handleCacheLoadEvent(dbEvent);
                }
            }
        }
    }

    /**
     * Tells each CacheEventListener that caches are shutting down; DSViewLinkedCacheFindKey then
     * reports itself disabled for good.
     */
    public void fireCacheShutDownEvent()
    {
        Trace.logInfo("ServiceEventManager", "Enter into fireCacheShutDownEvent, service listener size {" + serviceEventListeners.size() + " }");

        LinkedList<ServiceEventListener> listeners = listeners();
        if (!listeners.isEmpty())
        {
            for (ServiceEventListener listener : listeners)
            {
                if (listener instanceof CacheEventListener)
                {
                    ((CacheEventListener) listener).handleCacheShutdownCacheEvent();
                }
            }
        }
    }
}
