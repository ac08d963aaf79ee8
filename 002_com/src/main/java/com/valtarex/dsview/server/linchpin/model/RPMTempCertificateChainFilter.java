/*
 * Compares each certificate's stored X.509 chain with a chain fixed at construction, element by
 * element, using Arrays.equals.
 */
package com.valtarex.dsview.server.linchpin.model;

import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * Takes the certificates whose stored chain is the given one (see RPMTempCertificate.searchX509CertificateChain).
 */
class RPMTempCertificateChainFilter implements AbstractRPMTempCertificate.Filter {
    private final X509Certificate[] chain;

    RPMTempCertificateChainFilter(X509Certificate[] chain) {
        this.chain = chain;
    }

    public int filter(RPMTempCertificate certificate) {
        // Yields 0 for an equal chain and 2 otherwise; two null chains count as equal.
        return Arrays.equals(chain, certificate.getX509CertificateChain()) ? 0 : 2;
    }
}
