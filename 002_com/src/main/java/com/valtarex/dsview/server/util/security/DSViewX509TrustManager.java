/*
 * Accepts a certificate chain at once when its first certificate equals, or was signed by, one of
 * the four global certificates. Every other chain goes to the JDK's default PKIX trust manager,
 * which may throw. That JDK manager is built once in the constructor and shared by both check
 * methods and getAcceptedIssuers.
 */
package com.valtarex.dsview.server.util.security;

import com.valtarex.dsview.server.util.DSViewGlobalCertificates;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The JVM's trust manager once the DSView security provider is installed: trusts the
 * certificates of DSView servers and appliances (the global system and appliance certificates,
 * and those they signed), and leaves all others to the JDK's own checks against its CAs.
 */
public class DSViewX509TrustManager implements X509TrustManager
{
    private final X509TrustManager jdk;

    public DSViewX509TrustManager()
    {
        try
        {
            // the JDK's provider by name, so that this one isn't asked again
            TrustManagerFactory factory = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            // A null key store makes the factory use the JDK's default trust store.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            TrustManager[] managers = factory.getTrustManagers();
            // Keeps the first X509TrustManager the factory returns and stops looking.
            for (int i = 0; i < managers.length && found == null; i++)
            {
                if (managers[i] instanceof X509TrustManager)
                {
                    found = (X509TrustManager) managers[i];
                }
            }
            jdk = found;
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static X509Certificate[] own()
    {
        return new X509Certificate[] {
            DSViewGlobalCertificates.getGlobalDSViewSystemCertificate(),
            DSViewGlobalCertificates.getGlobalDSViewApplianceCertificate(),
            DSViewGlobalCertificates.getGlobalDSViewSystemCertificate2048(),
            DSViewGlobalCertificates.getGlobalDSViewApplianceCertificate2048() };
    }

    /** Whether the chain's leaf is, or was signed by, one of the global DSView certificates. */
    private static boolean isOwn(X509Certificate[] chain)
    {
        if (chain == null || chain.length == 0)
        {
            return false;
        }
        // The four certificates are fetched again on every check, and any that is null is skipped.
        X509Certificate[] own = own();
        for (int i = 0; i < own.length; i++)
        {
            if (own[i] == null)
            {
                continue;
            }
            // Only the first certificate of the chain is compared; the rest of the chain is not
            // read here.
            if (chain[0].equals(own[i]))
            {
                return true;
            }
            try
            {
                // A leaf that verifies against a global certificate's key must also be within its
                // validity period now; an expired one throws, and the catch below then moves on to
                // the next global certificate.
                chain[0].verify(own[i].getPublicKey());
                chain[0].checkValidity();
                return true;
            }
            catch (GeneralSecurityException e)
            {
                // not signed by this one
            }
        }
        return false;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        if (!isOwn(chain))
        {
            jdk.checkClientTrusted(chain, authType);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        if (!isOwn(chain))
        {
            jdk.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        // Only the JDK's issuers are listed; the global certificates are not among them.
        return jdk.getAcceptedIssuers();
    }
}
