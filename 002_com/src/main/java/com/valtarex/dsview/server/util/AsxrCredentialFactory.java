/*
 * Turns a source object into ASXR credentials for a device address. For a Unit it looks up this
 * server's certificate and the unit's own, pairing the server private key and chain with the unit
 * certificate. A unit with no certificate gets the global DSView key and certificates, while a
 * missing server certificate or a failed lookup gives null. InetAddress and String sources always
 * get the global credentials, existing AsxrCredentials pass through unchanged, and any other
 * source gives null.
 */
package com.valtarex.dsview.server.util;

import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.asxr.AsxrCredentials;

import java.net.InetAddress;
import java.security.cert.X509Certificate;
import java.sql.SQLException;

/**
 *  Simple bridge between the model objects and the ASXR protocol.
 */
public class AsxrCredentialFactory implements com.valtarex.protocols.asxr.AsxrCredentialFactory {
    private static final String[] decodedStrings = {decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))};
    // only instantiated within this package
    AsxrCredentialFactory() {
    }

    @Override
    public AsxrCredentials getCredentials(Object source) {
        if (source instanceof Unit) {
            Unit unit = (Unit) source;
            Certificate systemCertificate = null;
            Certificate unitCert = null;

            try {
                // The cast on null only selects the DSViewServer overload of findByOwner.
                systemCertificate = Certificate.findByOwner((DSViewServer) null);

                // A missing server certificate returns null, unlike a missing unit certificate,
                // which falls back to the global credentials.
                if (systemCertificate == null) {
                    Trace.logInfo(decodedStrings[4], decodedStrings[0]);
                    return null;
                }

                unitCert = unit.getCertificate();

                // A unit without its own certificate still gets credentials, built for its IP
                // address from the global DSView certificates.
                if (unitCert == null) {
                    Trace.logInfo(decodedStrings[1], decodedStrings[3] + unit);
                    return getDefaultCredentials(unit.getIpAddress());
                }
            } catch (SQLException ex) {
                // An SQLException from either lookup is logged and yields null, not the default
                // credentials.
                Trace.logError(decodedStrings[2], decodedStrings[5], ex);
                return null;
            }

            // The server side passes its full certificate chain, but the unit side is a
            // one-element array that holds just the unit certificate.
            return new AsxrCredentials(unit.getIpAddress(),
                    systemCertificate.getPrivateKey(),
                    systemCertificate.getX509CertificateChain(),
                    new X509Certificate[]{unitCert.getX509Certificate()});
        } else if (source instanceof InetAddress) {
            // getHostAddress gives the textual IP, so InetAddress and String sources both reach
            // the same default path.
            return getDefaultCredentials(((InetAddress) source).getHostAddress());
        } else if (source instanceof String) {
            return getDefaultCredentials((String) source);
        } else if (source instanceof AsxrCredentials) {
            return (AsxrCredentials) source;
        }

        // A source of any other type, and a null source, fail every instanceof test and end here.
        return null;
    }

    /**
     * Builds credentials from the global system private key, system certificate and appliance
     * certificate, with each certificate wrapped in a one-element array, and logs at info level on
     * every call.
     */
    public AsxrCredentials getDefaultCredentials(String address) {
        Trace.logInfo(decodedStrings[6], decodedStrings[7]);
        return new AsxrCredentials(address,
                DSViewGlobalCertificates.getGlobalDSViewSystemPrivateKey(),
                new X509Certificate[]{DSViewGlobalCertificates.getGlobalDSViewSystemCertificate()},
                new X509Certificate[]{DSViewGlobalCertificates.getGlobalDSViewApplianceCertificate()});
    }

    private static char[] toCharBuffer(String text) {
        char[] buffer = text.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x20;
        }
        return buffer;
    }

    /**
     * XORs each char in place with a key that repeats every five positions, then returns the
     * interned string.
     */
    private static String decodeString(char[] buffer) {
        int i = 0;
        for (final int length = buffer.length; i < length; ++i) {
            buffer[i] ^= switch (i % 5) {
                case 0 -> 81;
                case 1 -> 67;
                case 2 -> 113;
                case 3 -> 5;
                default -> 32;
            };
        }
        return new String(buffer).intern();
    }
}
