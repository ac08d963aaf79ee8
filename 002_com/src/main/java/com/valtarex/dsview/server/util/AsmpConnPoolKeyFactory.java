package com.valtarex.dsview.server.util;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.asmp.AsmpKey;
import com.google.inject.Inject;

import java.security.cert.X509Certificate;
import java.sql.SQLException;

/**
 *  Creates keys used by the ASMP connection pool.
 */
public class AsmpConnPoolKeyFactory {
    @Inject
    protected static TransactionManager tranz;

    private static final String[] decodedStrings = {decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))};
    // prevent instantiation
    private AsmpConnPoolKeyFactory() {
    }

    /**
     * Creates a new key using the known certificates between the specified unit
     * and this system.
     *
     * @param unit The unit for which to create a key.
     * @return A key to identify the unit domain.
     */
    public static AsmpKey createKey(Unit unit) {
        try {
            return createKey(tranz, unit);
        } catch (Exception ex) {
            Trace.logError(decodedStrings[4], decodedStrings[5], ex);
            return createGlobalKey(unit);
        }
    }

    /**
     * Creates a new key using the known certificates between the specified unit
     * and this system.
     *
     * @param tranz The transaction manager for database connections.
     * @param unit  The unit for which to create a key.
     * @return A key to identify the unit domain.
     */
    public static AsmpKey createKey(TransactionManager tranz, Unit unit) {
        Certificate systemCertificate = null;
        Certificate unitCert = null;
        X509Certificate systemX509Cert = null;
        X509Certificate unitX509Cert = null;

        long keyLength = 1024;

        try {
            unitCert = unit.getCertificate(tranz);

            if (unitCert != null) {
                keyLength = unitCert.getCertificateLength();
            }

            systemCertificate = Certificate.findByOwnerAndLength((DSViewServer) null, (int) keyLength);

            if (unitCert != null && systemCertificate != null) {
                systemX509Cert = systemCertificate.getX509Certificate();
                unitX509Cert = unitCert.getX509Certificate();
            } else {
                Trace.logInfo(decodedStrings[0], decodedStrings[3]);
                return createGlobalKey(unit);
            }
        } catch (SQLException ex) {
            Trace.logError(decodedStrings[1], decodedStrings[2], ex);
            return createGlobalKey(unit);
        }

        return new AsmpKey(unit.getIpAddress(), systemCertificate.getPrivateKey(),
                systemX509Cert, unitX509Cert);
    }

    /**
     * Creates a new key for the unit's address with the given credentials.
     *
     * @param unit The unit for which to create a key.
     * @param username The user's name for the ASMP session key.
     * @param password The user's password for the ASMP session key.
     * @return A key to identify the unit domain.
     */
    public static AsmpKey createKey(Unit unit, String username, String password) {
        return new AsmpKey(unit.getIpAddress(), username, password);
    }

    /**
     * Creates a new global key that uses the default DSView certificates.
     *
     * @param unit The unit for which to create a key.
     * @return A key to identify the unit domain.
     */
    public static AsmpKey createGlobalKey(Unit unit) {
        return createGlobalKey(unit.getIpAddress());
    }

    /**
     * Creates a new global key that uses the default DSView certificates.
     *
     * @param address The address of the device.
     * @return A key to identify a device domain.
     */
    public static AsmpKey createGlobalKey(String address) {
        return new AsmpKey(address,
                DSViewGlobalCertificates.getGlobalDSViewSystemPrivateKey(),
                DSViewGlobalCertificates.getGlobalDSViewSystemCertificate(),
                DSViewGlobalCertificates.getGlobalDSViewApplianceCertificate());
    }

    private static char[] toCharBuffer(String text) {
        char[] buffer = text.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x39;
        }
        return buffer;
    }

    private static String decodeString(char[] buffer) {
        int i = 0;
        for (final int length = buffer.length; i < length; ++i) {
            buffer[i] ^= switch (i % 5) {
                case 0 -> 0x23;
                case 1 -> 0x32;
                case 2 -> 0x27;
                case 3 -> 0x63;
                default -> 0x39;
            };
        }
        return new String(buffer).intern();
    }
}
