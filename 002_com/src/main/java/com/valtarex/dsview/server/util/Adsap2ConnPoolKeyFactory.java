package com.valtarex.dsview.server.util;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.task.DisableSecureTaskDelegate;
import com.valtarex.dsview.server.task.EnableSecureTaskDelegate;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.adsap2.Adsap2Key;
import com.google.inject.Inject;

import java.security.cert.X509Certificate;
import java.sql.SQLException;

/**
 *  Creates keys used by the ADSAP2 connection pool.
 */
public class Adsap2ConnPoolKeyFactory {
    @Inject
    protected static TransactionManager tranz;

    private static final String[] decodedStrings = {decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))};
    // prevent instantiation
    private Adsap2ConnPoolKeyFactory() {
    }

    /**
     * Creates a new key using the known certificates between the specified unit
     * and this system.
     *
     * @param unit The unit for which to create a key.
     * @return A key to identify the unit domain.
     */
    public static Adsap2Key createKey(Unit unit) {
        try {
            return createKey(tranz, unit);
        } catch (Exception ex) {
            Trace.logError(decodedStrings[1], decodedStrings[0], ex);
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
    public static Adsap2Key createKey(TransactionManager tranz, Unit unit) {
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

            if (UnitHelper.m_bSecureModeOperation) {
                unitCert = null;
            }

            if (EnableSecureTaskDelegate.m_bSecureEnableOperation || DisableSecureTaskDelegate.m_bSecureDisableOperation) {
                unitCert = null;
            }

            if (unitCert != null && systemCertificate != null) {
                systemX509Cert = systemCertificate.getX509Certificate();
                unitX509Cert = unitCert.getX509Certificate();
            } else {
                Trace.logInfo(decodedStrings[5], decodedStrings[4]);
                return createGlobalKey(unit);
            }
        } catch (SQLException ex) {
            Trace.logError(decodedStrings[2], decodedStrings[3], ex);
            return createGlobalKey(unit);
        }

        return new Adsap2Key(unit.getIpAddress(), systemCertificate.getPrivateKey(),
                systemX509Cert, unitX509Cert);
    }

    /**
     * Creates a new global key that uses the default DSView certificates.
     *
     * @param unit The unit for which to create a key.
     * @return A key to identify the unit domain.
     */
    public static Adsap2Key createGlobalKey(Unit unit) {
        return createGlobalKey(unit.getIpAddress());
    }

    /**
     * Creates a new global key that uses the default DSView certificates.
     *
     * @param address The address of the device.
     * @return A key to identify a device domain.
     */
    public static Adsap2Key createGlobalKey(String address) {
        return new Adsap2Key(address,
                DSViewGlobalCertificates.getGlobalDSViewSystemPrivateKey(),
                DSViewGlobalCertificates.getGlobalDSViewSystemCertificate(),
                DSViewGlobalCertificates.getGlobalDSViewApplianceCertificate());
    }

    /**
     * Creates a new global key that uses the default DSView certificates.
     *
     * @param address The address of the device.
     * @param keyLength The key length to use in the key.
     * @return A key to identify a device domain.
     */
    public static Adsap2Key createGlobalKey(String address, int keyLength) {
        return new Adsap2Key(address,
                DSViewGlobalCertificates.getGlobalDSViewSystemPrivateKey(keyLength),
                DSViewGlobalCertificates.getGlobalDSViewSystemCertificate(keyLength),
                DSViewGlobalCertificates.getGlobalDSViewApplianceCertificate(keyLength));
    }

    private static char[] toCharBuffer(String text) {
        char[] buffer = text.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 4;
        }
        return buffer;
    }

    private static String decodeString(char[] buffer) {
        int i = 0;
        for (final int length = buffer.length; i < length; ++i) {
            buffer[i] ^= switch (i % 5) {
                case 0 -> 43;
                case 1 -> 62;
                case 2 -> 106;
                case 3 -> 104;
                default -> 4;
            };
        }
        return new String(buffer).intern();
    }
}
