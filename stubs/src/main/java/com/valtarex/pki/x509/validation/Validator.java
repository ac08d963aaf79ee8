/*
 * Stand-in for the maker's X.509 library (not served by any registry): checks one chain, link by link (see
 * CertificateChain.validate). Each step answers the ValidationError objects it finds. A validator
 * that checks certificates one by one implements validate(X509Certificate) alone: the default
 * validateLink hands it each child certificate and turns its CertificateException into an error.
 */
package com.valtarex.pki.x509.validation;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;

public interface Validator
{
    default Collection startValidation(String host)
    {
        return Collections.EMPTY_LIST;
    }

    /** @param parent the child's issuer; the top certificate itself if it is self-signed; null if not found */
    default Collection validateLink(X509Certificate child, X509Certificate parent)
    {
        try
        {
            validate(new com.valtarex.pki.x509.X509Certificate(child));
            return Collections.EMPTY_LIST;
        }
        catch (CertificateException e)
        {
            return Collections.singletonList(new ValidationError(child, e.getMessage()));
        }
    }

    default Collection completeValidation()
    {
        return Collections.EMPTY_LIST;
    }

    /** Checks one certificate of the chain. */
    default void validate(com.valtarex.pki.x509.X509Certificate certificate) throws CertificateException
    {
    }
}
