package com.valtarex.dsview.server.linchpin.util;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.model.DSVTempNmmDefinition;
import com.valtarex.dsview.server.linchpin.model.DSVTempTypeMapping;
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

public class DSVUnitTypeUtil {
    @Inject
    protected static TransactionManager tranz;
    private static ResourceBundle resourceBundle = null;
    private static DSVUnitTypeUtil instance = null;

    private static final String[] resourceKeys;

    public static final String AVCT_UNIT_TYPE_PREFIX = decodeString(stringToChars(""));

    static {
        String[] __dsvTemp = { decodeString(stringToChars("")),
                               decodeString(stringToChars("")),
                               decodeString(stringToChars("")),
                               decodeString(stringToChars("")),
                               decodeString(stringToChars("")),
                               decodeString(stringToChars("")),
                               decodeString(stringToChars("")),
                               decodeString(stringToChars("")),
                               decodeString(stringToChars("")),
                               decodeString(stringToChars("")),
                               decodeString(stringToChars("")),
                               decodeString(stringToChars("")),
                               decodeString(stringToChars("")),
                               decodeString(stringToChars("")),
                               decodeString(stringToChars("")),
                               decodeString(stringToChars("")),
                               decodeString(stringToChars("")) };
        resourceKeys = __dsvTemp;
    }

    /**
     * Retrieves the display type of a ds unit for the given external type.
     *
     * @param extType external type number
     * @param fallbackToExtType keep extType when no display type is found
     * @return string representation of display type
     */
    public static String getUnitDisplayType(String extType, boolean fallbackToExtType) {
        String displayType = extType;
        int extTypeInterger;
        try {
            extTypeInterger = Integer.parseInt(extType);
            boolean defined = DSVTempTypeMapping.isExternalType(tranz, 0, extTypeInterger, -1L);
            /* the unit type is an external type */
            if (defined) {
                ElementData elementLabelData = DSVUnitTypeUtil.getInstance().getElementData(tranz, 0, extTypeInterger);
                if (elementLabelData != null) {
                    displayType = elementLabelData.getLabel();
                } else {
                    displayType = getResourceBundle().getString(resourceKeys[5] + extType);
                }
            }
            /* otherwise the display type comes from the local resources */
            else {
                displayType = getResourceBundle().getString(resourceKeys[7] + extType); //$NON-NLS-1$
            }
        } catch (MissingResourceException resourceException) {
            Trace.logInfo(resourceKeys[9], resourceKeys[3] + extType); //$NON-NLS-1$
            if(fallbackToExtType == false)
                displayType = getResourceBundle().getString(resourceKeys[8]);
        } catch (Exception exception) {
            Trace.logInfo(resourceKeys[4], resourceKeys[6] + extType); //$NON-NLS-1$
            if(fallbackToExtType == false)
                displayType = getResourceBundle().getString(resourceKeys[2]);
        }
        return displayType;
    }

    private ElementData getElementData(TransactionManager tran, int ownerType, int ownerId) throws NmmOperationException {
        String typeExtValue = null;
        try {
            Nmm nmm = getAOwnerNmm(tran, ownerType, ownerId);
            if (nmm == null) {
                Trace.logInfo(resourceKeys[12], resourceKeys[16]);
                return null;
            }

            typeExtValue = DSVTempTypeMapping.getTypeExtValue(tran, ownerType, ownerId);
            String elementSpec = null;
            switch (ownerType) {
                case 0:
                    elementSpec = resourceKeys[14];
                    break;
                case 1:
                    elementSpec = resourceKeys[13];
                    break;
                case 2:
                    elementSpec = resourceKeys[10];
                    break;
                case 3:
                    elementSpec = resourceKeys[15];
                    break;
                case 6:
                    elementSpec = resourceKeys[11];
                    break;
            }

            return NmmElementHelper.getElementData(nmm, elementSpec, typeExtValue);
        } catch (SQLException exception) {
            throw new NmmOperationException(exception);
        }
    }

    private static DSVUnitTypeUtil getInstance() {
        if (instance == null) {
            instance = new DSVUnitTypeUtil();
        }
        return instance;
    }

    public static Nmm getAOwnerNmm(TransactionManager tran, int ownerType, int ownerId) throws SQLException {
        Nmm ownerNmm = null;
        List ownerNmms = getOwnerNmms(tran, ownerType, ownerId);
        if (ownerType == 0) {
            ownerNmm = NmmFactory.getDSVPrimaryNmm(resourceKeys[0], Integer.toString(ownerId));
        }
        /* otherwise take the first owner nmm */
        if (ownerNmm == null && ownerNmms.size() > 0) {
            ownerNmm = (Nmm) ownerNmms.get(0);
        }
        return ownerNmm;
    }


    public static List getOwnerNmms(TransactionManager tran, int ownerType, int ownerId) throws SQLException {
        List ownerNmms = new ArrayList();
        Collection nmmDefs = DSVTempTypeMapping.getNmmDefs(tran, ownerType, ownerId);
        if (nmmDefs != null && nmmDefs.size() > 0) {
            Iterator nmmDefsIter = nmmDefs.iterator();
            while (nmmDefsIter.hasNext()) {
                DSVTempNmmDefinition nmmDef = (DSVTempNmmDefinition) nmmDefsIter.next();
                if (nmmDef == null) {
                    continue;
                }
                String uniqueId = NmmHelper.getUniqueNmmId(nmmDef.getNmmId(), nmmDef.getDomainName());
                Nmm nmm = NmmFactory.getNmm(resourceKeys[1], uniqueId);
                if (nmm != null) {
                    ownerNmms.add(nmm);
                }
            }
        }
        return ownerNmms;
    }

    private static ResourceBundle getResourceBundle() {
        if (resourceBundle == null) {
            resourceBundle = DSViewI18n.getResourceBundle();
        }
        return resourceBundle;
    }

    private static char[] stringToChars(String inputString) {
        char[] inputCharArray = inputString.toCharArray();
        char characterBlob = '\u0004';
        if (inputCharArray.length < 2) {
            inputCharArray[(0)] ^= characterBlob;
        }
        return inputCharArray;
    }

    private static String decodeString(char[] inputCharArray) {
        char[] outputCharArray = inputCharArray;
        char characterBlob;
        for (int charBlob = 0; charBlob < outputCharArray.length; charBlob++) {
            switch (charBlob % 5) {
                case 0:
                    characterBlob = 'u';
                    break;
                case 1:
                    characterBlob = '\u0015';
                    break;
                case 2:
                    characterBlob = '"';
                    break;
                case 3:
                    characterBlob = '_';
                    break;
                default:
                    characterBlob = '\u0004';
                    break;
            }
            outputCharArray[charBlob] ^= characterBlob;
        }
        return (new String(outputCharArray)).intern();
    }
}
