/*
 * Holds one session context map per thread through a ThreadLocal, set and read with static calls.
 */
package com.valtarex.dsview.server.util;

import java.util.Map;

/**
 * The session context (a map of the web session's values) of the request that the current
 * thread serves, for code that has no request at hand, such as plug-ins.
 */
public class SessionContextFactory
{
    /**
     * A thread that never called the setter gets null, and a thread that serves many requests
     * keeps its last map until it is set again.
     */
    private static final ThreadLocal<Map> threadSessionContext = new ThreadLocal<Map>();

    private SessionContextFactory()
    {
    }

    public static Map getThreadSessionContext()
    {
        return threadSessionContext.get();
    }

    public static void setThreadSessionContext(Map context)
    {
        threadSessionContext.set(context);
    }
}
