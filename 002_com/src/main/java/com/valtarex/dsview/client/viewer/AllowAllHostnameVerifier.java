package com.valtarex.dsview.client.viewer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Hostname check for HTTPS connections that returns true for every hostname and session; the
 * stored viewer reference is never read.
 */
class AllowAllHostnameVerifier implements HostnameVerifier
{
    final InterfaceViewer3Impl viewer;

    AllowAllHostnameVerifier(InterfaceViewer3Impl viewer)
    {
        this.viewer = viewer;
    }

    public boolean verify(String hostname, SSLSession sslSession)
    {
        return true;
    }
}
