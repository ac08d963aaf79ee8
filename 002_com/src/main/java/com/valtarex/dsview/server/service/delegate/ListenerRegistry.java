package com.valtarex.dsview.server.service.delegate;

import java.util.EventListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A registry of <code> EventListener</code> objects.
 */
class ListenerRegistry
{
    /**
     * List to hold listeners
     */
    private HashSet listeners = new HashSet();

    /** Creates a new registry */
    public ListenerRegistry()
    {
    }

    /** Adds a listener to the registry */
    public synchronized void add(EventListener listener)
    {
        listeners.add(listener); 
    }
    
    /** Removes a listener from the registry */
    public synchronized void remove(EventListener listener)
    {
        listeners.remove(listener);
    }

    /** Removes all listeners from the registry */
    public synchronized void removeAll()
    {
        listeners.clear();
    }

    /** Creates a copy of the listeners so that the client can iterate */
    public synchronized Iterator snapshot()
    {
        // Iterate over a copy so that later changes to the registry
        // do not affect the caller's iteration.
        return ((Set) listeners.clone()).iterator();
    }
    
    /**
     * Returns a count of listeners
     */
    public int size()
    {
        return listeners.size();
    }
}
