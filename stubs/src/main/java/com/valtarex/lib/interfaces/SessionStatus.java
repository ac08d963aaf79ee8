/*
 * Stand-in for the maker's session-status interface (not served by any registry): what the server
 * answers when a viewer or telnet client asks to start a session on an appliance.
 */
package com.valtarex.lib.interfaces;

import java.net.InetAddress;

public interface SessionStatus
{
    /** 0 when the session may start. */
    int getSessionStatusCode();

    InetAddress getIpAddress();

    int getPort();

    boolean isProxied();

    String getProxySessionId();

    int getSpecialRights();
}
