/*
 * Stand-in for the maker's X.509 library (not served by any registry): finds the CRL that tells whether a
 * certificate is revoked.
 */
package com.valtarex.pki.x509.validation.locators;

import java.io.IOException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

public interface CRLLocator
{
    /** The current CRL of the issuer for the certificate, or null if this locator knows none. */
    X509CRL findCRL(X509Certificate certificate, X509Certificate issuer) throws IOException;
}
