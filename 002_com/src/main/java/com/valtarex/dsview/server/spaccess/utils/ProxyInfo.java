/*
 * Keeps the proxy's tuning values in static fields with built-in defaults. loadSystemPropery
 * overwrites each one from its system property, so a value read before that call, or when it never
 * runs, is the default.
 */
package com.valtarex.dsview.server.spaccess.utils;

/**
 * The proxy's tuning values, read from system properties (dsview.proxy.*) when the proxy starts;
 * times in milliseconds unless named otherwise.
 */
public class ProxyInfo {
    private static int corePoolSize = 10;
    private static int maxPoolSize = 100;
    private static int keepAliveTime = 60;
    private static int blockingQueueSize = 100;
    private static int maxUsers = 10;
    private static int createSocketTimeout = 1000;
    private static int requestTimeout = 3600000;
    private static long confirmCheckTimeout = 10000;

    private ProxyInfo() {
    }

    public static void loadSystemPropery() {
        // Integer.getInteger and Long.getLong fall back to the current value when the property is
        // unset or not a valid number, so a bad setting keeps the default, and a second call keeps
        // what the first one loaded.
        corePoolSize = Integer.getInteger("dsview.proxy.corePoolSize", corePoolSize);
        maxPoolSize = Integer.getInteger("dsview.proxy.maxPoolSize", maxPoolSize);
        keepAliveTime = Integer.getInteger("dsview.proxy.keepAliveSeconds", keepAliveTime);
        blockingQueueSize = Integer.getInteger("dsview.proxy.queueSize", blockingQueueSize);
        maxUsers = Integer.getInteger("dsview.proxy.maxUsers", maxUsers);
        createSocketTimeout = Integer.getInteger("dsview.proxy.createSocketTimeout", createSocketTimeout);
        requestTimeout = Integer.getInteger("dsview.proxy.requestTimeout", requestTimeout);
        confirmCheckTimeout = Long.getLong("dsview.proxy.confirmCheckTimeout", confirmCheckTimeout);
    }

    public static int getCorePoolSize() {
        return corePoolSize;
    }

    public static int getMaxPoolSize() {
        return maxPoolSize;
    }

    /** In seconds. */
    public static int getKeepAliveTime() {
        return keepAliveTime;
    }

    public static int getBlockingQueueSize() {
        return blockingQueueSize;
    }

    /** How many client addresses may share one proxy port. */
    public static int getMaxUsers() {
        return maxUsers;
    }

    public static int getCreateSocketTimeout() {
        return createSocketTimeout;
    }

    /** The socket time-out of a relay and the longest time it relays. */
    public static int getRequestTimeout() {
        return requestTimeout;
    }

    /** How long ports are waited for when a session starts or closes. */
    public static long confirmCheckTimeout() {
        return confirmCheckTimeout;
    }

    public static long getSessionTimeout(int minutes) {
        // Converts minutes to milliseconds in long arithmetic: 30 gives 1,800,000, and even
        // Integer.MAX_VALUE minutes doesn't overflow as int math would.
        return minutes * 60000L;
    }
}
