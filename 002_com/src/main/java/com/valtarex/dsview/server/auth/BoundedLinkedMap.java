package com.valtarex.dsview.server.auth;

import com.valtarex.lib.debug.Trace;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Provides a map with a defined capacity limit. If the number of elements exceeds
 * capacity, the eldest entry is removed.
 */
final class BoundedLinkedMap extends LinkedHashMap
{
    /**
     * Construct a new map with the specified initial capacity, load factor, and ordering,
     * as the underlying LinkedHashMap.
     */
    BoundedLinkedMap(int initialCapacity, float loadFactor, boolean accessOrder)
    {
        super(initialCapacity, loadFactor, accessOrder);
    }
    
    /**
     * Removes eldest entries if the map capacity exceeds configured limits
     */
    protected boolean removeEldestEntry(Map.Entry eldest)
    {
        Trace.logInfo(strings[3],
            strings[2] + AuthorizerInternal.getMaxEntries() + strings[0] + size());

        if (size() > AuthorizerInternal.getMaxEntries())
        {
            Trace.logInfo(strings[1], strings[4]);
        }
        
        return (size() > AuthorizerInternal.getMaxEntries());
    }

    private static final String strings[] = {decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))};
    private static char[] toChars(String str){char ac[] = str.toCharArray();if (ac.length < 2){ac[0] = (char)(ac[0] ^ '4');} return ac;}
    private static String decode(char obf[]){
            int len;char seed = 52;int iterations = (len = obf.length);for (int i = 0; iterations > i; i++) {
switch(i % 5){case 0: seed = '4'; break;case 1: seed = '*'; break;case 2: seed = '|'; break; case 3: seed = '\u0008'; break;
default: seed='4';}
obf[i] = ((char) (((char)(seed ^ obf[i]))));}return new String(obf).intern();}
}
