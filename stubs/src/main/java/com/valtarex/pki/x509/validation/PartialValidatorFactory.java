/*
 * Stand-in for the maker's X.509 library (not served by any registry): the chain must reach a self-signed
 * certificate (a partial chain is an error).
 */
package com.valtarex.pki.x509.validation;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;

public class PartialValidatorFactory implements ValidatorFactory
{
    @Override
    public Validator createValidator()
    {
        return new Validator()
        {
            private boolean complete;

            @Override
            public Collection validateLink(X509Certificate child, X509Certificate parent)
            {
                complete = parent == child;
                return Collections.EMPTY_LIST;
            }

            @Override
            public Collection completeValidation()
            {
                return complete ? Collections.EMPTY_LIST
                        : Collections.singletonList(new ValidationError(null, "the chain does not reach a root certificate"));
            }
        };
    }
}
