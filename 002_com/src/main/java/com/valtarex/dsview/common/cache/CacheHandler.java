/*
 * Holds one eagerly created Observable that package code uses to broadcast cache lifecycle hints.
 * Creating it reads the cache-enabled flag from DSViewCacheProperties, which triggers that class's
 * property loading, and it constructs a BaseAuthServer only when caching is enabled.
 */
package com.valtarex.dsview.common.cache;

import java.util.Observable;

public class CacheHandler extends Observable
{
    /**
     * Hint values passed to observers: the integers 0 to 4 separate load completed, load begin,
     * reload, initialized and LOADFAILD.
     */
    public static final int OBSERVER_HINT_CACHE_LOAD_COMPLETED = 0;

    public static final int OBSERVER_HINT_CACHE_LOAD_BEGIN = 1;

    public static final int OBSERVER_HINT_CACHE_RELOAD = 2;

    public static final int OBSERVER_HINT_CACHE_INITIALIZED = 3;

    public static final int OBSERVER_HINT_CACHE_LOADFAILD = 4;

    /**
     * Built while the class initializes, so the constructor's check of the cache flag runs the
     * first time CacheHandler is touched.
     */
    private static CacheHandler instance = new CacheHandler();

    private CacheHandler()
    {
        // the instance is only created for its side effects when caching is enabled
        if (DSViewCacheProperties.getCacheEnabled())
        {
            new BaseAuthServer();
        }
    }
    
    public static CacheHandler getInstance()
    {
        return instance;
    }
    
    static CacheHandler getInstanceHandle()
    {
        return instance;
    }
    
    /**
     * setChanged is protected in Observable; this lets package classes mark the handler changed,
     * so that a following notifyObservers call reaches observers instead of doing nothing.
     */
    static void markChanged(CacheHandler handler)
    {
        handler.setChanged();
    }

}
