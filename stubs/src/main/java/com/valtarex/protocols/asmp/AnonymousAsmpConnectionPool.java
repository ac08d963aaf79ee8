/*
 * Stand-in for the maker's ASMP library (not served by any registry): the pool of sessions that
 * appliances open to the server unasked; observers hear of each new session. No appliance is talked
 * to here, so none ever comes.
 */
package com.valtarex.protocols.asmp;

import java.util.Observable;
import java.util.Observer;

public final class AnonymousAsmpConnectionPool
{
    private static final Observable SESSIONS = new Observable();

    private AnonymousAsmpConnectionPool()
    {
    }

    public static void addObserver(Observer observer)
    {
        SESSIONS.addObserver(observer);
    }

    public static void deleteObserver(Observer observer)
    {
        SESSIONS.deleteObserver(observer);
    }
}
