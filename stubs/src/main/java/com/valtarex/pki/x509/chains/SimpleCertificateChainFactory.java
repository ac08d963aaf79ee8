/*
 * Stand-in for the maker's X.509 library (not served by any registry): builds a chain from the end certificate
 * up: each issuer is taken from the certificates given, else from the locator, until a self-signed
 * certificate or one whose issuer is unknown.
 */
package com.valtarex.pki.x509.chains;

import com.valtarex.pki.x509.CertHelper;
import com.valtarex.pki.x509.chains.locators.CertIssuerLocator;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class SimpleCertificateChainFactory implements CertificateChainFactory
{
    /** Guards against issuer loops. */
    private static final int MAX_LENGTH = 32;

    private final CertIssuerLocator locator;

    public SimpleCertificateChainFactory(CertIssuerLocator locator)
    {
        this.locator = locator;
    }

    @Override
    public CertificateChain createCertificateChain(X509Certificate[] certificates)
    {
        List<X509Certificate> chain = new ArrayList<X509Certificate>();
        if (certificates != null && certificates.length > 0)
        {
            X509Certificate current = certificates[0];
            chain.add(current);
            while (chain.size() < MAX_LENGTH && !CertHelper.isIssuer(current, current))
            {
                X509Certificate issuer = null;
                for (X509Certificate candidate : certificates)
                {
                    if (CertHelper.isIssuer(current, candidate))
                    {
                        issuer = candidate;
                        break;
                    }
                }
                if (issuer == null)
                {
                    issuer = locator.findIssuer(current);
                }
                if (issuer == null || chain.contains(issuer))
                {
                    break;
                }
                chain.add(issuer);
                current = issuer;
            }
        }
        return new CertificateChain(chain);
    }
}
