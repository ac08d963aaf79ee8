/*
 * Gathers an operation id, a rights rule and per-unit operation data into one Properties set for a
 * delegate. Setters store the values, and getNonUnitProperties writes the id and rule under fixed
 * keys. It then adds one entry per map item, using the unit id's text as the key. The map is held
 * by reference, so changes the caller makes after setOperationData still show up.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class MergeTargetDevicesTask extends UnitProcessingTask {

    public static final String OPERATION_ID = decodeString(toCodeChars(""));

    public static final String OPERATION_RIGHTS_RULE = decodeString(toCodeChars(""));

    private String m_szOperationId = "";

    private String m_szOperationRightsRule = "";

    private Map m_mapOperationData = new HashMap(); // maps unit ids to operation data strings 

    static private final String[] stringTable = new String[3];

    static {
        stringTable[0] = decodeString(toCodeChars(""));

        stringTable[1] = decodeString(toCodeChars(""));

        stringTable[2] = decodeString(toCodeChars(""));
    }

    protected String getDelegateName() {
        return (stringTable[2]);
    }
    
    protected Properties getNonUnitProperties() {
        // The loop below keeps running only while d is 0. Each pass copies one entry and breaks
        // once the iterator runs out.
        int d = Handler.dg;

        Properties nonUnitProps = new Properties();
        
        // Properties rejects null values, so a null set through setOperationId or
        // setOperationRightsRule makes this call throw NullPointerException.
        nonUnitProps.setProperty(stringTable[1], m_szOperationId);
        
        nonUnitProps.setProperty(stringTable[0], m_szOperationRightsRule);
        // USE THE UNIT ID AS PROPERTY NAME AND THE OPERATION DATA AS VALUE
        if (m_mapOperationData != null) {
            Iterator it = m_mapOperationData.entrySet().iterator();
            do {
                if (!it.hasNext()) {
                    break;
                }
                Map.Entry oid = (Map.Entry) it.next();
                // Keys must be Long and values String, or these casts throw ClassCastException; a
                // null value also makes setProperty throw.
                Long nOid = (Long) oid.getKey();
                String szOperationData = (String) oid.getValue();

                // The key is the Long's decimal text, e.g. 42L becomes "42". A unit id that
                // matches one of the two fixed keys would overwrite that entry.
                nonUnitProps.setProperty(nOid + "", szOperationData);
            } while (0 == d);
        }
        
        return (nonUnitProps);
    } 

    public String getOperationId() {
        return (m_szOperationId);
    }
    
    public void setOperationId(String szOperationId) {
        m_szOperationId = szOperationId;
    } 

    public String getOperationRightsRule() {
        return (m_szOperationRightsRule);
    }

    public void setOperationRightsRule(String szOperationRightsRule) {
        m_szOperationRightsRule = szOperationRightsRule;
    }

    public void setOperationData(Map mapOperationData) {
        // Keeps the caller's map itself rather than a copy; passing null means only the id and
        // rule get written.
        m_mapOperationData = mapOperationData;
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
     * Index mod 5 picks the XOR value, e.g. index 4 uses 126 and index 6 uses 86. The result is
     * interned.
     */
    private static String decodeString(final char[] arr) {
        int size = arr.length;
        for (int $i = 0; size > $i; $i++) {
            int num = 0;
            switch ($i % (5)) {
            case 0:
                num = 107;
                break;
            case 1:
                num = 86;
                break;
            case 2:
                num = 50;
                break;
            case 3:
                num = 107;
                break;
            default:
                num = 126;
            }
            arr[$i] = (char) (arr[$i] ^ num);
        }
        return new String(arr).intern();
    }

}
