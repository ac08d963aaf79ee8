package com.valtarex.dsview.server.util.operations;

import com.valtarex.dsview.server.action.units.views.operations.Operation;
import com.valtarex.dsview.server.model.ModelListener;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.Profiler;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The OperationTypeHelper class provides cached access to the operation types
 * and the data for those operations.
 */
public class OperationTypeHelper implements ModelListener {
    private static final String[] stringTable = { xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), };

    // singleton-ness
    private static OperationTypeHelper instance = new OperationTypeHelper();
    private static List cachedOperationTypes = null;

    public static final int OPERATION_ID_POWER_ON = 1031;
    public static final int OPERATION_ID_POWER_OFF = 1032;
    public static final int OPERATION_ID_POWER_CYCLE = 1033;
    public static final int OPERATION_ID_PDU_POWER_ON = 1024;
    public static final int OPERATION_ID_PDU_POWER_OFF = 1023;
    public static final int OPERATION_ID_PDU_POWER_CYCLE = 1022;
    public static ArrayList POWER_OPERATION_IDS = new ArrayList();
    static {
        POWER_OPERATION_IDS.add(OPERATION_ID_POWER_ON);
        POWER_OPERATION_IDS.add(OPERATION_ID_POWER_OFF);
        POWER_OPERATION_IDS.add(OPERATION_ID_POWER_CYCLE);
        POWER_OPERATION_IDS.add(OPERATION_ID_PDU_POWER_ON);
        POWER_OPERATION_IDS.add(OPERATION_ID_PDU_POWER_OFF);
        POWER_OPERATION_IDS.add(OPERATION_ID_PDU_POWER_CYCLE);
    }

    /**
     * Creates a new OperationTypeHelper object.
     */
    private OperationTypeHelper() {
        TypeMapping.addModelListener(this);
    }

    /**
     * Returns all operation types, loading them on first use and caching them
     * until the model changes.
     * 
     * @return list of operation IDs
     * @throws NmmOperationException
     */
    public static List getAllOperationTypes() throws NmmOperationException {
        synchronized (instance) {
            if (cachedOperationTypes != null) {
                return cachedOperationTypes;
            }

            cachedOperationTypes = TypeUtil.getAllOperationTypes();

            return cachedOperationTypes;
        }
    }

    /**
     * @param inUnit the unit
     * @return the List of operation types
     * @throws NmmOperationException
     */
    public static List getOperationTypes(Unit inUnit) throws NmmOperationException {
        return TypeUtil.getOperationTypes(inUnit);
    }

    /**
     * Get the list of operations supported on the unit and the data for those
     * operations
     * 
     * @param inUnit
     * @return the List of operation data
     */
    public static List getOperationTypesData(Unit inUnit) {
        List data = new ArrayList();
        try {
            List operationTypes = getOperationTypes(inUnit);
            try {
                if (operationTypes.contains(OPERATION_ID_POWER_ON)
                        || operationTypes.contains(OPERATION_ID_PDU_POWER_ON)) {
                    if (TypeUtil.isPowerOperationAvaliable(inUnit) == false) {
                        operationTypes.removeAll(POWER_OPERATION_IDS);
                    }
                }
            }
            catch (SQLException e) {
                /* keep the operation types unchanged */
            }

            data = getOperationData(operationTypes);
        }
        catch (NmmOperationException nmmOpEx) {
            Trace.logError(stringTable[4],
                    stringTable[5] + inUnit.getName(),
                    nmmOpEx);
        }
        return data;
    }

    /**
     * Get all operations and the data for those operations
     * 
     * @return the List of operation data
     */
    public static List getOperationTypesData() {
        List data = new ArrayList();

        Profiler time1 = new Profiler(stringTable[1],
                2);
        try {
            List operationTypes = getAllOperationTypes();

            data = getOperationData(operationTypes);
        }
        catch (NmmOperationException nmmOpEx) {
            Trace.logError(stringTable[3],
                    stringTable[2],
                    nmmOpEx);
        }
        time1.displayDuration();
        return data;
    }

    /**
     * Get the data for the given operation Ids
     * 
     * @param inOperationTypes
     *            List of operation IDs
     * @return the List of operation IDs and data
     */
    public static List getOperationData(List inOperationTypes) {
        List data = new ArrayList();
        for (Iterator it = inOperationTypes.iterator(); it.hasNext();) {
            int dbaseValue = ((Integer) it.next()).intValue();
            String opId = "" + dbaseValue;
            String displayVal = Operation.getDisplayName(dbaseValue);
            if (displayVal == null || displayVal.length() == 0) {
                displayVal = opId;
            }

            String confirmMsg = Operation.getConfirmMsg(dbaseValue);
            if (confirmMsg == null || confirmMsg.length() == 0) {
                confirmMsg = "";
            }

            String deckId = Operation.getDeckId(dbaseValue);

            OperationTypeData opData = new OperationTypeData(opId, dbaseValue,
                    displayVal, confirmMsg, deckId);

            if (!data.contains(opData)) {
                data.add(opData);
            }
        }
        return data;
    }

    /**
     * Returns true if the given operation is marked as "unsupported" on the
     * given unit.
     * 
     * @param inUnit
     * @param inOperationID
     * @param inNmm
     * @return true if the operation is unsupported
     */
    public static boolean isUnsupportedUnitOperation(Unit inUnit,
            String inOperationID, Nmm inNmm) {
        String unsupportedString = null;
        try {
            unsupportedString = TypeUtil.getPropertyValue(inUnit,
                    stringTable[0],
                    inNmm);
            if (unsupportedString != null && unsupportedString.length() > 0) {
                StringTokenizer tokenizer = new StringTokenizer(
                        unsupportedString, "");
                while (tokenizer.hasMoreTokens()) {
                    if (tokenizer.nextToken().equals(inOperationID)) {
                        return true;
                    }
                }
            }
        }
        catch (NmmOperationException nmmOpEx) {
            return false;
        }
        return false;
    }

    /**
     * Returns true if the given operation is marked as "unsupported" on the
     * given discovered unit.
     * 
     * @param inUnit
     * @param inOperationID
     * @param inNmm
     * @return true if the operation is unsupported
     */
    public static boolean isUnsupportedUnitOperation(DiscoveredUnit inUnit,
            String inOperationID, Nmm inNmm) {
        String unsupportedString = null;
        try {
            unsupportedString = TypeUtil.getPropertyValue(inUnit,
                    stringTable[6],
                    inNmm);
            if (unsupportedString != null && unsupportedString.length() > 0) {
                StringTokenizer tokenizer = new StringTokenizer(
                        unsupportedString, "");
                while (tokenizer.hasMoreTokens()) {
                    if (tokenizer.nextToken().equals(inOperationID)) {
                        return true;
                    }
                }
            }
        }
        catch (NmmOperationException nmmOpEx) {
            return false;
        }
        return false;
    }

    /**
     * Returns true if the given operation is marked as "unsupported" on the
     * given unit, using the unit's own Nmm.
     * 
     * @param inUnit
     * @param inOperationID
     * @return true if the operation is unsupported
     */
    public static boolean isUnsupportedUnitOperation(Unit inUnit,
            String inOperationID) {
        Nmm nmm = inUnit.getNmm();
        String unsupportedString = null;
        try {
            unsupportedString = TypeUtil.getPropertyValue(inUnit,
                    stringTable[7],
                    nmm);
            if (unsupportedString != null && unsupportedString.length() > 0) {
                StringTokenizer tokenizer = new StringTokenizer(
                        unsupportedString, "");
                while (tokenizer.hasMoreTokens()) {
                    if (tokenizer.nextToken().equals(inOperationID)) {
                        return true;
                    }
                }
            }
        }
        catch (NmmOperationException nmmOpEx) {
            return false;
        }
        return false;
    }

    @Override
    public void modelEvent(Class inClass, long inPrimaryKey, String inDevice) {
        synchronized (instance) {
            cachedOperationTypes = null;
        }
    }

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= 0x02;
        return c;
    }

    private static String xorToString(char[] ca) {
        for (int i = 0, n = ca.length; i < n; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 51;
                break;
            case 1:
                key = 52;
                break;
            case 2:
                key = 121;
                break;
            case 3:
                key = 22;
                break;
            default:
                key = 02;
            }
            ca[i] ^= key;
        }
        return new String(ca).intern();
    }
}
