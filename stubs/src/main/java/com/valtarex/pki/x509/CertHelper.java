/*
 * Stand-in for the maker's X.509 library (not served by any registry): who issued what, CRL expiry, and
 * putting a set of certificates in chain order, handed on to java.security.cert.
 */
package com.valtarex.pki.x509;

import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CertHelper
{
    private CertHelper()
    {
    }

    /** Whether issuer's name is subject's issuer name and issuer's key verifies subject's signature. */
    public static boolean isIssuer(X509Certificate subject, X509Certificate issuer)
    {
        if (subject == null || issuer == null
                || !subject.getIssuerX500Principal().equals(issuer.getSubjectX500Principal()))
        {
            return false;
        }
        try
        {
            subject.verify(issuer.getPublicKey());
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /** Whether the certificate issued the CRL (name and signature). */
    public static boolean isIssuer(X509CRL crl, X509Certificate issuer)
    {
        if (crl == null || issuer == null || !crl.getIssuerX500Principal().equals(issuer.getSubjectX500Principal()))
        {
            return false;
        }
        try
        {
            crl.verify(issuer.getPublicKey());
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /** Whether the CRL's next update is past. */
    public static boolean isExpired(X509CRL crl)
    {
        return crl.getNextUpdate() != null && crl.getNextUpdate().before(new Date());
    }

    /**
     * The chain of the end certificate of the set (the one that issued no other of them), from it up
     * through its issuers among the set; null for an empty set.
     */
    public static X509Certificate[] findSubjectChain(X509Certificate[] certificates)
    {
        if (certificates == null || certificates.length == 0)
        {
            return null;
        }
        X509Certificate subject = certificates[0];
        for (X509Certificate candidate : certificates)
        {
            boolean issuesAnother = false;
            for (X509Certificate other : certificates)
            {
                if (other != candidate && isIssuer(other, candidate))
                {
                    issuesAnother = true;
                    break;
                }
            }
            if (!issuesAnother)
            {
                subject = candidate;
                break;
            }
        }
        List<X509Certificate> chain = new ArrayList<X509Certificate>();
        chain.add(subject);
        X509Certificate current = subject;
        while (chain.size() < certificates.length)
        {
            X509Certificate next = null;
            for (X509Certificate candidate : certificates)
            {
                if (!chain.contains(candidate) && isIssuer(current, candidate))
                {
                    next = candidate;
                    break;
                }
            }
            if (next == null)
            {
                break;
            }
            chain.add(next);
            current = next;
        }
        return chain.toArray(new X509Certificate[chain.size()]);
    }
}
