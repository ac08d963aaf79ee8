/*
 * Keeps a process-wide list of service listeners and sends each event only to listeners of the
 * matching interface. HTTPS-port listeners get port and DB-sync events, and cache listeners get
 * cache load and shutdown events. A DB-sync event also goes on to ModelEventManager. After a
 * snapshot or incremental sync, it also triggers a reload for both the model manager and the cache
 * listeners.
 */
package com.valtarex.dsview.event;

import com.valtarex.lib.debug.Trace;

import java.util.LinkedList;

/**
 * Class responsible for firing events (like HTTPS port change) to registered listeners. 
 * 
 *
 */
public class ServiceEventManager {
	
	private static ServiceEventManager instance;
	private LinkedList<ServiceEventListener> listeners = new LinkedList<ServiceEventListener>();
	private final static String[] encodedStrings = {decodeString(decodeChars("")), 
									  decodeString(decodeChars("")), 
									  decodeString(decodeChars(""))};
	/**
	 * A private monitor guards the lazy creation of the singleton, separate from the instance's
	 * own monitor, which add and remove use.
	 */
	private static byte[] lock = new byte[0];

	public static ServiceEventManager getInstance() {
		// Testing and assigning under one lock means that callers racing on first use all get the
		// same instance.
		synchronized (lock) {
			if (instance == null) {
				instance = new ServiceEventManager();
			}
			return instance;
		}
	}
	
	/**
	 * The contains check keeps each listener in the list at most once, so it is never notified
	 * twice for one event.
	 */
	public synchronized void addServiceEventListener(ServiceEventListener listener) {
		if (!listeners.contains(listener)) 
			listeners.add(listener);		
	}
	
	public synchronized void removeServiceEventListener(ServiceEventListener listener) {
		if (listeners.contains(listener)) 
			listeners.remove(listener);	
	}
	
	public void fireDBSyncEvent(DBEventType dbEventType) {		
		
		// When no listener is registered, the whole method does nothing, including the
		// ModelEventManager forwarding below.
		if (!listeners.isEmpty()) {			
			for (ServiceEventListener listener : listeners) {
				if (listener instanceof HttpsPortChangeListener) {
					((HttpsPortChangeListener)listener).handleDBSyncEvent(dbEventType);
				}			
			}
			// The model manager gets the original event only after every HTTPS-port listener has
			// handled it.
			ModelEventManager.getInstance().fireDBChangeEvent(dbEventType);
            switch(dbEventType){
                // PostSnapshot falls through to PostIncremental, so both sync kinds trigger the
                // same reload.
                case PostSnapshot:                    
                case PostIncremental:               
                    ModelEventManager.getInstance().fireDBChangeEvent(DBEventType.PerformReload);
                    // The reload goes to cache listeners through the shared singleton rather than
                    // through this object.
                    getInstance().fireCacheLoadEvent(DBEventType.PerformReload);
                    break;
                default:
                    break;
            }
		}
	}
	
	public void fireHttpsPortChangeEvent(int type, String port) {
		if (!listeners.isEmpty()) {
			for (ServiceEventListener listener : listeners) {
				if (listener instanceof HttpsPortChangeListener) {
					((HttpsPortChangeListener)listener).handleHttpsPortChangeEvent(type, port);
				}			
			}	
		}		
	}
	
	public void fireCacheLoadEvent(DBEventType dbEventType) {				
		
		if (!listeners.isEmpty()) {			
			for (ServiceEventListener listener : listeners) {
				if (listener instanceof CacheEventListener) {
					((CacheEventListener)listener).handleCacheLoadEvent(dbEventType);
				}			
			}	
		}		
	}

    public void fireCacheShutDownEvent () {
        // Logs the listener count before notifying, using the first and third decoded strings as
        // the log parameters around it.
        Trace.logInfo(encodedStrings[0], encodedStrings[2] + listeners.size() + encodedStrings[1]);
        if (!listeners.isEmpty()) {
            for (ServiceEventListener listener : listeners) {
                if (listener instanceof CacheEventListener) {
                    ((CacheEventListener) listener).handleCacheShutdownCacheEvent();
                }
            }
        }
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 70);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] chars2 = chars;
        for (int i = 0; i < length; i++) {
            char ch = chars2[i];
            int ch2 = ch;
            int ch3 = i % 5;
            if (ch3 == 0) {
                ch2 = ch ^ 81;
            } else if (ch3 == 1) {
                ch2 = ch ^ 115;
            } else if (ch3 == 2) {
                ch2 = ch ^ 10;
            } else if (ch3 == 3) {
                ch2 = ch ^ 19;
            } else {
                ch2 = ch ^ 70;
            }
            chars2[i] = (char) ch2;
        }
        return new String(chars2).intern();
    }
}
