/*
 * Gives the certificate chain builder and the CRL checker access to one domain's trust store
 * entries, and also acts as a read-only collection of their certificates. Every call runs a new
 * query with the domain and two FALSE flags, so results follow the store at the moment of the call
 * and nothing is cached. Database errors are turned into empty results rather than thrown. Query
 * text and the certificate factory type come from the strings table.
 */
package com.valtarex.dsview.server.service.pki;

import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.TrustStoreEntry;
import com.valtarex.pki.x509.CertHelper;
import com.valtarex.pki.x509.LocatorHelper;
import com.valtarex.pki.x509.chains.locators.CertIssuerLocator;
import com.valtarex.pki.x509.validation.locators.CRLLocator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DSViewTrustStoreAccess extends AbstractCollection implements
        CertIssuerLocator, CRLLocator
{
    private final Domain domain;

    private static final String[] strings = {decryptString(toXorChars("")),
            decryptString(toXorChars("")), decryptString(toXorChars("")),
            decryptString(toXorChars(""))};

    public DSViewTrustStoreAccess(Domain domain)
    {
        this.domain = domain;
    }

    /**
     * Returns the first entry, in query order, that CertHelper reports as the issuer of the given
     * certificate, or null when no entry matches.
     */
    public X509Certificate findIssuer(X509Certificate x509Certificate)
    {
        List trustEntries = loadEntries();
        Iterator entriesIt = trustEntries.iterator();
        while (entriesIt.hasNext())
        {
            TrustStoreEntry entry = (TrustStoreEntry) entriesIt.next();
            X509Certificate certificate = entry.getX509Certificate();
            if (CertHelper.isIssuer(x509Certificate, certificate))
            {
                return certificate;
            }
        }
        return null;
    }

    /**
     * Only entries whose certificate equals the issuer and that have a non-empty CRL location are
     * tried, and the first fetched CRL that was issued by that issuer and has not expired is
     * returned. A failed entry does not stop the loop, and a later entry can still succeed.
     */
    public X509CRL findCRL(X509Certificate x509Certificate,
            X509Certificate issuer) throws IOException
    {
        Exception exception = null;

        if (issuer != null)
        {
            List trustEntries = loadEntries();
            Iterator entriesIt = trustEntries.iterator();
            while (entriesIt.hasNext())
            {
                TrustStoreEntry entry = (TrustStoreEntry) entriesIt.next();
                X509Certificate certificate = entry.getX509Certificate();

                if (certificate.equals(issuer))
                {
                    String location = entry.getCRLLocation();
                    if (location != null && location.length() > 0)
                    {
                        try
                        {
                            byte[] crlData = LocatorHelper.getData(location);
                            X509CRL crl = (X509CRL) CertificateFactory.getInstance(
                                    strings[3]).generateCRL(
                                    new ByteArrayInputStream(crlData));
                            // A CRL signed by someone else is treated as an error, while an
                            // expired CRL is skipped without one, so expiry alone ends in null.
                            if (CertHelper.isIssuer(crl, issuer))
                            {
                                if (!CertHelper.isExpired(crl))
                                {
                                    return crl;
                                }
                            }
                            else
                            {
                                throw new IOException(strings[2]);
                            }
                        }
                        catch (Exception e)
                        {
                            // Only the last failure is kept, and it is thrown only if no entry
                            // succeeded.
                            exception = e;
                        }
                    }
                }
            }
        }

        if (exception != null)
        {
            if (exception instanceof IOException)
            {
                throw (IOException) exception;
            }
            // A non-IO exception is rethrown as an IOException that carries only its message.
            throw new IOException(exception.getMessage());
        }

        return null;

    }

    /**
     * Counts in the database with a separate query, so it may differ from the number of
     * certificates a later iterator() call yields, and a database error gives 0.
     */
    public int size()
    {
        try
        {
            return TrustStoreEntry.count(strings[0],
                    new Object[]{domain, Boolean.FALSE, Boolean.FALSE});
        }
        catch (SQLException e)
        {
            return 0;
        }
    }

    private List loadEntries()
    {
        List trustEntries = null;
        try
        {
            trustEntries = TrustStoreEntry.findAll(strings[1], new Object[]{
                    domain, Boolean.FALSE, Boolean.FALSE});
        }
        catch (SQLException e)
        {
            // Callers must not add to this list, since Collections.EMPTY_LIST is immutable.
            trustEntries = Collections.EMPTY_LIST;
        }
        return trustEntries;
    }

    /**
     * Copies the certificates into a new list, so removing through the returned iterator changes
     * only that copy and not the store.
     */
    public Iterator iterator()
    {
        List trustEntries = loadEntries();
        List certs = new ArrayList();

        Iterator entriesIt = trustEntries.iterator();
        while (entriesIt.hasNext())
        {
            TrustStoreEntry entry = (TrustStoreEntry) entriesIt.next();
            certs.add(entry.getX509Certificate());
        }

        return certs.iterator();
    }

    private static char[] toXorChars(String input)
    {
        char[] inputChars = input.toCharArray();

        // strings shorter than two chars get an extra xor on the first char
        if (inputChars.length < 2)
        {
            inputChars[0] ^= 113;
        }

        return inputChars;
    }

    private static String decryptString(char[] input)
    {
        for (int i = 0; i < input.length; ++i)
        {
            // xor with a repeating five-value key
            input[i] = (char) (input[i] ^ (char) (i % 5 == 0 ? 35
                    : i % 5 == 1 ? 31 : i % 5 == 2 ? 53 : i % 5 == 3 ? 120
                            : 113));
        }

        return new String(input).intern();
    }
}
