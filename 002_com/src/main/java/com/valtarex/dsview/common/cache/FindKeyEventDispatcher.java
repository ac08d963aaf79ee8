/*
 * Delivers one cache change to a list of find-key listeners. A dispatcher captures the event type,
 * row id, owning cache and find-key map; dispatch then walks the listener list while holding its
 * lock and hands each listener the event along with that map. A Throwable from one listener is
 * logged when tracing is on and the loop moves on, so later listeners still run.
 */
package com.valtarex.dsview.common.cache;

import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.FindKeyEventListener;
import com.valtarex.lib.debug.Trace;

import java.util.List;

class FindKeyEventDispatcher {
    private CRUDEventType eventType;
    private long eventId;
    private DSViewLinkedCacheV2 cache;
    private DSViewLinkedCacheFindKey findKey;
    private List<FindKeyEventListener> listeners;
    final DSViewLinkedCacheFindKey key;
    private static final String[] strings = {unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars(""))};

    private FindKeyEventDispatcher(DSViewLinkedCacheFindKey key,
            List<FindKeyEventListener> listeners, long eventId, CRUDEventType eventType,
            DSViewLinkedCacheV2 cache, DSViewLinkedCacheFindKey findKey) {
        this.key = key;
        this.listeners = listeners;
        this.eventType = eventType;
        this.eventId = eventId;
        this.cache = cache;
        this.findKey = findKey;
    }

    private void notifyListeners() {
        // Holding the list's monitor keeps other code that synchronizes on it from adding or
        // removing listeners mid-iteration.
        synchronized (listeners) {
            for (FindKeyEventListener listener : listeners) {
                try {
                    // Each listener receives findKey; the separate key field is not passed.
                    listener.acceptFindKeyEvent(eventType, eventId, cache, findKey);
                } catch (Throwable t) {
                    if (Trace.isTraceEnabled()) {
                        Trace.logError(strings[2],
                                strings[0] + DSViewLinkedCacheFindKey.cacheNameOf(findKey) + strings[1], t);
                    }
                }
            }
        }
    }

    // package-level entry points used by the owning cache
    FindKeyEventDispatcher(DSViewLinkedCacheFindKey key, List<FindKeyEventListener> listeners, long eventId,
            CRUDEventType eventType, DSViewLinkedCacheV2 cache, DSViewLinkedCacheFindKey findKey,
            FindKeyTypeSwitchMap marker) {
        // The FindKeyTypeSwitchMap argument is not stored; this constructor only forwards to the
        // private one.
        this(key, listeners, eventId, eventType, cache, findKey);
    }

    static void dispatch(FindKeyEventDispatcher dispatcher) {
        dispatcher.notifyListeners();
    }

    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        char[] buffer = chars;
        for (int i = 0, length = chars.length; i < length; i++) {
            buffer[i] = (char) (buffer[i] ^ (i % 5 == 0 ? 122 : i % 5 == 1 ? 83 : i % 5 == 2 ? 118 : i % 5 == 3 ? 68 : 6));
        }
        return new String(buffer).intern();
    }
}
