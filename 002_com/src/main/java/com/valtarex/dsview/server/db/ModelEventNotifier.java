/*
 * Delivers one model event, given by an event class, an id and a name, to every listener in a
 * shared collection. Callers build an instance through the package constructor, which requires a
 * SyntheticTag it does not otherwise use, and pass it to the static dispatch. Delivery holds the
 * collection's monitor for the whole loop, so code that changes the collection while synchronized
 * on it waits until every listener has been called.
 */
package com.valtarex.dsview.server.db;

import com.valtarex.dsview.server.model.ModelListener;
import com.valtarex.lib.debug.Trace;

import java.util.Collection;
import java.util.Iterator;

class ModelEventNotifier {
    /**
     * Held by reference, so listeners added before dispatch are the ones notified.
     */
    private final Collection listeners;
    private final Class eventClass;
    private final long id;
    private final String eventName;

    private ModelEventNotifier(Collection listeners, Class eventClass,
                               long id, String eventName) {
        super();
        this.listeners = listeners;
        this.eventClass = eventClass;
        this.id = id;
        this.eventName = eventName;
    }

    /**
     * Listeners are called in the collection's iteration order; a Throwable from one listener, or
     * from the cast, is caught so the rest are still notified.
     */
    private void notifyListeners() {
        synchronized (listeners) {
            Iterator itr = listeners.iterator();
            while (itr.hasNext()) {
                try {
                    ModelListener listener =
                        (ModelListener)itr.next();
                    listener.modelEvent(eventClass, id, eventName);
                } catch (Throwable ex) {
                    // Failures are logged only when tracing is enabled; otherwise they are
                    // dropped.
                    if (Trace.isTraceEnabled()) {
                        Trace.logError(encodedStrings[0], 
                                       encodedStrings[1], ex);
                    }
                }
            }
        }
    }

    /**
     * The tag argument is ignored and passed on to nothing.
     */
    ModelEventNotifier(Collection listeners, Class eventClass, long id,
                       String eventName, SyntheticTag tag) {
        this(listeners, eventClass, id, eventName);
    }

    /**
     * Delivery runs synchronously on the caller's thread, so a slow listener delays the caller.
     */
    static void dispatch(ModelEventNotifier notifier) {
        notifier.notifyListeners();
    }

    /**
     * Logging labels, built from their literals when the class loads.
     */
    private static final String[] encodedStrings =
                {decodeString(toXorChars("")), 
        decodeString(toXorChars(""))};

    private static char[] toXorChars(String data) {
        char[] characters = data.toCharArray();
        if (characters.length < 2) characters[0] = (char)(characters[0] ^ 108);
        return characters;
    }

    /**
     * XORs each char with a mask cycling through five values by index, then interns the result.
     */
    private static String decodeString(final char[] characters) {
        char mask;
        {
        for (int index = 0, length = characters.length; index < length; ++index) {
            switch (index % 5) {
                case 0:
                    mask = (char)81;
                    break;
                case 1:
                    mask = (char)120;
                    break;
                case 2:
                    mask = (char)61;
                    break;
                case 3:
                    mask = (char)70;
                    break;
                default:
                    mask = (char)108;
                    break;
            };
            characters[index] = (char)(characters[index] ^ mask);
        };
    };
        return (new String(characters)).intern();
    }
}
