/*
 * Keeps find keys mapped to lists of long ids in a named Ehcache region and reacts to changes in a
 * primary cache. fireFindKeyEventChange either clears the region or marks the keys and queues a
 * FindKeyEvent. A daemon thread started by the constructor takes events off m_queue in order and
 * hands each one to every key, since each key is its own listener. The disabled flag decides
 * whether queued events are delivered, and a shutdown event from ServiceEventManager makes
 * isDisabled report true for good.
 */
package com.valtarex.dsview.common.cache;

import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.CacheEventListener;
import com.valtarex.dsview.event.DBEventType;
import com.valtarex.dsview.event.FindKeyEventListener;
import com.valtarex.dsview.event.ServiceEventManager;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.Status;

/**
 * Ehcache-backed cache of find keys. Change events on the primary cache are
 * queued and delivered to the cached find keys on a background thread.
 */
public class DSViewLinkedCacheFindKey<K extends FindKey, V extends List<Long>> implements LinkedCache<K, V>, CacheEventListener, Runnable {
	private final String cacheName;
	private final CacheManager cacheManager;
	/**
	 * Starts true, so the delivery thread drops events until disable(false) is called.
	 */
	private boolean disabled = true;
    private Status cacheStatus = Status.STATUS_ALIVE;

    public boolean isDisabled() {
        // Once a shutdown event has arrived this wins over the flag, whatever disable has set.
        if (cacheStatus.equals(Status.STATUS_SHUTDOWN)) {
            return true;
        }
        return this.disabled;
    }

	public String getCacheName() {
		return cacheName;
	}
    
    /**
     * Registering with ServiceEventManager lets this cache receive load and shutdown events. Every
     * instance also starts its own low-priority daemon thread running run(), which does not keep
     * the JVM alive.
     */
    public DSViewLinkedCacheFindKey(String cacheName, CacheManager cacheManager) {
        this.cacheName = cacheName;
        this.cacheManager = cacheManager;
        ServiceEventManager.getInstance().addServiceEventListener(this);

        Thread thr = new Thread(this, "Model Event Propogater");
        thr.setDaemon(true);
        thr.setPriority(Thread.MIN_PRIORITY);
        thr.start();
    }

    private Ehcache getCache() {
        return cacheManager.getEhcache(cacheName);
    }

	/**
	 * Sets both Ehcache's state and the local flag. Disabling also empties the region, so turning
	 * the cache back on starts from nothing.
	 */
	public synchronized void disable(boolean disabled) {
		getCache().setDisabled(disabled);
		this.disabled = disabled;
		if (disabled) {
			clear();
		}
	}
    public synchronized void put(K key, V value) {
        Element element = getCache().get(key);
        if (element != null) {
            getCache().removeElement(element);            
        }
        getCache().put(new Element(key, value));
    }
    
    public synchronized void remove(K key) {
        Element element = getCache().get(key);
        if (element != null)
        {
            getCache().removeElement(element);
        }
    }

    @SuppressWarnings("unchecked")
    public V get(K key){
		Element element = getCache().get(key);        
		if (element != null)
		{
			return (V) element.getValue();
		}		
        return null;
    }

    @SuppressWarnings("unchecked")
    public K getOriginalKey(K key){
        Element element = getCache().get(key);
        if (element != null)
        {
            return (K) element.getKey();
        }
        return null;
    }
    
    public synchronized void clear() {
        getCache().removeAll();
    }
    
    /**
     * Changes only Ehcache's disabled state; the local flag read by isDisabled and the delivery
     * thread stays as it was.
     */
    public synchronized void setReadOnly(boolean readOnly) {
        getCache().setDisabled(readOnly);
    }

	public int getSize() {
		return getCache().getSize();
	}

	@Override
	public List<V> getValues() {
		return null;
	}

	@Override
	public void putValues(List<V> listElement) {
	}
	
	@Override
	public List<V> query(String sWhere, Object oVars) throws Exception {
		return null;
	}

	@Override
	public List<K> getKeys() {
		return getCache().getKeys();
	}
	
    /**
     * An INSERT empties the whole region. An UPDATE empties it only for the seven named caches and
     * is otherwise ignored. Any other event type goes to every key currently cached.
     */
    public void fireFindKeyEventChange(CRUDEventType eventName, long lOid, DSViewLinkedCacheV2 primaryCache){
    	if (CRUDEventType.INSERT.equals(eventName)) {
    		this.clear(); 
    		return;
        }
    	
    	if (CRUDEventType.UPDATE.equals(eventName)) {
    		if(getCacheName().equals("DSViewServer.FindKey")
    				|| getCacheName().equals("DomainLicense.FindKey")
    				|| getCacheName().equals("UnitConnection.FindKey")
    				|| getCacheName().equals("User.FindKey")
    				|| getCacheName().equals("Views.FindKey")
    				|| getCacheName().equals("Unit.FindKey")
    				|| getCacheName().equals("AuthServer.FindKey")){
    			this.clear(); 
    		}
    		return;
        }
    	
    	List<FindKeyEventListener> m_Listeners = new ArrayList<FindKeyEventListener>();
        for(K item : this.getKeys()) {
        	FindKeyEventListener listener = item;
        	// Multiple-type keys are flagged dirty here, on the caller's thread, before the event
        	// is queued, so they stay marked even if delivery is later skipped.
        	switch(listener.getFindKeyType()) {
        		case Multiple: {
        			listener.setMultiFindKeyDirty(true);
        		} break; 
        		default:{
        		}
        	}
        	m_Listeners.add(listener);
        }
        
        if (m_Listeners.isEmpty()) return;        
        // The lock is m_queue rather than this object, and notifyAll wakes the delivery thread
        // waiting in run.
        synchronized(m_queue) {
            m_queue.addLast(new FindKeyEvent(m_Listeners, lOid, eventName, primaryCache, this));
            m_queue.notifyAll();
        }        
    }

    private class FindKeyEvent {
        private CRUDEventType m_EventName;
        private long lOid;
        private DSViewLinkedCacheV2 m_PrimaryCache;
        private DSViewLinkedCacheFindKey m_FindKeyCache;
        private List<FindKeyEventListener> m_Listeners;
        private FindKeyEvent(List<FindKeyEventListener> listeners, long lOid, CRUDEventType eventName, DSViewLinkedCacheV2 primaryCache, DSViewLinkedCacheFindKey findKeyCache) {
            m_Listeners = listeners;
            this.m_EventName = eventName;
            this.lOid = lOid;
            this.m_PrimaryCache = primaryCache;
            this.m_FindKeyCache = findKeyCache;
        }

        @SuppressWarnings("unchecked")
        private void fire() {
            // Each listener has its own try, so a throw from one is logged when tracing is on and
            // the remaining listeners are still called.
            synchronized(m_Listeners) {
                for(Iterator iter = m_Listeners.iterator(); iter.hasNext(); ) {
                    try {
                        FindKeyEventListener mlistener = (FindKeyEventListener)iter.next();
                        mlistener.acceptFindKeyEvent(this.m_EventName, this.lOid, m_PrimaryCache, m_FindKeyCache);
                    } catch(Throwable thr) {
                        if (Trace.isTraceEnabled()) Trace.logError("FindKeyEvent.Fire", "FindKeyName: { " + m_FindKeyCache.cacheName + " }", thr);
                    }
                }
            }
        }
    }
    
    /**
     * FIFO of FindKeyEvent objects shared by callers of fireFindKeyEventChange and the delivery
     * thread; every access goes through its monitor.
     */
    private final LinkedList m_queue = new LinkedList();

    public void run() {
        while(true) {
            FindKeyEvent event = null;
            synchronized(m_queue) {
                // Loops on wait because a wake-up can come with the queue still empty. An
                // interrupt is swallowed and the thread keeps waiting.
                while(m_queue.isEmpty()) {
                    try {
                        m_queue.wait();
                    } catch(InterruptedException e) {
                    }
                }
                event = (FindKeyEvent)m_queue.removeFirst();
            }

            if (event != null) {
                // Drains the queue one event at a time, firing outside the lock so producers can
                // enqueue meanwhile. While disabled, each event taken off the queue is dropped
                // without firing.
                while(event != null) {
                    if(disabled) {
                        break;
                    }

                    event.fire();

                    synchronized(m_queue) {
                        if(m_queue.isEmpty()) {
                            event = null;
                        } else {
                            event = (FindKeyEvent)m_queue.removeFirst();
                        }
                    }
                }
            }
        }
    }
    
	@Override
	public void handleCacheLoadEvent(DBEventType eventType) {
		
	}
	
	@Override
	public void handleCacheShutdownCacheEvent() {
        // After this, isDisabled returns true no matter what disable is later called with.
        this.cacheStatus = Status.STATUS_SHUTDOWN;
	}
}
