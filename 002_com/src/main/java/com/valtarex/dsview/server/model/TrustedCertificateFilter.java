/*
 * Checks a certificate's leaf X509 certificate against a fixed set of trusted certificates. filter
 * returns 0 when the leaf equals one of them and 2 in every other case.
 */
package com.valtarex.dsview.server.model;

import java.security.cert.X509Certificate;
import java.sql.SQLException;

class TrustedCertificateFilter implements AbstractCertificate.Filter
{
    /**
     * Holds the caller's array itself, so changes the caller makes later are seen by filter.
     */
    private X509Certificate[] trustedCertificates;

    public TrustedCertificateFilter( X509Certificate[] certificates )
    {
        trustedCertificates = certificates;
    }

    @Override
    public int filter( Certificate certificate) throws SQLException
    {
        
            // A certificate with no unit, or a null or empty trusted list, gets 2 without reading
            // the chain.
            if (certificate.getUnit() == null || trustedCertificates == null || trustedCertificates.length == 0)
            {
                return 2;
            }
            
            X509Certificate[] userCertificates = certificate.getX509CertificateChain();
            
            if (userCertificates == null || userCertificates.length <= 0)
            {
                return 2;
            }
            
            // Only the first certificate of the chain is compared; the rest of the chain is
            // ignored.
            X509Certificate userCertificate = userCertificates[0];

            for (int i = 0; i < trustedCertificates.length; i++)
            {
                X509Certificate trustedCertificate = trustedCertificates[i];

                // The first equal trusted entry ends the loop with 0.
                if (userCertificate.equals(trustedCertificate) )
                {
                    return 0;
                }
            }
        
        return 2;
    }
}
