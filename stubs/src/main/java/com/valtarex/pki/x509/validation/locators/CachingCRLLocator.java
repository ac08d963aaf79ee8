/*
 * Stand-in for the maker's X.509 library (not served by any registry): keeps the last CRLs found by another
 * locator, by issuer, until they expire (least recently used out first).
 */
package com.valtarex.pki.x509.validation.locators;

import com.valtarex.pki.x509.CertHelper;

import java.io.IOException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Map;

public class CachingCRLLocator implements CRLLocator
{
    private final CRLLocator locator;

    private final Map<X509Certificate, X509CRL> cache;

    public CachingCRLLocator(final int size, CRLLocator locator)
    {
        this.locator = locator;
        this.cache = new LinkedHashMap<X509Certificate, X509CRL>(16, 0.75f, true)
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<X509Certificate, X509CRL> eldest)
            {
                return size() > size;
            }
        };
    }

    @Override
    public X509CRL findCRL(X509Certificate certificate, X509Certificate issuer) throws IOException
    {
        synchronized (cache)
        {
            X509CRL crl = cache.get(issuer);
            if (crl != null && !CertHelper.isExpired(crl))
            {
                return crl;
            }
        }
        X509CRL crl = locator.findCRL(certificate, issuer);
        if (crl != null && issuer != null)
        {
            synchronized (cache)
            {
                cache.put(issuer, crl);
            }
        }
        return crl;
    }
}
