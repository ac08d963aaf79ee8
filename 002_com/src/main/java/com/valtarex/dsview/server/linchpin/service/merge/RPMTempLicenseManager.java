/*
 * Keeps one install key in static state shared by all callers: updateInstallKey reloads it from
 * the RPM copy, and getInstallKey returns what the last reload found.
 */
package com.valtarex.dsview.server.linchpin.service.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.model.RPMTempLicenseKey;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;

/**
 * The licence figures of the RPM side's copy in the temp schema, read from its licence keys
 * the way LicenseManager reads this server's: what a key grants is written in its encrypted
 * contents, which this code does not read, so no count is granted and the checks refuse.
 */
public class RPMTempLicenseManager {

    @Inject
    protected static TransactionManager transaction;

    /**
     * Null until the first reload and after a failed one.
     */
    private static RPMTempLicenseKey installKey;

    /** Reloads the install key (type 0) of the RPM copy; null when it holds none. */
    public static void updateInstallKey() {
        try {
            installKey = RPMTempLicenseKey.find(transaction, "o.m_nType = ?1", Integer.valueOf(0));
        } catch (SQLException e) {
            // A read failure clears the key rather than keeping an old one, and it is only logged.
            installKey = null;
            Trace.logError(RPMTempLicenseManager.class.getName(), e.getMessage(), e);
        }
    }

    public static RPMTempLicenseKey getInstallKey() {
        return installKey;
    }

    /**
     * Always 0, whatever key is loaded.
     */
    public static int getDomainsAllowed() {
        return 0;
    }
}
