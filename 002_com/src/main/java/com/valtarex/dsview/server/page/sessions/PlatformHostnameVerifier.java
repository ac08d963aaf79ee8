/*
 * Checks a TLS peer's host name by passing every call straight to the platform's default
 * HttpsURLConnection verifier.
 */
package com.valtarex.dsview.server.page.sessions;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class PlatformHostnameVerifier
    implements HostnameVerifier
{

    /**
     * Read once when the class loads, so a later change to the default verifier is not seen here.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    PlatformHostnameVerifier()
    {
    }

    @Override
    public boolean verify(String s, SSLSession sslsession)
    {

        return PLATFORM_VERIFIER.verify(s, sslsession);
    }
}
