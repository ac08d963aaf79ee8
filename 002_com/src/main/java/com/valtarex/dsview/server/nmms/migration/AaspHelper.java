/*
 * Runs a flash upgrade on one unit, checks the outcome and returns a MigrationOperationStatus.
 * performFlashUpgrade first posts a progress message through the delegate and stops early if the
 * native library is missing. flashWithRetries then calls flashOnce repeatedly, and each call
 * builds a fresh token from the unit's stored settings and starts the native upgrade. On success,
 * verifyUpgradeResult polls the unit until it reports a final state or a deadline passes. Statuses
 * travel as plain ints (0 on success, 5 with no token, 6 on a failed native call, 2 on timeout, or
 * values from mapStatusCode or AsmpHelper.mapUnitStatus), and limits come from system properties
 * read once at class load.
 */
package com.valtarex.dsview.server.nmms.migration;

import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.task.FirmwareReference;
import com.valtarex.dsview.server.task.MigrationTaskDelegate;
import com.valtarex.dsview.server.util.Utils;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * This class performs AASP related migration commands shared by the 
 * various migration tasks.
 * 
 */
public class AaspHelper {


    /**
     * Every entry is read elsewhere in this class by a fixed index, for example 36 as the progress
     * format and 23 as the settings name. Reordering or removing entries changes which key each
     * call uses.
     */
    private static final String messageKeys[] = new String[] {
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars(""))
    };
    
    /**
     * Cast to int for each native call; 20000 fits well within int range.
     */
    protected static final long AASP_CONNECT_TIMEOUT = 20000L;
    private static final long verifyTimeoutMillis;
    private static final int maxRetries;
    private static final long retryDelayMillis;
    
    static
    {
        // A malformed property value makes parseLong or parseInt throw and fails class
        // initialization. Absent properties fall back to 900000 ms, 5 retries and 3000 ms.
        verifyTimeoutMillis = Long.parseLong(System.getProperty(charsToString(stringToChars("")), Long.toString(900000L)));
        maxRetries = Integer.parseInt(System.getProperty(charsToString(stringToChars("")), Integer.toString(5)));
        retryDelayMillis = Long.parseLong(System.getProperty(charsToString(stringToChars("")), Long.toString(3000)));
    }
    
    /**
     * Constructor
     */
    private AaspHelper() {
    }
    
    /**
     * Performs the flash upgrade operation on the given unit.
     */
    public static MigrationOperationStatus performFlashUpgrade(MigrationTaskDelegate delegate, Unit unit, FirmwareReference firmwareRef, String user, HashMap propertyMap, boolean waitOnUnits) {

        int status = 0; // assume success
        
        // The progress message is posted before the library check, so the delegate shows it even
        // when the upgrade is refused.
        String msgInfo = Utils.formatMessage(messageKeys[36], new String[] { firmwareRef.getImageName() });
        delegate.updateUnitStatus(unit.getOid(), msgInfo);
        
        /* make sure the library is loaded */
        if (!AaspCommands.isLibraryLoaded()) {
            return new MigrationOperationStatus(1, 4, firmwareRef.getImageName());
        }
        
        /* Perform the actual upgrade */
        String fileName = firmwareRef.getImageName();
        // Only a 0 from the flash step leads on to verification; any other status is returned
        // under the failure branch.
        status = flashWithRetries(unit, firmwareRef, user, propertyMap);
        if (status == 0) {
            // result starts at 4 and becomes 8 only when verification returns 0; the verification
            // status is passed through in both cases.
            int result = 4;
            
            /* Verify the result */
            status = verifyUpgradeResult(unit, waitOnUnits, propertyMap);
            if (status == 0) {
                result = 8;
            }
            return new MigrationOperationStatus(result, status, fileName);
        }
        else {
            return new MigrationOperationStatus(3, status, fileName);    
        }
    }

    /**
     * Attempts the flash upgrade, retrying while the upgrade call fails.
     */
    private static int flashWithRetries(Unit unit, FirmwareReference firmwareRef, String user, HashMap propertyMap) {
        int status;
        
        // Try once.
        status = flashOnce(unit, firmwareRef, user, propertyMap);
        
        // Retry up to maxRetries times while the upgrade call fails.
        int retries = 1;
        // Only status 6 is retried, and a status 5 (no token) ends the loop at once. With the
        // default maxRetries of 5 there are at most 6 attempts, with a retryDelayMillis sleep
        // before each retry (5 × 3000 ms = 15 s by default).
        while (status == 6 && retries <= maxRetries) {
            try {
                // An interrupt only cuts this sleep short, and the retry then goes ahead as usual.
                Thread.sleep(retryDelayMillis);
            }
            catch (InterruptedException ignore) {
            }
            // Try again.
            status = flashOnce(unit, firmwareRef, user, propertyMap);
            retries++;
        }
        return status;
    }


    
    /**
     * Tries to start up a flash upgrade one time on the given unit.
     */
    private static int flashOnce(Unit unit, FirmwareReference firmwareRef, String user, HashMap propertyMap) {
        byte[] token; // authorization token
        /* Create authorization token */
        token = createAuthToken(unit);
        // A token is created on every attempt, so each retry reads the stored settings again.
        if (token == null) {
            return 5;
        }
        Trace.logInfo(messageKeys[3], messageKeys[2] + unit.getName());
        /* Perform the actual upgrade */
        int status = AaspCommands.flashUpgrade(unit.getIpAddress(), token, (int) AASP_CONNECT_TIMEOUT, user, firmwareRef.getImageName());
        // Only -1 counts as failure; any other return value, including other negatives, is
        // reported as 0.
        if (status == -1) {
            Trace.logError(messageKeys[0], messageKeys[5] + unit.getName());
            return 6;
        }
        Trace.logInfo(messageKeys[1], messageKeys[4] + unit.getName());
        return 0;
    }


    
    /**
     * Waits for the given unit to restart.
     */
    private static int verifyUpgradeResult(Unit unit, boolean waitOnUnits, HashMap propertyMap) {
        /* Wait for the device to restart */
        long maxTime = System.currentTimeMillis() + verifyTimeoutMillis;
        boolean done = false;

        // Each value read here is compared case-insensitively with the unit status below. A
        // missing key gives null, and equalsIgnoreCase(null) is simply false.
        String assertedStandby = (String) propertyMap.get(messageKeys[33]);
        String recoveryMode = (String) propertyMap.get(messageKeys[35]);
        String running = (String) propertyMap.get(messageKeys[32]);

        // The token is created once and reused for every getVersion poll in the loop.
        byte[] token = createAuthToken(unit);
        while (!done) {
            try {
                // Each poll waits 30 s first, so the first check comes 30 s after the upgrade
                // call. With the default 900000 ms limit that allows about 30 polls.
                Thread.sleep(30 * 1000);
            }
            catch (InterruptedException ex) {
                // woke up early
            }

            String versionBuffer = AaspCommands.getVersion(unit.getIpAddress(), token, (int) AASP_CONNECT_TIMEOUT);
            // A flash error in the version text ends the wait at once, whatever the value of
            // waitOnUnits, and the extracted code is mapped by mapStatusCode.
            if (AaspCommands.isFlashUpgradeError(versionBuffer)) {
                return mapStatusCode(AaspCommands.getErrorCodeString(versionBuffer));
            }
            else if (waitOnUnits) {
                String unitStatus = AsmpHelper.getUnitStatus(unit, propertyMap);
                // Keep waiting while the unit reports one of these states; any other state ends the wait.
                if (!(unitStatus.equalsIgnoreCase(messageKeys[34]) || unitStatus.equalsIgnoreCase(recoveryMode) || unitStatus.equalsIgnoreCase(running))) {
                    // Reaching the asserted-standby state counts as success. Any other final state
                    // is translated by AsmpHelper.mapUnitStatus.
                    if (unitStatus.equalsIgnoreCase(assertedStandby))
                        return 0;
                    else
                        return AsmpHelper.mapUnitStatus(unitStatus);
                }
            }
            else {
                // The unit is verified once it answers with version information again.
                if (AaspCommands.isVersionInfo(versionBuffer)) {
                    return 0;
                }
            }

            // The deadline is checked only after a poll, so the last poll can start just before
            // maxTime and end after it.
            if (System.currentTimeMillis() > maxTime) {
                done = true;
            }
        }
        // Status 2 is returned only when the deadline passes without a final answer.
        return 2;
    }
    
    /**
     * Creates an authorization token for the given unit.
     */
    private static byte[] createAuthToken(Unit unit) {
        byte[] token; // authorization token
        Trace.logInfo(messageKeys[31], messageKeys[26]);
        /* Create authorization token */
        Settings settings = null;
        try {
            // The unit is passed as both owner and target of the settings lookup.
            settings = Settings.findByOwnerAndTargetAndName(unit, unit, messageKeys[23]); 
        }
        catch (SQLException ex) {
            // An SQL error is logged and leaves settings null, so it ends in the same null return
            // as a missing record.
            Trace.logError(messageKeys[27], messageKeys[28], ex);
        }

        if (settings == null) {
            Trace.logError(messageKeys[29], messageKeys[22]);
            return null;
        }

        // Missing properties default to empty strings, and those are still passed on to
        // createToken.
        String ipAddress = settings.getProperty(messageKeys[30], "");
        String authUser = settings.getProperty(messageKeys[20], "");
        String authPasswd = settings.getProperty(messageKeys[24], "");
        Trace.logInfo(messageKeys[25], messageKeys[21]);
        // The native result is returned as is, including null, which flashOnce turns into status
        // 5.
        token = AaspCommands.createToken(ipAddress, authUser, authPasswd);
        
        return token;
    }
    
    /**
     * Map serial protocol status codes into migration operation status 
     * error codes.
     */
    static int mapStatusCode(String statusCode) {
        int result;
        // Keys are compared with equals in this fixed order, so the first match wins. Input equal
        // to none of the fourteen keys maps to 1. The statusCode must be non-null, which
        // getErrorCodeString ensures.
        if (statusCode.equals(messageKeys[11])) {
            result = 12;
        }
        else if (statusCode.equals(messageKeys[15])) {
            result = 31;
        }
        else if (statusCode.equals(messageKeys[16])) {
            result = 32;
        }
        else if (statusCode.equals(messageKeys[19])) {
            result = 26;
        }
        else if (statusCode.equals(messageKeys[17])) {
            result = 33;
        }
        else if (statusCode.equals(messageKeys[8])) {
            result = 34;
        }
        else if (statusCode.equals(messageKeys[13])) {
            result = 35;
        }
        else if (statusCode.equals(messageKeys[9])) {
            result = 36;
        }
        else if (statusCode.equals(messageKeys[12])) {
            result = 37;
        }
        else if (statusCode.equals(messageKeys[10])) {
            result = 38;
        }
        else if (statusCode.equals(messageKeys[14])) {
            result = 39;
        }
        else if (statusCode.equals(messageKeys[7])) {
            result = 40;
        }
        else if (statusCode.equals(messageKeys[18])) {
            result = 41;
        }
        else if (statusCode.equals(messageKeys[6])) {
            result = 42;
        }
        else {
            result = 1;
        }
        return result;
    }

    /**
     * Only an array shorter than two has its first character XORed with 0x12; longer arrays are
     * returned unchanged.
     */
    private static char[] stringToChars(String s) {
        char[] result = s.toCharArray();

        if (result.length < 2) {
            result[0] ^= 0x12;
        }
        return result;
    }

    /**
     * XORs each character in place with a key chosen by index mod 5. For example, index 4 gives 4
     * % 5 = 4, the default key. The interned result lets equal strings share one instance.
     */
    private static String charsToString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            int keyVal = 0;
            switch (i % 5) {
                case 0:
                    keyVal = 19;
                    break;
                case 1:
                    keyVal = 48;
                    break;
                case 2:
                    keyVal = 44;
                    break;
                case 3:
                    keyVal = 116;
                    break;
                default:
                    keyVal = 18;
                    break;
            }
            c[i] ^= keyVal;
        }
        return (new String(c)).intern();
    }
}
