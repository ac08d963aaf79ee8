/*
 * Provides a Map.Entry over one property key whose value is read from and written into the
 * executor's property-value map, reached through the owning DeckEntrySet.
 */
package com.valtarex.dsview.server.nmms.presentation;

import java.util.Map;

class PropertyEntry implements Map.Entry
{
    private Object key;
    final DeckEntrySet entrySet;
    
    @Override
    public Object getKey()
    {
        return this.key;
    }

    @Override
    public Object getValue()
    {
        // Reads live on every call, so it reflects changes made through DeckFormData.
        return DeckExecutorImpl.propertyValues(this.entrySet.executor).get(this.key);
    }

    @Override
    public Object setValue(Object value)
    {
        // Returns the previous value, or null when the key was absent.
        return DeckExecutorImpl.propertyValues(this.entrySet.executor).put(this.key, value);
    }
    
    private PropertyEntry(DeckEntrySet entrySet, Object key)
    {
        this.entrySet = entrySet;
        this.key = key;
    }
    
    /**
     * The marker only selects this constructor and is discarded.
     */
    PropertyEntry( DeckEntrySet entrySet,  Object key, PresentationMarker marker)
    {
        this(entrySet,key);
    }
}
