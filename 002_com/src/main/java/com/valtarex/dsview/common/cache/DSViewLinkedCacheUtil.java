/*
 * Wraps a named ehcache cache from a CacheManager as a LinkedCache and synchronizes every
 * operation on this object, with no background dispatch. It adds getValues, which bulk-fetches all
 * current values, and isKeyInCache. It registers for service events when constructed and reports
 * disabled once the shutdown event arrives.
 */
package com.valtarex.dsview.common.cache;

import com.valtarex.dsview.event.CacheEventListener;
import com.valtarex.dsview.event.DBEventType;
import com.valtarex.dsview.event.ServiceEventManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.Status;

public class DSViewLinkedCacheUtil<K, V> implements LinkedCache<K, V>, CacheEventListener 
{

    /**
     * Starts true until disable(false) is called; shutdown status also forces isDisabled to true.
     */
    private boolean disabled = true;
    private Status status = Status.STATUS_ALIVE;

    private final String cacheName;

    private final CacheManager cacheManager;
    /**
     * @return the disabled
     */
    @Override
    public boolean isDisabled()
    {
        if(status.equals(Status.STATUS_SHUTDOWN))
        {
            return true;
        }
        return disabled;
    }

    // CONSTRUCTOR

    /**
     * Constructor Keep a reference to the cache to listen to.
     */
    public DSViewLinkedCacheUtil(String cacheName, CacheManager cacheManager)
    {
        this.cacheName = cacheName;
        this.cacheManager = cacheManager;
        // add status listener
        ServiceEventManager.getInstance().addServiceEventListener(this);       

    }

    private Ehcache getCache()
    {
        return this.cacheManager.getEhcache(cacheName);
    }

    public synchronized void disable(boolean disable)
    {
        getCache().setDisabled(disable);
        this.disabled = disable;
        if (disable)
        {
            this.clear();
        }
    }

    public synchronized void put(K key, V value)
    {
        // As in the find-key cache, an existing element is removed before the replacement is put.
        Element e = null;
        Element currentElement = getCache().get(key);

        if (currentElement != null)
        {
            getCache().removeElement(currentElement);
        }

        e = new Element(key, value);

        getCache().put(e);
    }

    @Override
    public synchronized void putValues(List<V> newCache)
    {
        // nop
    }

    public synchronized void remove(K key)
    {
        Element currentElement = getCache().get(key);
        if (currentElement != null)
        {
            getCache().removeElement(currentElement);
        }
    }

    public synchronized V get(K key)
    {
        V value = null;
        Element element = getCache().get(key);
        if (element != null)
        {
            value = (V) element.getValue();
        }
        return value;
    }

    public synchronized void clear()
    {
        getCache().removeAll();
    }

    public synchronized void setReadOnly(boolean readOnly)
    {
        // Read-only disables the ehcache itself, so reads are affected too, and isDisabled does
        // not report it.
        getCache().setDisabled(readOnly);
    }

    public synchronized int getSize()
    {
        return getCache().getSize();
    }

    /**
     * Returns an empty list when there are no keys or when the first key has no value, which
     * avoids a bulk fetch. Otherwise getAllWithLoader with a null loader argument fetches every
     * key in one call. For example, keys [k1, k2] give the map's values for both, in the map's
     * order.
     */
    @Override
    public synchronized List<V> getValues()
    {
        List<V> list = new ArrayList<V>();

        List<K> keys = getKeys();
        if (keys.size() > 0)
        {
            // Calls the synchronized get while already holding the same monitor, which Java's
            // reentrant locks allow.
            if (null == get(keys.get(0)))
            {
                return list;
            }
            Map<K, V> mapVals = getCache().getAllWithLoader(keys, null);
            if (null != mapVals && !mapVals.isEmpty())
            {
                Collection<V> valuesCol = mapVals.values();
                if (null != valuesCol && !valuesCol.isEmpty())
                {
                    list = new ArrayList<V>(valuesCol);
                }
            }

        }
        return list;
    }

    @Override
    public List<K> getKeys()
    {
        return (List<K>) getCache().getKeys();
    }

    @Override
    public List<V> query(String hql, Object objectHolder)
            throws Exception
    {
        return null;
    }

    @Override
    public void handleCacheLoadEvent(DBEventType tableTypes)
    {
    }

    public boolean isKeyInCache(K key)
    {
        // Checks whether the key is present without fetching the element.
        return getCache().isKeyInCache(key);
    }

	@Override
	public void handleCacheShutdownCacheEvent()
	{
		// Only isDisabled reads this status; the other operations keep using the cache.
		this.status = Status.STATUS_SHUTDOWN;
	}
}
