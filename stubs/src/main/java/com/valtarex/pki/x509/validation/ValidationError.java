/*
 * Stand-in for the maker's X.509 library (not served by any registry): a fault found in a certificate chain.
 */
package com.valtarex.pki.x509.validation;

import java.security.cert.X509Certificate;

public class ValidationError
{
    private final X509Certificate certificate;

    private final String message;

    protected ValidationError()
    {
        this(null, null);
    }

    public ValidationError(X509Certificate certificate, String message)
    {
        this.certificate = certificate;
        this.message = message;
    }

    public String getMessage()
    {
        return (certificate != null ? certificate.getSubjectX500Principal().getName() + ": " : "") + message;
    }

    @Override
    public String toString()
    {
        return getMessage();
    }
}
