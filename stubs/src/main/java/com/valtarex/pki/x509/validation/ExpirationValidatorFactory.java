/*
 * Stand-in for the maker's X.509 library (not served by any registry): each certificate must be within its
 * validity dates.
 */
package com.valtarex.pki.x509.validation;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;

public class ExpirationValidatorFactory implements ValidatorFactory
{
    @Override
    public Validator createValidator()
    {
        return new Validator()
        {
            @Override
            public Collection validateLink(X509Certificate child, X509Certificate parent)
            {
                try
                {
                    child.checkValidity();
                    return Collections.EMPTY_LIST;
                }
                catch (CertificateException e)
                {
                    return Collections.singletonList(new ValidationError(child, "expired or not yet valid"));
                }
            }
        };
    }
}
