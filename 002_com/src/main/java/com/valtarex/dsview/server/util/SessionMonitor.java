/*
 * Tracks the web application's live sessions by id: the container's create and destroy events add
 * and remove entries in one static map, and getSession looks an id up.
 */
package com.valtarex.dsview.server.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Keeps the web application's live sessions by id (a session listener of the web
 * application), so that web services and cached credentials can find a session by its id.
 */
public class SessionMonitor implements HttpSessionListener
{
    /**
     * Static, so every listener instance and every caller share one map; it is concurrent because
     * the events and the lookups come from many request threads.
     */
    private static final Map<String, HttpSession> sessions = new ConcurrentHashMap<String, HttpSession>();

    @Override
    public void sessionCreated(HttpSessionEvent event)
    {
        sessions.put(event.getSession().getId(), event.getSession());
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent event)
    {
        sessions.remove(event.getSession().getId());
    }

    /** The live session with this id, or null. */
    public static HttpSession getSession(String id)
    {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return id == null ? null : sessions.get(id);
    }
}
