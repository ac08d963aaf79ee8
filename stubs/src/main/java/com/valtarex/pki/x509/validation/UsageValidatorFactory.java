/*
 * Stand-in for the maker's X.509 library (not served by any registry): each issuer in the chain must be a CA
 * (basic constraints) allowed to sign certificates (key usage, if present).
 */
package com.valtarex.pki.x509.validation;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;

public class UsageValidatorFactory implements ValidatorFactory
{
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
                boolean[] keyUsage = parent.getKeyUsage();
                if (parent.getBasicConstraints() < 0 || (keyUsage != null && !keyUsage[5]))
                {
                    return Collections.singletonList(new ValidationError(parent, "not a certificate authority"));
                }
                return Collections.EMPTY_LIST;
            }
        };
    }
}
