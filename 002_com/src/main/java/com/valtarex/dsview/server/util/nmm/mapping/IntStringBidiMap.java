package com.valtarex.dsview.server.util.nmm.mapping;

import org.apache.commons.collections.bidimap.TreeBidiMap;

class IntStringBidiMap extends TreeBidiMap
{
    private IntStringBidiMap()
    {
    }

    /**
     * Puts the int key and string value into the map.
     *
     * @param key   the key to store
     * @param value the value to store
     */
    public void put(int key, String value)
    {
        super.put(new Integer(key), value);
    }

    /**
     * Obtains the string value mapped to the specified key.
     *
     * @param key the key to retrieve
     * @return the mapped value, null if no string is mapped
     */
    public String get(int key)
    {
        Object value = super.get(new Integer(key));
        try {
            if (value instanceof String) {
                return (String)value;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
        return null;
    }

    /**
     * Gets the int key mapped to the specified value.
     *
     * @param value the value to retrieve the key for
     * @return the mapped key
     * @throws IllegalArgumentException if no int key is mapped to the value
     */
    public int getKey(String value) throws IllegalArgumentException
    {
        Object key = super.getKey(value);
        try {
            if (!(key instanceof Integer)) {
                throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
        return ((Integer)key).intValue();
    }
}
