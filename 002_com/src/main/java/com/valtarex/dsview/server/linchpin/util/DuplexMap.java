/*
 * Keeps a one-to-one mapping between keys and values that can be looked up from either side. Two
 * hash maps, one keyed by key and one by value, point at the same shared Entry pair, and every put
 * and remove updates both so they stay in step. Storing a pair first evicts any existing pair that
 * shares its key or its value, so each key and each value belongs to at most one pair.
 */
package com.valtarex.dsview.server.linchpin.util;

import java.util.HashMap;

public class DuplexMap<K, V>
{
    /**
     * Both maps hold the same Entry objects, so a removal from one side must also remove from the
     * other using the entry's stored counterpart.
     */
    private HashMap<K, DuplexMap<K, V>.Entry> keyMap;
    private HashMap<V, DuplexMap<K, V>.Entry> valueMap;
    
    public DuplexMap()
    {
        this.keyMap = new HashMap<K, DuplexMap<K, V>.Entry>();
        this.valueMap = new HashMap<V, DuplexMap<K, V>.Entry>();
    }
    
    public boolean contains(final K index) {
        return this.keyMap.containsKey(index);
    }
    
    public boolean containsValue(final V value) {
        return this.valueMap.containsKey(value);
    }
    
    /**
     * Since put never stores null, a null result here always means the key is absent.
     */
    public V getByKey(final K index) {
        final DuplexMap<K, V>.Entry entry = this.keyMap.get(index);
        if (entry == null) {
            return null;
        }
        return (V)entry.getV();
    }
    
    public K getbyValue(final V value) {
        final DuplexMap<K, V>.Entry entry = this.valueMap.get(value);
        if (entry == null) {
            return null;
        }
        return (K)entry.getK();
    }
    
    /**
     * Null keys or values are rejected with false and nothing changes. Example: with pairs (1,A)
     * and (2,B), put(1,B) evicts (1,A) by key and then (2,B) by value before storing (1,B),
     * leaving a single pair.
     */
    public boolean put(final K index, final V value) {
        if (index == null || value == null) {
            return false;
        }
        final DuplexMap<K, V>.Entry entry = new Entry(index, value);
        if (this.contains(index)) {
            this.remove(index);
        }
        if (this.containsValue(value)) {
            this.removeByValue(value);
        }
        this.keyMap.put(index, entry);
        this.valueMap.put(value, entry);
        return true;
    }
    
    public V remove(final K index) {
        // The entry removed from the key side supplies the value needed to clear the value side;
        // absent keys return null.
        final DuplexMap<K, V>.Entry entry = this.keyMap.remove(index);
        if (entry == null) {
            return null;
        }
        this.valueMap.remove((V)entry.getV());
        return (V)entry.getV();
    }
    
    public K removeByValue(final V value) {
        final DuplexMap<K, V>.Entry entry = this.valueMap.remove(value);
        if (entry == null) {
            return null;
        }
        this.keyMap.remove((K)entry.getK());
        return (K)entry.getK();
    }
    
    private class Entry
    {
        K k;
        V v;
        
        Entry(final K k, final V v) {
            this.k = k;
            this.v = v;
        }
        
        K getK() {
            return this.k;
        }
        
        V getV() {
            return this.v;
        }
    }
}
