/*
 * Stand-in for the maker's X.509 library (not served by any registry): the chain must hold a trusted certificate,
 * or be issued by one, within the longest chain allowed.
 */
package com.valtarex.pki.x509.validation;

import com.valtarex.pki.x509.CertHelper;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TrustValidatorFactory implements ValidatorFactory
{
    private final Collection<?> trustedCertificates;

    private final int maxLength;

    /**
     * @param trustedCertificates the trusted X509Certificate objects
     * @param maxLength the most certificates a chain may hold
     */
    public TrustValidatorFactory(Collection<?> trustedCertificates, int maxLength)
    {
        this.trustedCertificates = trustedCertificates;
        this.maxLength = maxLength;
    }

    @Override
    public Validator createValidator()
    {
        return new Validator()
        {
            private final List<X509Certificate> chain = new ArrayList<X509Certificate>();

            @Override
            public Collection validateLink(X509Certificate child, X509Certificate parent)
            {
                chain.add(child);
                return Collections.EMPTY_LIST;
            }

            @Override
            public Collection completeValidation()
            {
                if (chain.size() > maxLength)
                {
                    return Collections.singletonList(new ValidationError(null, "the chain is longer than " + maxLength));
                }
                X509Certificate top = chain.isEmpty() ? null : chain.get(chain.size() - 1);
                for (Object trusted : trustedCertificates)
                {
                    if (chain.contains(trusted) || CertHelper.isIssuer(top, (X509Certificate) trusted))
                    {
                        return Collections.EMPTY_LIST;
                    }
                }
                return Collections.singletonList(new ValidationError(top, "not trusted"));
            }
        };
    }
}
