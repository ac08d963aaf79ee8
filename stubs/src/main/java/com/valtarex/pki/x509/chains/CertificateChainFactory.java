/*
 * Stand-in for the maker's X.509 library (not served by any registry): builds the chain of a certificate.
 */
package com.valtarex.pki.x509.chains;

import java.security.cert.X509Certificate;

public interface CertificateChainFactory
{
    /** @param certificates the end certificate first, then any of its issuers that came with it */
    CertificateChain createCertificateChain(X509Certificate[] certificates);
}
