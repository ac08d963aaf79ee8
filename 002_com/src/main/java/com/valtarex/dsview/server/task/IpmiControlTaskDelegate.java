/*
 * Runs the IPMI control step for one unit. processUnit moves through checks in order: the unit
 * must have an Nmm, the user must pass checkRights with level 6, and the Nmm must offer a
 * supported IpmiFeatureInterface. It then looks up every connection of type 5 for the unit and
 * sends controlOption to each through chassisControl. processProperty fills controlOption from a
 * named property; if none arrives before processUnit, 0 is sent. Each outcome writes a localized
 * status to the unit, and the method returns true only when every command reports 0.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.IpmiFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.valtarex.osa.ipmi.IPMIHelper;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class IpmiControlTaskDelegate extends UnitProcessingTaskDelegate {

    /**
     * Command value passed to chassisControl; stays 0 until processProperty sees its matching
     * property name.
     */
    private int controlOption = 0;

    private final String operationName = stringTable[0];

    protected boolean processUnit(Unit unit, User user) {
        Trace.logInfo(stringTable[24], stringTable[20]);

        // get the localization for DSView
        ResourceBundle bundle = DSViewI18n.getResourceBundle();

        // A unit without an Nmm gets a status message and false, and no rights check or command
        // runs.
        Nmm nmm = unit.getNmm();
        if (nmm == null) {
            Trace.logError(stringTable[15], stringTable[6]);

            // set the workitem status
            updateUnitStatus(unit.getOid(), bundle.getString(stringTable[2]));

            return false;
        }

        // A failed rights check stops before any feature lookup, so no command reaches the device.
        if (!checkRights(unit, user, 6)) {
            Trace.logError(stringTable[14], stringTable[16]
                    + user.getName() + stringTable[5]);
            updateUnitStatus(unit.getOid(), bundle
                    .getString(stringTable[9]));

            return false;
        }
        try {
            IpmiFeatureInterface feature = (IpmiFeatureInterface) nmm
                    .getFeatureInterface(stringTable[18]);
            // A null feature and a feature that reports the unit as unsupported both end with the
            // same status and false.
            if (feature == null || !feature.isSupported(unit)) {
                Trace.logError(stringTable[3],
                        stringTable[11]);
                updateUnitStatus(unit.getOid(), bundle
                        .getString(stringTable[13]));
                return false;
            }

            // send the control command to every connection of type 5 of the unit
            updateUnitStatus(unit.getOid(), bundle
                    .getString(stringTable[7]));
            // The query gets two bound values, connection type 5 and the unit's oid, so only this
            // unit's type-5 connections come back.
            List<UnitConnection> ipmiConnections = UnitConnection.findAll(
                    stringTable[4],
                    new Object[] {
                        new Integer(5),
                        new Long(unit.getOid()) });
            // Starts true, so a unit with no matching connections skips the loop and reports
            // success.
            boolean result = true;
            for (UnitConnection ipmiConnection : ipmiConnections) {
                // One non-zero result does not stop the loop; with results 0, 2, 0 all three
                // connections still get the command, and the result is false.
                if (feature.chassisControl(ipmiConnection, controlOption) != 0) {
                    result = false;
                }
            }
            if (result) {
                updateUnitStatus(unit.getOid(), bundle
                        .getString(stringTable[8]));
            } else {
                updateUnitStatus(unit.getOid(), bundle
                        .getString(stringTable[10]));
            }
            return result;
        } catch (NmmOperationException e) {
            Trace.logError(stringTable[25],
                    stringTable[12], e);
            // For a remote cause, IPMIHelper turns the exception into a code that is appended to a
            // key prefix, e.g. code 12 gives prefix + "12". A code with no bundle entry makes
            // getString throw MissingResourceException, which falls back to a generic message.
            if (e.getCause() instanceof RemoteException) {
                try {
                    int errorCode = IPMIHelper
                            .lookupError((RemoteException) e.getCause());
                    updateUnitStatus(unit.getOid(), bundle
                            .getString(stringTable[21]
                                    + errorCode));
                } catch (MissingResourceException mre) {
                    updateUnitStatus(unit.getOid(), bundle
                            .getString(stringTable[22]));
                }
            } else {
                // update the status
                updateUnitStatus(unit.getOid(), bundle
                        .getString(stringTable[19]));
            }
        } catch (SQLException e) {
            // Writes the status before logging, so the unit shows the failure even if logging
            // fails.
            updateUnitStatus(unit.getOid(), bundle.getString(stringTable[23]));
            Trace.logError(stringTable[1], stringTable[17], e);
        }
        // Reached only through the two catch blocks; both exception paths report false after
        // setting a status.
        return false;
    }

    protected void processProperty(String name, String value) {
        Trace.logInfo(stringTable[26], stringTable[28] + name + stringTable[27]
                + value);
        // Other property names are ignored. A matching name with non-numeric text makes
        // Integer.parseInt throw NumberFormatException, and name must be non-null.
        if (name.equals(stringTable[29])) {
            controlOption = Integer.parseInt(value);
        }
    }

    /**
     * Arrays shorter than two chars get their first char XORed with 126 before decoding.
     */
    private static char[] toCodeChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < (2)) {
            arr[(0)] ^= (126);
        }
        return arr;
    }

    /**
     * Cycles five XOR values by index mod 5, e.g. index 3 uses 62 and index 5 wraps back to 64,
     * then interns the result.
     */
    private static String decodeString(final char[] arr) {
        int size = arr.length;
        for (int $i = 0; size > $i; $i++) {
            int num = 0;
            switch ($i % (5)) {
            case 0:
                num = 64;
                break;
            case 1:
                num = 4;
                break;
            case 2:
                num = 112;
                break;
            case 3:
                num = 62;
                break;
            default:
                num = 126;
            }
            arr[$i] = (char) (arr[$i] ^ num);
        }
        return new String(arr).intern();
    }

    /**
     * All 30 slots are set in the static block below before any instance method can run.
     */
    private static final String[] stringTable = new String[(30)];
    static {
        stringTable[0] = decodeString(toCodeChars(""));
        stringTable[1] = decodeString(toCodeChars(""));
        stringTable[2] = decodeString(toCodeChars(""));
        stringTable[3] = decodeString(toCodeChars(""));
        stringTable[4] = decodeString(toCodeChars(""));
        stringTable[5] = decodeString(toCodeChars(""));
        stringTable[6] = decodeString(toCodeChars(""));
        stringTable[7] = decodeString(toCodeChars(""));
        stringTable[8] = decodeString(toCodeChars(""));
        stringTable[9] = decodeString(toCodeChars(""));
        stringTable[10] = decodeString(toCodeChars(""));
        stringTable[11] = decodeString(toCodeChars(""));
        stringTable[12] = decodeString(toCodeChars(""));
        stringTable[13] = decodeString(toCodeChars(""));
        stringTable[14] = decodeString(toCodeChars(""));
        stringTable[15] = decodeString(toCodeChars(""));
        stringTable[16] = decodeString(toCodeChars(""));
        stringTable[17] = decodeString(toCodeChars(""));
        stringTable[18] = decodeString(toCodeChars(""));
        stringTable[19] = decodeString(toCodeChars(""));
        stringTable[20] = decodeString(toCodeChars(""));
        stringTable[21] = decodeString(toCodeChars(""));
        stringTable[22] = decodeString(toCodeChars(""));
        stringTable[23] = decodeString(toCodeChars(""));
        stringTable[24] = decodeString(toCodeChars(""));
        stringTable[25] = decodeString(toCodeChars(""));
        stringTable[26] = decodeString(toCodeChars(""));
        stringTable[27] = decodeString(toCodeChars(""));
        stringTable[28] = decodeString(toCodeChars(""));
        stringTable[29] = decodeString(toCodeChars(""));
    }
}
