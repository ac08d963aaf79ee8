/*
 * Stand-in for the maker's X.509 library (not served by any registry): asks several issuer locators in turn.
 */
package com.valtarex.pki.x509.chains.locators;

import java.security.cert.X509Certificate;

public class ChainedCertIssuerLocator implements CertIssuerLocator
{
    private final CertIssuerLocator[] locators;

    public ChainedCertIssuerLocator(CertIssuerLocator[] locators)
    {
        this.locators = locators.clone();
    }

    @Override
    public X509Certificate findIssuer(X509Certificate certificate)
    {
        for (CertIssuerLocator locator : locators)
        {
            X509Certificate issuer = locator.findIssuer(certificate);
            if (issuer != null)
            {
                return issuer;
            }
        }
        return null;
    }
}
