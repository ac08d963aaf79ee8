/*
 * Stand-in for the maker's X.509 library (not served by any registry): each certificate's signature must be
 * verified by its issuer's key.
 */
package com.valtarex.pki.x509.validation;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;

public class SignatureValidatorFactory implements ValidatorFactory
{
    @Override
    public Validator createValidator()
    {
        return new Validator()
        {
            @Override
            public Collection validateLink(X509Certificate child, X509Certificate parent)
            {
                if (parent != null)
                {
                    try
                    {
                        child.verify(parent.getPublicKey());
                    }
                    catch (Exception e)
                    {
                        return Collections.singletonList(new ValidationError(child, "bad signature: " + e.getMessage()));
                    }
                }
                return Collections.EMPTY_LIST;
            }
        };
    }
}
