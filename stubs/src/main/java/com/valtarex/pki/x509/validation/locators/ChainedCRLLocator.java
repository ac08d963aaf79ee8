/*
 * Stand-in for the maker's X.509 library (not served by any registry): asks several CRL locators in turn; an
 * error is passed on only if no locator finds a CRL.
 */
package com.valtarex.pki.x509.validation.locators;

import java.io.IOException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

public class ChainedCRLLocator implements CRLLocator
{
    private final CRLLocator[] locators;

    public ChainedCRLLocator(CRLLocator[] locators)
    {
        this.locators = locators.clone();
    }

    @Override
    public X509CRL findCRL(X509Certificate certificate, X509Certificate issuer) throws IOException
    {
        IOException error = null;
        for (CRLLocator locator : locators)
        {
            try
            {
                X509CRL crl = locator.findCRL(certificate, issuer);
                if (crl != null)
                {
                    return crl;
                }
            }
            catch (IOException e)
            {
                error = e;
            }
        }
        if (error != null)
        {
            throw error;
        }
        return null;
    }
}
