/*
 * Stand-in for the maker's X.509 library (not served by any registry): keeps the last issuers found by another
 * locator (least recently used out first).
 */
package com.valtarex.pki.x509.chains.locators;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Map;

public class CachingCertIssuerLocator implements CertIssuerLocator
{
    private final CertIssuerLocator locator;

    private final Map<X509Certificate, X509Certificate> cache;

    public CachingCertIssuerLocator(final int size, CertIssuerLocator locator)
    {
        this.locator = locator;
        this.cache = new LinkedHashMap<X509Certificate, X509Certificate>(16, 0.75f, true)
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<X509Certificate, X509Certificate> eldest)
            {
                return size() > size;
            }
        };
    }

    @Override
    public X509Certificate findIssuer(X509Certificate certificate)
    {
        synchronized (cache)
        {
            X509Certificate issuer = cache.get(certificate);
            if (issuer != null)
            {
                return issuer;
            }
        }
        X509Certificate issuer = locator.findIssuer(certificate);
        if (issuer != null)
        {
            synchronized (cache)
            {
                cache.put(certificate, issuer);
            }
        }
        return issuer;
    }
}
