package com.valtarex.dsview.client.viewer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Hostname check that KeepAliveTask installs on its HTTPS connections; it returns true for every
 * hostname and session and never reads the stored task.
 */
class KeepAliveHostnameVerifier implements HostnameVerifier
{
    final KeepAliveTask keepAliveTask;

    KeepAliveHostnameVerifier(KeepAliveTask keepAliveTask)
    {
        this.keepAliveTask = keepAliveTask;
    }

    public boolean verify(String hostname, SSLSession sslSession)
    {
        return true;
    }
}
