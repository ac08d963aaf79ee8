/*
 * Fetches text over HTTPS from a unit's network address. It opens an SSL socket to a configured
 * port and compares the peer's leaf certificate with a stored one before sending anything. It then
 * writes a request built from a path plus URL-encoded parameters and reads the whole response into
 * a String. The Unit-based overloads look up the unit's stored Certificate, optionally inside a
 * TransactionManager, and delegate to the address-based overload. Overloads without parameters
 * pass an empty map, and SQL and I/O failures are rethrown as NmmOperationException.
 */
package com.valtarex.dsview.server.nmms.cyclades;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.protocols.socket.SSLHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLSocket;

public class CycladesHttpsHelper {
    /**
     * HTTPS port used for every connection, the certificate fetch and the URL built by getFullUrl.
     */
    private static final int port;
    /**
     * Read timeout in milliseconds, applied to each socket before any data is read.
     */
    private static final int timeout;
    /**
     * Constant table decoded once during class initialization; every method below refers to
     * entries by fixed index, so the order of entries must not change.
     */
    private static final String[] strings = { unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")) };

    static {
        // Integer.getInteger reads a system property and falls back to 443 when the property is
        // absent or not a valid integer.
        port = Integer.getInteger(unscramble(toScrambledChars("")), 443);
        // The default of 15000 ms gives each blocking read 15 seconds.
        timeout = Integer.getInteger(unscramble(toScrambledChars("")), 15000);
    }

    private CycladesHttpsHelper() {
        /* never constructed */
    }

    public static X509Certificate getCertificate(final String address) throws NmmOperationException {
        try {
            // Element 0 of the chain is the server's own certificate; any failure, including an
            // empty chain or a refused connection, is rethrown with the cause attached.
            return (X509Certificate)SSLHelper.getCertificateChain(address, port)[0];
        } catch (final Exception ex) {
            throw new NmmOperationException(strings[7], ex);
        }
    }

    public static String getContent(final Unit unit, final String urlPath) throws NmmOperationException {
        return getContent(unit, urlPath, Collections.EMPTY_MAP);
    }

    public static String getContent(final Unit unit, final String urlPath, final Map parameters) throws NmmOperationException {
        String content;
        try {
            final Certificate certificate = Certificate.findByOwner(unit);
            // A unit with no stored certificate is rejected before any connection is attempted.
            if (certificate == null) {
                throw new NmmOperationException(strings[15]);
            }
            content = getContent(unit.getIpAddress(), certificate.getX509Certificate(), urlPath,
                    parameters);
        } catch (final SQLException ex) {
            throw new NmmOperationException(strings[14], ex);
        }
        return content;
    }

    public static String getContent(final TransactionManager tm, final Unit unit, final String urlPath)
            throws NmmOperationException {
        return getContent(tm, unit, urlPath, Collections.EMPTY_MAP);
    }

    public static String getContent(final TransactionManager tm, final Unit unit, final String urlPath,
            final Map parameters) throws NmmOperationException {
        String content;
        try {
            // Same lookup as the overload above but run through the caller's TransactionManager,
            // so it takes part in that transaction.
            final Certificate certificate = Certificate.findByOwner(tm, unit);
            if (certificate == null) {
                throw new NmmOperationException(strings[13]);
            }
            content = getContent(unit.getIpAddress(), certificate.getX509Certificate(), urlPath,
                    parameters);
        } catch (final SQLException ex) {
            throw new NmmOperationException(strings[12], ex);
        }
        return content;
    }

    public static String getContent(final String address, final X509Certificate certificate, final String urlPath)
            throws NmmOperationException {
        return getContent(address, certificate, urlPath, Collections.EMPTY_MAP);
    }

    public static String getContent(final String address, final X509Certificate certificate, final String urlPath,
            final Map parameters) throws NmmOperationException {
        final int controlFlag = Handler.controlFlag ? 1 : 0;
        Socket socket = null;
        try {
            // The full request is the fixed prefix, the built query and the fixed suffix, sent in
            // a single write.
            final StringBuffer builder = new StringBuffer();
            builder.append(strings[4]);
            builder.append(buildQuery(urlPath, parameters));
            builder.append(strings[1]);
            socket = SSLHelper.getSSLSocketFactory().createSocket(address, port);
            // A peer that stops sending makes the next read throw SocketTimeoutException, an
            // IOException that is rethrown at the catch below.
            socket.setSoTimeout(timeout);
            // Reading the session's peer certificates completes the handshake, and the certificate
            // check happens before any request bytes are written, so a mismatch sends nothing.
            if (!matchesCertificate((X509Certificate)((SSLSocket)socket).getSession().getPeerCertificates()[0],
                    certificate)) {
                throw new NmmOperationException(strings[6]);
            }
            // An unsupported charset name raises UnsupportedEncodingException, which is an
            // IOException and is wrapped the same way.
            socket.getOutputStream().write(builder.toString().getBytes(strings[3]));
            // The response is read in 4096-byte chunks until the stream returns -1; for example, a
            // 10000-byte reply arrives as 4096, 4096 and 1808 bytes.
            final byte[] buffer = new byte[4096];
            final InputStream in = socket.getInputStream();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            int read = in.read(buffer);
            while (read != -1) {
                out.write(buffer, 0, read);
                read = in.read(buffer);
                if (controlFlag != 0) {
                    break;
                }
            }
            return new String(out.toByteArray(), strings[2]);
        } catch (final IOException ex) {
            throw new NmmOperationException(strings[5], ex);
        } finally {
            // If createSocket threw, socket is still null and close fails; that exception is
            // swallowed, so the earlier one is what reaches the caller.
            try {
                socket.close();
            } catch (final Exception ex) {
                // ignored
            }
        }
    }

    /**
     * Composes the URL string from the unit's IP address, the port and the built query without
     * opening any connection.
     */
    public static String getFullUrl(final Unit unit, final String urlPath, final Map parameters) {
        return strings[0] + unit.getIpAddress() + "" + port
                + buildQuery(urlPath, parameters);
    }

    public static String getUrlPath(final String urlPath, final Map parameters) {
        return buildQuery(urlPath, parameters);
    }

    /**
     * Rules in order: a null stored certificate accepts any peer, a null remote certificate is
     * refused, equal certificates match, and otherwise both subject names must equal two fixed
     * table entries.
     */
    private static boolean matchesCertificate(final X509Certificate remoteCertificate,
            final X509Certificate storedCertificate) {
        boolean matchesCertificate;
        if (storedCertificate == null) {
            matchesCertificate = true;
        } else if (remoteCertificate == null) {
            matchesCertificate = false;
        } else if (storedCertificate.equals(remoteCertificate)) {
            matchesCertificate = true;
        } else if (storedCertificate.getSubjectDN().getName().equals(strings[10])
                && remoteCertificate.getSubjectDN().getName().equals(strings[11])) {
            matchesCertificate = true;
        } else {
            matchesCertificate = false;
        }
        return matchesCertificate;
    }

    /**
     * Parameters are appended as key=value pairs joined by '&' in the map's iteration order, with
     * no trailing '&'; an empty map returns the path unchanged. For example, "/a" with {k="v w"}
     * gives "/a?k=v+w", and "/a?x=1" gives "/a?x=1&k=v+w".
     */
    private static String buildQuery(final String urlPath, final Map parameters) {
        final int controlFlag = Handler.controlFlag ? 1 : 0;
        final StringBuffer builder = new StringBuffer();
        builder.append(urlPath);
        if (!parameters.isEmpty()) {
            // A path that already carries a query gets '&' so the new pairs extend it instead of
            // starting a second query.
            if (urlPath.indexOf('?') != -1) {
                builder.append('&');
                if (controlFlag != 0) {
                    builder.append('?');
                }
            } else {
                builder.append('?');
            }
            final Iterator iter = parameters.entrySet().iterator();
            while (iter.hasNext()) {
                final Map.Entry entry = (Map.Entry)iter.next();
                try {
                    // Keys and values are cast to String, so a map holding other types fails with
                    // ClassCastException.
                    builder.append(URLEncoder.encode((String)entry.getKey(), strings[8]));
                    builder.append('=');
                    builder.append(URLEncoder.encode((String)entry.getValue(), strings[9]));
                    if (iter.hasNext()) {
                        builder.append('&');
                    }
                } catch (final UnsupportedEncodingException ex) {
                    // ignored
                }
                if (controlFlag != 0) {
                    break;
                }
            }
        }
        return builder.toString();
    }

    // First step of decoding a scrambled string constant.
    private static char[] toScrambledChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    // XORs each character with a key chosen by its position.
    private static String unscramble(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int key;
            // The five keys repeat by position, so character 5 uses the same key as character 0,
            // and XOR with the same key restores the input.
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
