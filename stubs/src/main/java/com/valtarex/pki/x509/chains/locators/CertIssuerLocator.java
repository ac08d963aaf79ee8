/*
 * Stand-in for the maker's X.509 library (not served by any registry): finds the certificate that issued a
 * given one.
 */
package com.valtarex.pki.x509.chains.locators;

import java.security.cert.X509Certificate;

public interface CertIssuerLocator
{
    /** The issuer of the certificate, or null if this locator knows none. */
    X509Certificate findIssuer(X509Certificate certificate);
}
