/*
 * A synchronized in-memory cache kept in a BoundedLinkedHashMap made with capacity 20000, load
 * factor 0.75 and access order. It has two switches: disabled clears it and blocks writes, while
 * readOnly blocks writes but still allows reads. The list and query operations of LinkedCache do
 * nothing here.
 */
package com.valtarex.dsview.common.cache;

import java.util.LinkedHashMap;
import java.util.List;

public class DSViewLinkedCache<K, V> implements LinkedCache<K, V>
{
    private boolean disabled = false;
    private boolean readOnly = false;
    private LinkedHashMap<K, V> map;
    
    public DSViewLinkedCache()
    {
        // initialize a LinkedHashMap
        map = new BoundedLinkedHashMap(this, 20000, 0.75F, true);        
    }
    
    public boolean isDisabled()
    {
        return disabled;
    }

    /**
     * Disabling empties the map, so re-enabling starts from an empty cache.
     */
    public void disable(boolean disabled)
    {
        this.disabled = disabled;
        if(disabled)
        {
            clear();
        }
    }
    
    public synchronized void put(K key, V value)
    {
        if(!disabled && !readOnly)
            map.put(key, value);
    }

    public void putValues(List<V> values)
    {
        // nop
    }

    public synchronized void remove(K key)
    {
        if(!disabled && !readOnly)
            map.remove(key);
    }
    
    public synchronized V get(K key)
    {
        // Returns null only when disabled and not read-only. When both flags are set the map is
        // still read, but disable has already cleared it and blocked every put since.
        return (disabled && !readOnly) ? null : map.get(key);
    }
    
    public synchronized void clear()
    {
        map.clear();
    }
    
    public int getSize()
    {
        return map.size();
    }

    @Override
    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    @Override
    public List<V> getValues()
    {
        // nop
        return null;
    }

    @Override
    public List<K> getKeys()
    {
        // nop
        return null;
    }

    @Override
    public List<V> query(String hql, Object ojectHolder)
            throws Exception
    {
        // nop
        return null;
    }
}
