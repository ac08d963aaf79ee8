/*
 * Trust manager that hands every chain check to the JVM's default X509 trust manager, built from
 * the default trust store. If no such manager can be obtained, every check is rejected with
 * CertificateException and no issuers are reported.
 */
package com.valtarex.dsview.server.util.jetty;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class JettyTrustManager implements X509TrustManager
{
    private final X509TrustManager m_platformTrustManager;

    JettyTrustManager()
    {
        m_platformTrustManager = loadPlatformTrustManager();
    }

    /**
     * Initialising the factory with a null KeyStore makes it use the default system trust store.
     * The first X509TrustManager it offers is kept, and null is returned when there is none or
     * setup fails.
     */
    private static X509TrustManager loadPlatformTrustManager()
    {
        try
        {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers())
            {
                if (tm instanceof X509TrustManager)
                    return (X509TrustManager) tm;
            }
        }
        catch (GeneralSecurityException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public void checkClientTrusted(X509Certificate[] ax509cChain, String szAuthType) throws CertificateException
    {
        // The null guard turns a missing platform manager into a rejection instead of a
        // NullPointerException.
        if (m_platformTrustManager == null)
            throw new CertificateException("No X509 trust manager available");
        m_platformTrustManager.checkClientTrusted(ax509cChain, szAuthType);
    }

    public void checkServerTrusted(X509Certificate[] ax509cChain, String szAuthType) throws CertificateException
    {
        if (m_platformTrustManager == null)
            throw new CertificateException("No X509 trust manager available");
        m_platformTrustManager.checkServerTrusted(ax509cChain, szAuthType);
    }

    public X509Certificate[] getAcceptedIssuers()
    {
        if (m_platformTrustManager == null)
            return new X509Certificate[] {};
        return m_platformTrustManager.getAcceptedIssuers();
    }
}
