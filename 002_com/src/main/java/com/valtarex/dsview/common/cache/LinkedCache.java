/*
 * The contract for the caches: keyed storage, listing of keys and values, an on/off switch, a
 * read-only flag, and an HQL query whose extra argument is passed untyped.
 */
package com.valtarex.dsview.common.cache;

import java.util.List;

/**
 * A cache of model rows or find results that can be disabled and made read-only.
 */
public interface LinkedCache<K, V> {
    boolean isDisabled();

    void disable(boolean disabled);

    void put(K key, V value);

    void putValues(List<V> values);

    void remove(K key);

    V get(K key);

    void clear();

    int getSize();

    void setReadOnly(boolean readOnly);

    List<V> getValues();

    List<K> getKeys();

    List<V> query(String hql, Object objectHolder) throws Exception;
}
