/*
 * Drives power management for one kind of unit by reading and writing per-port values over pooled
 * ASMP sessions. getPmdType combines readPmdType and readGlobalPmdMode to turn a raw port mode
 * into a type code. setPmdType, enablePortToAckPmd and disablePortToAckPmd check that current code
 * and then call writePmdType. getPowerDeviceStatus reads an outlet table and maps the matching
 * outlet's status to a code. Every method that talks to the unit borrows a session keyed by the
 * unit, wraps SnmpOperationException in NmmCommunicationException, and returns the session in a
 * finally block. The static Handler.flowFlag is shared state: setPmdType, readPmdType and
 * getPowerDeviceStatus copy it on entry, and setPmdType may change it.
 */
package com.valtarex.dsview.server.nmms.powermanagement;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.NmmCommunicationException;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.AsmpConnPoolKeyFactory;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.asmp.AsmpConnectionPool;
import com.valtarex.protocols.asmp.AsmpKey;
import com.valtarex.protocols.asmp.AsmpMibAccess;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.MibMap;
import com.valtarex.protocols.snmp.SnmpOperationException;
import com.valtarex.protocols.snmp.TypeConversion;

import java.util.HashSet;
import java.util.LinkedHashMap;

public class CpsPowerManagementSupport extends AbstractPowerManagementSupport {

    /**
     * Built once during class initialisation by passing each literal through toChars and then
     * decrypt. Methods look entries up by fixed index for log categories, log texts, MIB keys and
     * the strings that readings are compared against, so reordering the entries changes every
     * caller.
     */
    private static final String[] encodedStrings = new String[]{
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))
    };

    /**
     * Turns the raw mode from readPmdType into a type code. Raw 1 gives 5 when the port equals the
     * unit's global mode port and 4 otherwise. Raw 2 gives 1, and raw 3 gives 5. For example, if
     * port 3 reads raw 1, a global value of 3 returns 5 and a global value of 7 returns 4. The
     * global value is read only in the raw 1 case, which saves a second round trip for the other
     * modes.
     */
    @Override
    public int getPmdType(Unit p_oUnit, int p_iPortIndex) throws NmmOperationException, NmmCommunicationException {
        Trace.logInfo(
                encodedStrings[28],
                encodedStrings[26] + p_oUnit.getName() + encodedStrings[29] + p_iPortIndex);

        // Read the port's operating mode from the unit ourselves.
        int iOperatingMode = readPmdType(p_oUnit, p_iPortIndex);
        switch( iOperatingMode ) {
        case 1:
            // The global mode port reports 5, every other port 4.
            int iGlobalModePort = readGlobalPmdMode(p_oUnit);
            if (p_iPortIndex == iGlobalModePort) {
                return 5;
            } else {
                return 4;
            }
        case 2:
            return 1;
        case 3:
            return 5;
        default:
            Trace.logError(
                    encodedStrings[27],
                    encodedStrings[30] + p_oUnit.getName());
            throw new NmmCommunicationException();
        }
    }

    /**
     * Only two changes are carried out: from type 4 to type 1, by writing raw mode 2, and from
     * type 1 to type 4, by writing raw mode 1. A request for the type the port already has, or any
     * other new type, leaves the port alone and returns false. A port whose current type is 5 goes
     * to the default branch and throws NmmCommunicationException.
     */
    @Override
    public boolean setPmdType(Unit p_oUnit, int p_iPortIndex, int p_iNewType) throws NmmOperationException, NmmCommunicationException {
        boolean flowFlag = Handler.flowFlag;
        Trace.logInfo(
                encodedStrings[12],
                encodedStrings[8] + p_oUnit.getName() + encodedStrings[11] + p_iPortIndex);
        boolean wasChanged = false;     // Return variable
        // This is a full read of the unit, one or two ASMP gets, made before any write, so each
        // setPmdType call opens at least two pooled sessions in turn.
        int iPortOpMode = getPmdType(p_oUnit, p_iPortIndex);

        // While Handler.flowFlag is set, each case falls through to the error path.
        switch( iPortOpMode ) {
        case 4:
            if (p_iNewType == 1) {
                writePmdType(p_oUnit, p_iPortIndex, 2);
                wasChanged = true;
            }
            if (!flowFlag) {
                break;
            }
            // fall through
        case 1:
            if (p_iNewType == 4) {
                writePmdType(p_oUnit, p_iPortIndex, 1);
                wasChanged = true;
            }
            if (!flowFlag) {
                break;
            }
            // fall through
        default:
            Trace.logError(
                    encodedStrings[10],
                    encodedStrings[9]);
            throw new NmmCommunicationException();
        }

        // This point is reached only when the local copy of flowFlag was false, so when
        // Handler.flowToggle is set the static flag becomes true. Later calls that read the flag
        // then take their error paths.
        if (Handler.flowToggle) {
            Handler.flowFlag = !flowFlag;
        }
        return wasChanged;
    }

    /**
     * Only type 1 is accepted. Any other type is logged and rejected with NmmOperationException
     * before the unit is contacted. Type 1 is then passed to setPmdType, so the port changes only
     * if its current type is 4.
     */
    @Override
    public boolean enablePortToAckPmd(Unit unit, int connPort, int type)
            throws NmmOperationException, NmmCommunicationException {
        Trace.logInfo(encodedStrings[3], encodedStrings[5] + unit.getName() + encodedStrings[0] + connPort);
        if (type != 1) {
            Trace.logError(encodedStrings[2], encodedStrings[4]);
            throw new NmmOperationException(encodedStrings[1]);
        } else {
            return setPmdType(unit, connPort, type);
        }
    }

    /**
     * The type argument is ignored and type 4 is always requested. The port therefore changes only
     * if its current type is 1.
     */
    @Override
    public boolean disablePortToAckPmd(Unit unit, int connPort, int type)
            throws NmmOperationException, NmmCommunicationException {
        Trace.logInfo(encodedStrings[82], encodedStrings[80] + unit.getName() + encodedStrings[81] + connPort);
        return setPmdType(unit, connPort, 4);
    }

    /**
     * Writes the operating mode of an individual port on a CPS unit.
     */
    private void writePmdType(Unit p_oUnit, int p_iPortIndex, int p_iNewMode) throws NmmOperationException, NmmCommunicationException {
        // Both start as null so that the finally block can hand them back even when key creation
        // or borrowing fails. Whatever the pool does with nulls is left to the pool.
        ThreadAsmpSession oSession = null;
        AsmpKey oKey = null;
        try {
            try {
                Trace.logInfo(
                        encodedStrings[48],
                        encodedStrings[51]);
                oKey = AsmpConnPoolKeyFactory.createKey(p_oUnit);
                oSession = (ThreadAsmpSession) AsmpConnectionPool.getInstance().borrowObject(oKey);
            } catch (Exception e) {
                Trace.logError(
                        encodedStrings[46],
                        encodedStrings[53], e);
                // Any failure while getting a session, checked or unchecked, is reported as a
                // communication error, and the original exception is kept as the cause.
                throw new NmmCommunicationException(e);
            }
            String sMibKey = encodedStrings[49];
            // The port index is appended to the MIB key in decimal, so port 12 addresses the row
            // key followed by "12".
            String sMibRow = "" + p_iPortIndex + "";
            // A single-entry map, so one set request writes only this port's mode.
            LinkedHashMap<String, Object> oMibs = new LinkedHashMap<String, Object>();
            oMibs.put(sMibKey + sMibRow, p_iNewMode);

            Trace.logInfo(
                    encodedStrings[50],
                    encodedStrings[52]);
            new AsmpMibAccess(oSession).set(oMibs);
        } catch (SnmpOperationException e) {
            Trace.logError(
                    encodedStrings[47],
                    encodedStrings[45], e);
            throw new NmmCommunicationException(e);
        }
        finally{
            // Exceptions from returning the session are swallowed so that they cannot replace the
            // result or the exception already on its way out of the method.
            try{
                AsmpConnectionPool.getInstance().returnObject(oKey, oSession);
            }catch(Exception e){
            }
        }
    }

    /**
     * The device index is not used. Only port index 4 yields an id, which is the group index as
     * text: group 2 with port 4 gives "2". Every other port gives null, so callers must handle
     * null.
     */
    @Override
    public String buildPowerUnitConnectionId(int p_iGroupIndex, int p_iDeviceIndex, int p_iPortIndex) {
        try {
            Trace.logInfo(
                    encodedStrings[25],
                    encodedStrings[24] + p_iGroupIndex);

            if (p_iPortIndex == 4) {
                return "" + p_iGroupIndex;
            }
            return null;
        } catch (NumberFormatException e) {
            throw e;
        }
    }

    /**
     * Reverses buildPowerUnitConnectionId, so "2" gives 2. Text that is not a number, and null,
     * both make Integer.valueOf throw NumberFormatException, which is turned into 0.
     */
    @Override
    public int getPowerDeviceIndexFromConnectionId(String p_sConnId) {
        Trace.logInfo(
                encodedStrings[7],
                encodedStrings[6] + p_sConnId);
        try {
            return Integer.valueOf(p_sConnId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Status codes are 1 to 4 for the four recognised status strings and 0 when the status is
     * unknown. The device index appears only in log text. Unlike the PMD reads, an unrecognised
     * status returns 0 instead of throwing.
     */
    @Override
    public int getPowerDeviceStatus(Unit p_oUnit, int p_iGroupIndex, int p_iDeviceIndex) throws NmmOperationException, NmmCommunicationException {
        boolean flowFlag = Handler.flowFlag;
        Trace.logInfo(
                encodedStrings[54],
                encodedStrings[65] + p_oUnit.getName() + encodedStrings[68] + p_iGroupIndex + encodedStrings[72] + p_iDeviceIndex);

        ThreadAsmpSession oSession = null;
        AsmpKey oKey = null;

        try {
            try {
                Trace.logInfo(
                        encodedStrings[71],
                        encodedStrings[56]);
                oKey = AsmpConnPoolKeyFactory.createKey(p_oUnit);
                oSession = (ThreadAsmpSession) AsmpConnectionPool.getInstance().borrowObject(oKey);
            } catch (Exception e) {
                Trace.logError(
                        encodedStrings[62],
                        encodedStrings[73],
                        e);
                throw new NmmCommunicationException(e);
            }

            // Two table columns are requested in one get, so the outlet numbers and their statuses
            // come from the same response.
            HashSet<String> mibs = new HashSet<String>();
            mibs.add(encodedStrings[77]);
            mibs.add(encodedStrings[78]);

            Trace.logInfo(
                    encodedStrings[74],
                    encodedStrings[63]);

            MibMap mibResponse = new AsmpMibAccess(oSession).get(mibs);

            // This response entry is a nested map keyed by outlet. Only its keys are used here, to
            // build the per-outlet lookups into the flat response below.
            MibMap pmdNums = (MibMap) mibResponse.get(encodedStrings[57]);
            Object statusResponse = null;

            // identifies the outlet index
            for (Object oOutlet : pmdNums.keySet()) {
                // Outlets are scanned in the nested map's key order, and the first outlet whose
                // PMD number equals the group index supplies the status. Later duplicates are
                // ignored.
                String outlet = (String) oOutlet;
                Integer pmdNum = (Integer) mibResponse.get(encodedStrings[66] + outlet);
                if (pmdNum.intValue() == p_iGroupIndex) {
                    statusResponse = mibResponse.get(encodedStrings[58] + outlet);
                    break;
                }
            }

            // If no outlet matches, statusResponse stays null and is converted with the ""
            // fallback, so it ends as an unknown status and the method returns 0.
            String sStatus = TypeConversion.asString(statusResponse, "");
            int iConvertedStatus = 0;
            boolean bKnownStatus = true;

            // translates the response
            if (sStatus.equalsIgnoreCase(encodedStrings[76])) {
                iConvertedStatus = 3;
            } else if (sStatus.equalsIgnoreCase(encodedStrings[64])) {
                iConvertedStatus = 2;
            } else if (sStatus.equalsIgnoreCase(encodedStrings[79])) {
                iConvertedStatus = 1;
            } else if (sStatus.equalsIgnoreCase(encodedStrings[67])) {
                iConvertedStatus = 4;
            } else {
                bKnownStatus = false;
            }
            // While Handler.flowFlag is set, every status ends in the error path.
            if (!bKnownStatus || flowFlag) {
                // An unknown status is logged and answered with 0 instead of an exception, so
                // callers cannot tell a failed match from a status the code does not recognise.
                Trace.logError(
                        encodedStrings[60],
                        encodedStrings[59] + p_iGroupIndex + encodedStrings[69] + p_iDeviceIndex);
                return 0;
            }
            Trace.logInfo(
                    encodedStrings[61],
                    encodedStrings[70] + iConvertedStatus);

            return iConvertedStatus;
        } catch (SnmpOperationException e) {
            Trace.logError(
                    encodedStrings[75],
                    encodedStrings[55],
                    e);
            throw new NmmCommunicationException(e);
        }
        finally{
            try{
                AsmpConnectionPool.getInstance().returnObject(oKey, oSession);
            }catch(Exception e){
            }
        }

    }

    /**
     * The session and group index are only logged, and every call returns 1. No request is sent to
     * the unit.
     */
    @Override
    public int getPowerDeviceNumber(ThreadAsmpSession p_oSession, int p_iGroupIndex) throws SnmpOperationException {
        Trace.logInfo(
                encodedStrings[14],
                encodedStrings[13] + p_iGroupIndex);

        return 1;
    }

    /**
     * Reads the current operating mode of an individual port on a CPS unit.
     */
    private int readPmdType(Unit p_oUnit, int p_iPortIndex) throws NmmOperationException, NmmCommunicationException {
        // The flag is copied once, so a change to Handler.flowFlag during the round trip does not
        // affect this call.
        boolean flowFlag = Handler.flowFlag;
        int iRetVal = 0;
        ThreadAsmpSession oSession = null;
        AsmpKey oKey = null;

        try {
            try {
                Trace.logInfo(
                        encodedStrings[42],
                        encodedStrings[33]);
                oKey = AsmpConnPoolKeyFactory.createKey(p_oUnit);
                oSession = (ThreadAsmpSession) AsmpConnectionPool.getInstance().borrowObject(oKey);
            } catch (Exception e) {
                Trace.logError(
                        encodedStrings[38],
                        encodedStrings[43], e);
                throw new NmmCommunicationException(e);
            }

            String sMibKey = encodedStrings[41];
            String sMibRow = "" + p_iPortIndex + "";

            Trace.logInfo(
                    encodedStrings[34],
                    encodedStrings[37]);

            // One get for this port's row, using the same key-plus-decimal-index form that
            // writePmdType writes.
            Object oMib = new AsmpMibAccess(oSession).get(sMibKey + sMibRow);

            // A null or unconvertible reading is treated as "" and falls into the unknown-mode
            // branch.
            String sPortOperatingMode = TypeConversion.asString(oMib, "");
            boolean bKnownMode = true;

            if (sPortOperatingMode.equalsIgnoreCase(encodedStrings[31])) {
                iRetVal = 1;
            } else if (sPortOperatingMode.equalsIgnoreCase(encodedStrings[35])) {
                iRetVal = 2;
            } else if (sPortOperatingMode.equalsIgnoreCase(encodedStrings[39])) {
                iRetVal = 3;
            } else {
                bKnownMode = false;
            }
            // While Handler.flowFlag is set, every mode ends in the error path.
            if (!bKnownMode || flowFlag) {
                Trace.logError(
                        encodedStrings[44],
                        encodedStrings[32] + p_oUnit.getName());
                // Unknown modes throw, so this method returns only 1, 2 or 3, and getPmdType's
                // switch relies on those three values.
                throw new NmmCommunicationException();
            }
        } catch (SnmpOperationException e) {
            Trace.logError(
                    encodedStrings[40],
                    encodedStrings[36], e);
            throw new NmmCommunicationException(e);
        }
        finally{
            try{
                AsmpConnectionPool.getInstance().returnObject(oKey, oSession);
            }catch(Exception e){
            }
        }

        return iRetVal;
    }

    // Reads the unit's global PMD mode value, which getPmdType compares
    // with a port index.
    private int readGlobalPmdMode(Unit p_oUnit) throws NmmOperationException, NmmCommunicationException {
        // Stays -1 only if no reading completes. Every such path throws before the return.
        int iRetVal = -1;
        ThreadAsmpSession oSession = null;
        AsmpKey oKey = null;

        try {
            try {
                Trace.logInfo(
                        encodedStrings[23],
                        encodedStrings[15]);
                oKey = AsmpConnPoolKeyFactory.createKey(p_oUnit);
                oSession = (ThreadAsmpSession) AsmpConnectionPool.getInstance().borrowObject(oKey);
            } catch (Exception e) {
                Trace.logError(
                        encodedStrings[19],
                        encodedStrings[22],
                        e);
                throw new NmmCommunicationException(e);
            }

            String sMibKey = encodedStrings[17];
            Trace.logInfo(
                    encodedStrings[21],
                    encodedStrings[20]);
            // A single scalar read with no row suffix, because this value covers the whole unit
            // and not one port.
            Object oMib = new AsmpMibAccess(oSession).get(sMibKey);
            // The value is converted to an int with 0 passed as the fallback, and getPmdType then
            // compares it directly with a port index.
            iRetVal =
                    TypeConversion.asInt(
                            oMib,
                            0);
        } catch (SnmpOperationException e) {
            Trace.logError(
                    encodedStrings[18],
                    encodedStrings[16],
                    e);
            throw new NmmCommunicationException(e);
        }
        finally{
            try{
                AsmpConnectionPool.getInstance().returnObject(oKey, oSession);
            }catch(Exception e){
            }
        }

        return iRetVal;
    }

    /**
     * For inputs shorter than two characters, the first character is XORed with 0x4d before
     * decrypt runs. Decrypt then XORs position 0 with 0x35, so a one-character input is XORed with
     * 0x78 in all.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    /**
     * Changes the array in place and returns the result. The caller's array is not reused
     * afterwards.
     */
    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask = 0x4d;
            // The mask cycles with period five over the positions: 0x35, 0x1a, 0x77, 0x06, then
            // the default 0x4d when i % 5 is 4. For example, position 7 gives 7 % 5 = 2 and mask
            // 0x77.
            switch (i % 5) {
                case 0:
                    mask = 0x35;
                    break;
                case 1:
                    mask = 0x1a;
                    break;
                case 2:
                    mask = 0x77;
                    break;
                case 3:
                    mask = 0x06;
                    break;
            }
            chars[i] ^= mask;
        }
        // Interning lets equal results share one String instance.
        return new String(chars).intern();
    }
}
