/*
 * Provides one process-wide HashMap, created on the first getInstance call through double-checked
 * locking; every caller shares and mutates the same unsynchronized map.
 */
package com.valtarex.dsview.server.linchpin.util;

import java.util.HashMap;

public class TreeNodeCacheMap extends HashMap {
    private static TreeNodeCacheMap instance = null;
    private TreeNodeCacheMap(){}
    public static TreeNodeCacheMap getInstance(){
        if(instance == null){
            synchronized (TreeNodeCacheMap.class) {
                if(instance == null){
                    instance = new TreeNodeCacheMap();
                }
            }
        }
        return instance;
    }
}
