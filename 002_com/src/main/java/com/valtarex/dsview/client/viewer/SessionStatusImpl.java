/*
 * Reads a session-start response once, at construction, into final fields: the host is resolved to
 * an address and each value is parsed from its child element, with defaults for the optional ones.
 * The getters only return those fields.
 */
package com.valtarex.dsview.client.viewer;

import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.lib.interfaces.SessionStatus;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.w3c.dom.Element;

/**
 * The server's answer to a request to start a session: each value is the child of the response
 * element named after it. The session is reached at the server's host.
 */
class SessionStatusImpl implements SessionStatus
{
    private final int sessionStatusCode;
    private final InetAddress ipAddress;
    private final int port;
    private final boolean proxied;
    private final String proxySessionId;
    private final int specialRights;

    SessionStatusImpl(String host, Element response)
    {
        try
        {
            // An unknown host is rethrown as IllegalArgumentException carrying the host name, so
            // construction fails.
            ipAddress = InetAddress.getByName(host);
        }
        catch(UnknownHostException e)
        {
            throw new IllegalArgumentException(host, e);
        }
        // Unlike port and specialRights there is no default here: a non-numeric value throws
        // NumberFormatException, while trim lets surrounding whitespace pass.
        sessionStatusCode = Integer.parseInt(XmlHelper.getChildValue(response, "sessionStatusCode").trim());
        String portValue = XmlHelper.getChildValue(response, "port");
        // A missing port becomes 0.
        port = (portValue == null) ? 0 : Integer.parseInt(portValue.trim());
        // Only "true" in any case gives true; an absent or any other value gives false.
        proxied = Boolean.parseBoolean(XmlHelper.getChildValue(response, "proxied"));
        proxySessionId = XmlHelper.getChildValue(response, "proxySessionId");
        String rights = XmlHelper.getChildValue(response, "specialRights");
        // Missing rights become 0.
        specialRights = (rights == null) ? 0 : Integer.parseInt(rights.trim());
    }

    public int getSessionStatusCode()
    {
        return sessionStatusCode;
    }

    public InetAddress getIpAddress()
    {
        return ipAddress;
    }

    public int getPort()
    {
        return port;
    }

    public boolean isProxied()
    {
        return proxied;
    }

    public String getProxySessionId()
    {
        return proxySessionId;
    }

    public int getSpecialRights()
    {
        return specialRights;
    }
}
