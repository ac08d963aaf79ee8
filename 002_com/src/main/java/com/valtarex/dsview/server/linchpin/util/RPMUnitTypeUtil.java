/*
 * Turns a numeric unit-type string into display text. getUnitDisplayType parses the type. For
 * types that RPMTempTypeMapping marks as external, it looks up element metadata through an owning
 * Nmm (getAOwnerNmm, which draws on getOwnerNmms) and uses its label. Other types, and external
 * ones without metadata, are looked up in the i18n resource bundle. Lookup failures are logged and
 * replaced by fallback text unless the caller asks to keep the raw type. The bundle, the lazily
 * created instance and the injected TransactionManager are static state shared by every call, and
 * all string constants are built at class load by passing encoded text through decodeChars and
 * then decodeString.
 */
package com.valtarex.dsview.server.linchpin.util;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.model.RPMTempNmmDefinition;
import com.valtarex.dsview.server.linchpin.model.RPMTempTypeMapping;
import com.valtarex.dsview.server.nmms.nmmelement.NmmElementHelper;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.metadata.ElementData;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class RPMUnitTypeUtil {
    /**
     * Injected statically and passed as is to every mapping and Nmm lookup made by
     * getUnitDisplayType.
     */
    @Inject
    protected static TransactionManager tranz;
    /**
     * Loaded on first use by getResourceBundle and reused afterwards.
     */
    private static ResourceBundle resourceBundle = null;
    private static RPMUnitTypeUtil instance = null;
    public static final String AVCT_UNIT_TYPE_PREFIX = decodeString(decodeChars(""));
    
    /**
     * Message keys, log texts and element names used by the methods below, read by position;
     * reordering this array changes which text each lookup uses.
     */
    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars(""))};
    
    /**
     * 
     * @param isUnexcepted Keep the original type if an exception happens, instead of a fallback text.
     */
    public static String getUnitDisplayType(String unitType, boolean isUnexcepted) {
        // Starts as the raw type, so when isUnexcepted is true any failure leaves the input string
        // as the result.
        String display = unitType;
        try {
            // A non-numeric type throws NumberFormatException here, which the generic catch below
            // turns into fallback text or the raw input.
            int type = Integer.parseInt(unitType);
            // Mapping type 0 is used both here and in the element lookup, so only external types
            // of that kind are resolved through Nmm metadata.
            if (RPMTempTypeMapping.isExternalType(tranz, 0, type, -1)) {
                ElementData elemData = getInstance().getElementData(tranz, 0, type);
                if (elemData != null) {
                    display = elemData.getLabel();
                } else {
                    // No metadata for an external type, so the bundle key is a prefix string
                    // followed by the type; for example, type 12 gives the prefix plus "12".
                    display = getResourceBundle().getString(strings[1] + unitType);
                }
            } else{
                display = getResourceBundle().getString(strings[4] + unitType);
            }
        } catch (MissingResourceException e) {
            Trace.logInfo(strings[7], strings[5] + unitType);
            if (!isUnexcepted) {
                // This fallback lookup runs inside the catch block, so if its own key is missing
                // the MissingResourceException reaches the caller.
                display = getResourceBundle().getString(strings[8]);
            }
        } catch (Exception e) {
            Trace.logInfo(strings[6], strings[3] + unitType);
            if (!isUnexcepted) {
                display = getResourceBundle().getString(strings[2]);
            }
        }
        return display;
    }

    /**
     * Returns null when no owning Nmm exists. Otherwise it reads the type's extension value and
     * asks NmmElementHelper for the element whose name is chosen by mappingType. SQL errors are
     * rethrown wrapped in NmmOperationException.
     */
    private ElementData getElementData(TransactionManager tm, int mappingType, int mappingKey) throws NmmOperationException {
        ElementData elemData = null;
        try {
            Nmm instance = getAOwnerNmm(tm, mappingType, mappingKey);
            if (instance == null) {
                Trace.logInfo(strings[16], strings[11]);
                return null;
            } else {
                String ann = RPMTempTypeMapping.getTypeExtValue(tm, mappingType, mappingKey);
                String lname = null;
                // Types 0, 1, 2, 3 and 6 each select a different element name; any other type
                // leaves lname null, and it is passed on unchanged.
                switch (mappingType) {
                case 0:
                    lname = strings[14];
                    break;
                case 6:
                    lname = strings[13];
                    break;
                case 2:
                    lname = strings[12];
                    break;
                case 1:
                    lname = strings[10];
                    break;
                case 3:
                    lname = strings[15];
                    break;
                }
                elemData = NmmElementHelper.getElementData(instance, lname, ann);
            }
        } catch (SQLException e) {
            throw new NmmOperationException(e);
        }
        return elemData;
    }

    /**
     * Creates the shared instance on first call without locking; the catch rethrows unchanged.
     */
    private static RPMUnitTypeUtil getInstance() {
        try {
            if (null == instance) {
                instance = new RPMUnitTypeUtil();
            }
        } catch (MissingResourceException e) {
            throw e;
        }
        return instance;
    }
    
    /**
     * For type 0 it first tries the RPM primary Nmm keyed by the mapping key. If that gives null,
     * or for any other type, it takes the first owner from getOwnerNmms, and returns null when
     * that list is empty. The owner list is built even when the primary lookup succeeds.
     */
    public static Nmm getAOwnerNmm(TransactionManager tm, int mappingType, int mappingKey) throws SQLException {
        Nmm nmm = null;
        List ownerNmms = getOwnerNmms(tm, mappingType, mappingKey);
        if(mappingType == 0) {
            nmm = NmmFactory.getRPMPrimaryNmm(strings[0], Integer.toString(mappingKey));
        }
        if (nmm == null && ownerNmms.size() > 0) {
            nmm = (Nmm) ownerNmms.get(0);
        }
        return nmm;
    }
    
    /**
     * Builds a unique id from each definition's Nmm id and domain name and resolves it through
     * NmmFactory. Null definitions and ids that resolve to null are skipped, so the list may be
     * empty but is never null.
     */
    public static List getOwnerNmms(TransactionManager tm, int mappingType, int mappingKey) throws SQLException {
        List nmmList = new ArrayList();
        Collection nmmDefs = RPMTempTypeMapping.getNmmDefs(tm, mappingType, mappingKey);
        if (null != nmmDefs && nmmDefs.size() > 0) {
            
            Iterator it = nmmDefs.iterator();
            while (it.hasNext()) {
                RPMTempNmmDefinition rptmd = (RPMTempNmmDefinition) it.next();
                if (rptmd != null) {
                    String snmmId = NmmHelper.getUniqueNmmId(rptmd.getNmmId(), rptmd.getDomainName());

                    Nmm nmm = NmmFactory.getNmm(strings[9], snmmId);

                    if (nmm != null) {
                        nmmList.add(nmm);
                    }
                }
            }
            
        }
        return nmmList;
    }    
    
    /**
     * Fetches the bundle once and caches it; the catch rethrows unchanged.
     */
    private static ResourceBundle getResourceBundle() {
        try {
            if (resourceBundle == null) {
                resourceBundle = DSViewI18n.getResourceBundle();
            }
        } catch (MissingResourceException e) {
            throw e;
        }
        return resourceBundle;
    }

    // First step of decoding the string constants.
    private static char[] decodeChars(String str) {
            // When the input is shorter than two characters, its first char gets an extra XOR with
            // 0xc before the repeating key is applied.
            char[] cs = str.toCharArray();
            if (cs.length < 2) {
                cs[0] ^= 0xc;
            }
            return cs;
    }

    // Second step of decoding the string constants: XOR with a repeating key.
    private static String decodeString(char[] cs) {
            // Each char is XORed in place with one of five key values chosen by its index modulo
            // 5; for example, index 7 gives 7 % 5 = 2 and uses 0x70.
            final int length = cs.length;
            for (int i = 0; i < length; i++) {
                switch(i%5){
                    case (0): cs[i] ^= 0x5b;
                    break;
                    case (1): cs[i] ^= 0x19;
                    break;
                    case (2): cs[i] ^= 0x70;
                    break;
                    case (3): cs[i] ^= 0xa;
                    break;
                    default: cs[i] ^= 0xc;
                }
            }
        // Interned, so equal decoded constants share one String instance.
        return (new String(cs)).intern();
    }
}
