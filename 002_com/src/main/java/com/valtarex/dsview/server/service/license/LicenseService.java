/*
 * Every public check goes through checkLicenses, which rereads the keys from LicenseManager, so a
 * caller always gets a fresh status and not the one from the last timed run. The status is
 * replaced as a whole by a new LicenseStatus. The last server time it carries only ever grows,
 * which is how a clock set back is caught on the next check. Nothing here creates the instance:
 * whoever starts the watch registers it with setInstance, and getInstance returns null until then.
 */
package com.valtarex.dsview.server.service.license;

import com.valtarex.dsview.server.model.DomainLicense;
import com.valtarex.dsview.server.model.LicenseKey;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

import java.sql.SQLException;
import java.util.Iterator;

/**
 * The licence watch: keeps the licence status (the last server time seen, whether a time-limited key ran
 * out, the install key's type) up to date, and answers whether a licence is available. A clock set back
 * counts as an expired time-limited key, and a duplicate-key violation refuses until it is cleared.
 */
public class LicenseService extends ThreadContinuous {

    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms, handed to the ThreadContinuous constructor.
     */
    private static final long CHECK_INTERVAL = 60L * 60 * 1000;

    private static LicenseService instance;

    /**
     * Starts at time 0, not expired and type -1 (no install key), so the first check can never see
     * a clock set back.
     */
    private static volatile LicenseStatus status = new LicenseStatus(0, false, -1);

    /** A duplicate-key violation (this server's key in use on another server); the code that finds one is not here. */
    private static volatile ViolationRecord duplicateKeyViolation;

    public LicenseService() {
        super(CHECK_INTERVAL);
        setName(LicenseService.class.getName());
        setDaemon(true);
    }

    public static synchronized LicenseService getInstance() {
        return instance;
    }

    public static synchronized void setInstance(LicenseService service) {
        instance = service;
    }

    @Override
    protected void performTask() {
        checkLicenses();
    }

    /** Reads the stored keys again and sets the status. */
    static LicenseStatus checkLicenses() {
        long now = System.currentTimeMillis();
        LicenseStatus last = status;
        // Example: last seen 1,000,000 and now 900,000 is a setback; because the stored time keeps
        // the larger value, later checks stay expired until the clock passes 1,000,000 again.
        boolean clockSetBack = now < last.getLastServerTime();
        boolean demoExpired = clockSetBack;
        for (Iterator it = LicenseManager.findKeys().iterator(); it.hasNext();) {
            LicenseKey key = (LicenseKey) it.next();
            // Any non-zero result of isTimeValid counts as expired, and one such key marks the
            // whole status.
            demoExpired |= key.isTimeValid() != 0;
        }
        LicenseKey installKey = LicenseManager.findInstallKey();
        // -1 stands for no install key, which checkAvailableLicense treats as no licence.
        status = new LicenseStatus(Math.max(now, last.getLastServerTime()), demoExpired,
                installKey == null ? -1 : installKey.getInstallKeyType());
        return status;
    }

    /**
     * 0 when a licence is available to the domain: an install key is stored, no time-limited key has run
     * out, there is no duplicate-key violation and the domain holds licences; 1 otherwise.
     */
    public static int checkAvailableLicense(long domainId) {
        LicenseStatus current = checkLicenses();
        // Refused before the database is read: no install key, an expired key or a clock set back,
        // or a duplicate-key violation not yet cleared.
        if (current.getLicenseType() < 0 || current.isDemoLicenseExipred() || duplicateKeyViolation != null) {
            return 1;
        }
        try {
            for (Iterator it = DomainLicense.findAll().iterator(); it.hasNext();) {
                DomainLicense license = (DomainLicense) it.next();
                // The first row of this domain with licences left wins; rows of other domains and
                // rows with zero licences are passed over.
                if (license.getDomainId() == domainId && license.getLicenses() > 0) {
                    return 0;
                }
            }
        } catch (SQLException e) {
            // A database error is only logged and the call falls through to 1, so a failing lookup
            // refuses.
            Trace.logError(LicenseService.class.getName(), "domain licences", e);
        }
        return 1;
    }

    public static void clearDuplicateKeyViolation() {
        duplicateKeyViolation = null;
    }

    /** Hands a newly stored key to the watch: the status is read again now. */
    public static void sendLicenseKey() {
        checkLicenses();
        LicenseManager.checkOrInitLicenseUpgradeInfo();
    }
}
