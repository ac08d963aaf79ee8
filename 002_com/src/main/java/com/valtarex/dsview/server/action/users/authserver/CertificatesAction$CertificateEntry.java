/*
 * Holds one server socket address within a domain, optionally paired with a certificate, and
 * reports a numeric status by fetching the certificate chain that the address presents through
 * SSLHelper. Entries are created through the constructor taking a BaseAuthServer, whose argument
 * is ignored, and get their certificate through the static assignCertificate. With no certificate,
 * the chain is checked against the domain's PKIPolicy on every call. With one, the presented leaf
 * is compared to it and the outcome is kept in status. getDisplayStatus turns the status into
 * localized text, and getOid gives a Base64 form of the address text.
 */
package com.valtarex.dsview.server.action.users.authserver;

import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.service.pki.PKIPolicy;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.StringUtilities;
import com.valtarex.protocols.socket.SSLHelper;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;

public class CertificatesAction$CertificateEntry
{
    private InetSocketAddress address;
    private Domain domain;
    private X509Certificate certificate;
    /**
     * Minus one means not yet computed. It is set only by the branch that runs when a certificate
     * is assigned.
     */
    private int status;
    /**
     * Entry 0 is the charset name used by getOid, entries 1 and 2 are log arguments, and entry 3
     * is the resource key prefix. All are built once when the class loads.
     */
    private static final String stringTable[] = {
        decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars(""))
    };

    private CertificatesAction$CertificateEntry(InetSocketAddress address, Domain domain)
    {
        status = -1;
        this.address = address;
        this.domain = domain;
    }

    private void setCertificate(X509Certificate certificate)
    {
        this.certificate = certificate;
    }

    public String getIp()
    {
        // InetAddress.getHostName may perform a reverse name lookup, so this call can block on the
        // network.
        return address.getAddress().getHostName() + "" + address.getAddress().getHostAddress();
    }

    public String getDisplayStatus()
    {
        // The key is the prefix followed by the status number, so status 5 looks up the prefix
        // plus "5". A missing key makes ResourceBundle throw MissingResourceException.
        return DSViewI18n.getResourceBundle().getString(stringTable[3] + getStatus());
    }

    public int getStatus()
    {
        // Without a certificate, the chain is fetched again on each call and the result is never
        // stored in status.
        if(certificate == null)
            try
            {
                X509Certificate x509certificates[] = (X509Certificate[])SSLHelper.getCertificateChain(address.getAddress().getHostAddress(), address.getPort());
                // Returns 0 when no chain comes back or the policy result is non-empty, and 6 only
                // when validation returns an empty result. Validation uses the address's host
                // name, while the fetch uses its numeric address.
                if(x509certificates == null || PKIPolicy.find(domain).validateCertificate(address.getHostName(), x509certificates).size() != 0)
                    return 0;
                else
                    return 6;
            }
            catch(ExceptionRequestFailed exceptionrequestfailed)
            {
                return 0;
            }
        // Port zero yields 2 without contacting the host, and this value is not cached.
        if(address.getPort() == 0)
            return 2;
        // Once computed, the status stays fixed. A certificate assigned later does not reset it.
        if(status == -1)
        {
            try
            {
            	X509Certificate x509certificates1[] = (X509Certificate[])SSLHelper.getCertificateChain(address.getAddress().getHostAddress(), address.getPort());
            	if(x509certificates1 == null)
            		status = 3;
            	else
            		if(x509certificates1[0].equals(certificate))
            			status = 5;
            		else
            			status = 4;
            }
            catch(ExceptionRequestFailed exceptionrequestfailed1)
            {
            	// A failure whose cause is not an SSLException leaves status at minus one, so the
            	// check below turns it into 1.
            	if(exceptionrequestfailed1.getCause() instanceof SSLException)
            		status = 3;
            }
            if(status == -1)
                status = 1;
        }
        return status;
    }

    public String getOid()
    {
        try
        {
            // The charset named by entry 0 encodes the text from getIp. If Java does not support
            // that charset, the error is logged and the plain text is returned instead.
            return StringUtilities.encodeAsBase64(getIp().getBytes(stringTable[0]));
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            Trace.logError(stringTable[1], stringTable[2], unsupportedencodingexception);
        }
        return getIp();
    }

    /**
     * Package-visible entry point that delegates to the private constructor and discards its third
     * argument.
     */
    CertificatesAction$CertificateEntry(InetSocketAddress address, Domain domain, BaseAuthServer baseauthserver)
    {
        this(address, domain);
    }

    /**
     * Lets other classes in the package set the private certificate field.
     */
    static void assignCertificate(CertificatesAction$CertificateEntry certificatesaction_certificateentry, X509Certificate x509certificate)
    {
        certificatesaction_certificateentry.setCertificate(x509certificate);
    }

    // XORs each character with a five-value repeating key
    private static String decodeString(char chars[])
    {
        // The array passed in is rewritten in place and also backs the returned string.
        int i = chars.length;
        for(int j = 0; j < i; j++)
        {
            char c = chars[j];
            // The key is chosen by position modulo 5. For example, index 7 gives 7 % 5 = 2, which
            // selects 0x4f.
            switch(j % 5)
            {
            case 0: // '\0'
                c ^= 0x7b;
                break;

            case 1: // '\001'
                c ^= 0x4c;
                break;

            case 2: // '\002'
                c ^= 0x4f;
                break;

            case 3: // '\003'
                c ^= 0x2c;
                break;

            default:
                c ^= 0x55;
                break;
            }
            chars[j] = c;
        }

        // Interning makes equal results share one String instance.
        return (new String(chars)).intern();
    }

    private static char[] stringToChars(String s)
    {
        // For a one-character string, the character is XORed with 0x55 here and then with 0x7b at
        // index 0 in decodeString, a combined XOR of 0x2e.
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ 0x55);
        }
        return chars;
    }
}
