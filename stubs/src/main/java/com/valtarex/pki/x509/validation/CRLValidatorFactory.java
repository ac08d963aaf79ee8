/*
 * Stand-in for the maker's X.509 library (not served by any registry): no certificate may be revoked by its
 * issuer's CRL; a CRL that can't be had counts as a revocation if revokeOnError is set.
 */
package com.valtarex.pki.x509.validation;

import com.valtarex.pki.x509.validation.locators.CRLLocator;

import java.io.IOException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;

public class CRLValidatorFactory implements ValidatorFactory
{
    private final CRLLocator locator;

    private final boolean revokeOnError;

    public CRLValidatorFactory(CRLLocator locator, boolean revokeOnError)
    {
        this.locator = locator;
        this.revokeOnError = revokeOnError;
    }

    @Override
    public Validator createValidator()
    {
        return new Validator()
        {
            @Override
            public Collection validateLink(X509Certificate child, X509Certificate parent)
            {
                if (parent == null || parent == child)
                {
                    return Collections.EMPTY_LIST;
                }
                try
                {
                    X509CRL crl = locator.findCRL(child, parent);
                    if (crl != null && crl.isRevoked(child))
                    {
                        return Collections.singletonList(new ValidationError(child, "revoked"));
                    }
                }
                catch (IOException e)
                {
                    if (revokeOnError)
                    {
                        return Collections.singletonList(new ValidationError(child, "no CRL: " + e.getMessage()));
                    }
                }
                return Collections.EMPTY_LIST;
            }
        };
    }
}
