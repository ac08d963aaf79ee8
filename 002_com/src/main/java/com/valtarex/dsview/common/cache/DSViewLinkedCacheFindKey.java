/*
 * Wraps a named ehcache cache from a CacheManager as a LinkedCache from FindKey keys to lists of
 * Long, and turns CRUD change notices into background work. On INSERT, fireFindKeyEventChange
 * clears the whole cache, and on UPDATE it clears it only for a fixed set of cache names. Any
 * other event gathers the keys, marking multiple-type keys dirty, and queues a
 * FindKeyEventDispatcher on the pending list. A daemon thread started by the constructor waits on
 * that list and dispatches queued items in arrival order while the disabled field is false.
 */
package com.valtarex.dsview.common.cache;

import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.CacheEventListener;
import com.valtarex.dsview.event.DBEventType;
import com.valtarex.dsview.event.FindKeyEventListener;
import com.valtarex.dsview.event.ServiceEventManager;
import com.valtarex.dsview.server.auth.https.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.Status;

public class DSViewLinkedCacheFindKey<K extends FindKey, V extends List<Long>> implements LinkedCache<K, V>, CacheEventListener, Runnable
{
    private final String cacheName;

    private final CacheManager cacheManager;

    /**
     * Starts true, so queued work is not dispatched until disable(false) is called.
     */
    private boolean disabled = true;

    /**
     * Switched to shutdown by handleCacheShutdownCacheEvent.
     */
    private Status status = Status.STATUS_ALIVE;
    
    /**
     * Queue shared between fireFindKeyEventChange as producer and the worker thread as consumer;
     * both lock on it, and it also serves as the wait/notify monitor.
     */
    private final LinkedList pending = new LinkedList();

    private static final String[] strings;
    
    static
    {
    	strings = new String[8];
    	strings[0] = decode(prepare(""));
    	strings[1] = decode(prepare(""));
    	strings[2] = decode(prepare(""));
    	strings[3] = decode(prepare(""));
    	strings[4] = decode(prepare(""));
    	strings[5] = decode(prepare(""));
    	strings[6] = decode(prepare(""));
    	strings[7] = decode(prepare(""));

    }
    
    /**
     * @return the disabled
     */
    @Override
    public boolean isDisabled()
    {
        // Shutdown takes precedence over the disabled flag.
        if(status.equals(Status.STATUS_SHUTDOWN))
        {
            return  true;
        }
        return disabled;
    }

    public String getCacheName(){
    	return cacheName;
    }

    // CONSTRUCTOR

    /**
     * Constructor Keep a reference to the cache to listen to.
     */
    public DSViewLinkedCacheFindKey(String cacheName, CacheManager cacheManager)
    {
        this.cacheName = cacheName;
        this.cacheManager = cacheManager;
        // add status listener
       ServiceEventManager.getInstance().addServiceEventListener(this);       
       Thread t = new Thread(this, strings[0]);	
       t.setDaemon(true);
       t.setPriority(Thread.MIN_PRIORITY); //use minimal priority thread
       t.start();
    }

    private Ehcache getCache()
    {
        // The lookup by name runs on every call, so the wrapper always uses whatever cache the
        // manager currently holds under that name.
        return this.cacheManager.getEhcache(cacheName);
    }
    
    public synchronized void disable(boolean disable) {
    	getCache().setDisabled(disable);
    	this.disabled = disable;
    	if (disable)
    	{
    		this.clear();
    	}
    }

    public synchronized void put(K key, V value)
    {
        // An existing element for the key is removed before the new element is put.
        Element currentElement = getCache().get(key);
        if (currentElement != null){
        	getCache().removeElement(currentElement);
        }
        getCache().put(new Element(key, value));
    }

    public synchronized void remove(K key)
    {
        Element currentElement = getCache().get(key);
        if (currentElement != null){
        	getCache().removeElement(currentElement);
        }
    }

    public V get(K key)
    {
        V value = null;
        Element element = getCache().get(key);
        if (element != null)
        {
            value = (V)element.getValue();
        }
        return value;
    }   
    
    /*
     * Return the exact same instance of the specific key held by the cache
     */
    public K getOriginalKey(K key)
    {
    	K originalKey = null;
        Element element = getCache().get(key);
        if (element != null)
        {
        	originalKey = (K)element.getKey();
        }
        return originalKey;
    }
    
    public synchronized void clear()
    {
    	getCache().removeAll();	
    }
    
    /**
     * Read-only is done by disabling the ehcache itself, not by a local flag, so isDisabled does
     * not reflect it.
     */
    public synchronized void setReadOnly(boolean readOnly)
    {
    	getCache().setDisabled(readOnly);
    }
    
    @Override
    public int getSize()
    {
        return getCache().getSize();
    }

    @Override
    public List<V> getValues()
    {
        // nop
        return null;
    }

    @Override
    public void putValues(List<V> values)
    {
        // nop
        
    }

    @Override
    public List<V> query(String hql, Object objectHolder)
            throws Exception
    {
        return null;
    }

    @Override
    public List<K> getKeys()
    {
        return (List<K>) getCache().getKeys();
    }

    public void fireFindKeyEventChange(CRUDEventType event, long entityVersionNumber, DSViewLinkedCacheV2 linkedCachedV2)
    {
        // flowFlag is read once per call; when set, the key loop below stops after the first key.
        int flag = Handler.flowFlag ? 1 : 0;
        if(CRUDEventType.INSERT.equals(event))
        {
            clear();
            return;
        } 
        
        // UPDATE never queues dispatch work: caches with the listed names are cleared and all
        // others are left as they are.
        if(CRUDEventType.UPDATE.equals(event))
        {
            // only some caches are cleared on update
            if (getCacheName().equals(strings[2]) ||
        			getCacheName().equals(strings[1]) ||
        			getCacheName().equals(strings[7]) ||
        			getCacheName().equals(strings[6]) ||
        			getCacheName().equals(strings[5])||
        			getCacheName().equals(strings[3]) ||
        			getCacheName().equals(strings[4]) )
        	{
                
                clear();
        	}
            return;
        }
        // collect all keys, marking multi keys dirty
        List<FindKeyEventListener> dirtyFindKeys = new ArrayList<FindKeyEventListener>();
        // Every key goes into the list, and only Multiple keys are also flagged dirty. For
        // example, keys A (Multiple) and B (another type) give the list [A, B] with only A marked
        // dirty.
        Iterator<K> it = (Iterator<K>) getKeys().iterator();
        while (it.hasNext())
        {
            K key = it.next();
            switch (key.getFindKeyType())
            {
                case Multiple:
                    key.setMultiFindKeyDirty(true);
                    break;
                default:
                    break;
            }

            dirtyFindKeys.add(key);
            if (flag != 0)
            {
                break;
            }
        }

        // An empty cache produces no dispatcher and wakes no thread.
        if (dirtyFindKeys.isEmpty())
        {
            return;
        }

        synchronized (this.pending)
        {
            this.pending.addLast(new FindKeyEventDispatcher(this, dirtyFindKeys, entityVersionNumber, event, linkedCachedV2, this, null));
            // notifyAll wakes the worker waiting in run.
            this.pending.notifyAll();
        }
    }

    @Override
    public void run()
    {
        // flowFlag is read once, when the worker thread starts.
        int flag = Handler.flowFlag ? 1 : 0;
        while (true)
        {
            FindKeyEventDispatcher eventDispatcher = null;
            synchronized (this.pending)
            {
                // Waiting in a loop on isEmpty handles spurious wakeups; an interrupt is ignored
                // unless the flag is set.
                while (this.pending.isEmpty())
                {
                    try
                    {
                        this.pending.wait();
                    }
                    catch (InterruptedException e)
                    {
                        if (flag != 0)
                        {
                            break;
                        }
                    }
                }

                eventDispatcher = (FindKeyEventDispatcher) this.pending.removeFirst();
            }

            // Drains queued dispatchers one at a time and holds the lock only while dequeuing, so
            // producers are not blocked during dispatch. While disabled is true, the dequeued item
            // is dropped and the thread goes back to waiting.
            while (eventDispatcher != null && !disabled)
            {
                FindKeyEventDispatcher.dispatch(eventDispatcher);
                synchronized (this.pending)
                {
                    if (this.pending.isEmpty())
                    {
                        eventDispatcher = null;
                    }
                    else
                    {
                        eventDispatcher = (FindKeyEventDispatcher) this.pending.removeFirst();
                    }
                }
                if (flag != 0)
                {
                    break;
                }
            }
            if (flag != 0)
            {
                break;
            }
        }
    }

    @Override
    public void handleCacheLoadEvent(DBEventType tableTypes)
    {
    }

	@Override
	public void handleCacheShutdownCacheEvent()
	{
		// After this, isDisabled reports true, while run keeps checking only the disabled field.
		this.status = Status.STATUS_SHUTDOWN;
	}

    static String cacheNameOf(DSViewLinkedCacheFindKey cache)
    {
        return cache.cacheName;
    }

    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            // Uses 0x57 for arrays shorter than two.
            chars[0] ^= 0x57;
        }
        return chars;
    }

    // decodes the masked string constants
    private static String decode(char[] chars)
    {
        // Position-modulo-5 XOR with keys 11, 22, 13, 111 and 87.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
