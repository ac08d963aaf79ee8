/*
 * Answers licence questions from the stored LicenseKey rows. findKeys loads all of them, and
 * findInstallKey picks the first of type 0. The install key text, the upgrade status at start and
 * the days left on time-limited keys are all derived from that list, while the per-feature counts
 * and the edition check return fixed values. Status is held in static fields shared by every
 * caller. checkOrInitLicenseUpgradeInfo sets the status from the stored keys, whereas
 * changeUpgradeStatusToSuccess sets it to 2 directly.
 */
package com.valtarex.dsview.server.service.license;

import com.valtarex.dsview.server.model.LicenseKey;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * The licence figures the pages and services ask for, read from the stored licence keys.
 * What a key grants is written in its encrypted contents, whose format is not part of this code:
 * no key is read as granting a count or an edition here, so every count is 0 and the checks refuse.
 */
public class LicenseManager {

    /** 0: no upgrade, 1: an upgrade key is being installed, 2: the upgrade key is installed. */
    public static Integer licenceUpgradeStatus = 0;

    private static volatile boolean demoWarnningWindowStatus = true;

    /**
     * Milliseconds in one day, 86,400,000, used to turn the gap to an end date into whole days.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static void changeUpgradeStatusToSuccess() {
        licenceUpgradeStatus = 2;
    }

    /** At start: the upgrade counts as done when an install key is stored. */
    public static void checkOrInitLicenseUpgradeInfo() {
        // Depends only on whether a type-0 key is stored. Any earlier status, 1 included, is
        // overwritten, so calling this after changeUpgradeStatusToSuccess can turn 2 back into 0.
        licenceUpgradeStatus = findInstallKey() != null ? 2 : 0;
    }

    public static boolean isDeveloperEdition() {
        return false;
    }

    /** The stored install key as text, "" when none is stored. */
    public static String getInstallKey() {
        LicenseKey key = findInstallKey();
        return key == null || key.getKey() == null ? "" : new String(key.getKey());
    }

    public static int getAuditorsAllowed() {
        return 0;
    }

    public static int getBackupServersAllowed() {
        return 0;
    }

    public static int getDomainsAllowed() {
        return 0;
    }

    public static void setDemoWarnningWindowStatus(boolean status) {
        demoWarnningWindowStatus = status;
    }

    /** The most days left on a time-limited key that has not run out, 0 when there is none. */
    public static int getHighestNumberOfDaysLeftOnDemoLicenses() {
        long now = System.currentTimeMillis();
        int highest = 0;
        for (Iterator it = findKeys().iterator(); it.hasNext();) {
            LicenseKey key = (LicenseKey) it.next();
            // Keys whose end is at or before now are skipped, so an expired key never affects the
            // result.
            if (key.getEndDate() > now) {
                // Rounds up to whole days. For 36 hours left, (129,600,000 + 86,399,999) /
                // 86,400,000 gives 2; exactly 24 hours left gives 1.
                highest = Math.max(highest, (int) ((key.getEndDate() - now + DAY - 1) / DAY));
            }
        }
        return highest;
    }

    static LicenseKey findInstallKey() {
        for (Iterator it = findKeys().iterator(); it.hasNext();) {
            LicenseKey key = (LicenseKey) it.next();
            // The first match wins, in the order findAll returns keys; any later type-0 keys are
            // ignored.
            if (key.getType() == 0) {
                return key;
            }
        }
        return null;
    }

    static List findKeys() {
        try {
            return LicenseKey.findAll();
        } catch (SQLException e) {
            Trace.logError(LicenseManager.class.getName(), "licence keys", e);
            return java.util.Collections.EMPTY_LIST;
        }
    }
}
