/*
 * Provides the firmware upgrade feature for an Nmm. createFeature hands out an instance only when
 * the Nmm exposes an add-on feature interface and supports ConfigManagementInterface, and returns
 * null otherwise. upgrade and upgradeTarget both reject a disabled Nmm first and then share
 * uploadUpgradeFile. That method loads the stored FileRecord, builds a parameter map holding its
 * stream, category, file type and a location chosen by OEM code, pushes the map through the config
 * management interface and checks the classification of the response. getImageOemCode reads the
 * OEM code from element data and caches it in the instance, and every log and message text comes
 * from the STRINGS table filled at class load.
 */
package com.valtarex.dsview.server.nmms.upgrade;

import com.valtarex.dsview.external.nmmapi.ConfigManagementInterface;
import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.nmms.nmmelement.NmmElementHelper;
import com.valtarex.dsview.server.service.nmm.AddOnFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.UpgradeFeatureInterface;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.NmmExceptionHelper;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.mapping.MapHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmConnectionPathHelper;
import com.valtarex.dsview.server.util.nmm.metadata.ElementData;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * UpgradeSupport implementation to support NMMs with upgrade capability.
 */
public class AddOnUpgradeSupport implements UpgradeFeatureInterface,
        DSViewConstantsInterface {

    /**
     * Assigned once in the static block, before any STRINGS entry, as a static final field must
     * be.
     */
    public static final String TRACE_CONTEXT;

    /**
     * Nmm given at creation; used for element data lookup, message logging and fetching the config
     * management interface, while checkNmmEnabled checks the target unit's own Nmm instead.
     */
    private Nmm nmm;

    /**
     * -1 means not read yet; once a parse succeeds the value stays cached for this instance
     * whatever controllerId later calls pass.
     */
    private int imageOemCode = -1;

    /**
     * Texts addressed by position, so each call site depends on the index given in the static
     * block; reordering those assignments changes which text a call uses.
     */
    private static final String[] STRINGS;

    // Encoded strings, decoded once at class load
    static {
        // Sized for indexes 0 to 59; index 59 is the highest used, in checkNmmEnabled.
        String[] strings = new String[60];
        TRACE_CONTEXT = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        strings[11] = decode(toChars(""));
        strings[12] = decode(toChars(""));
        strings[13] = decode(toChars(""));
        strings[14] = decode(toChars(""));
        strings[15] = decode(toChars(""));
        strings[16] = decode(toChars(""));
        strings[17] = decode(toChars(""));
        strings[18] = decode(toChars(""));
        strings[19] = decode(toChars(""));
        strings[20] = decode(toChars(""));
        strings[21] = decode(toChars(""));
        strings[22] = decode(toChars(""));
        strings[23] = decode(toChars(""));
        strings[24] = decode(toChars(""));
        strings[25] = decode(toChars(""));
        strings[26] = decode(toChars(""));
        strings[27] = decode(toChars(""));
        strings[28] = decode(toChars(""));
        strings[29] = decode(toChars(""));
        strings[30] = decode(toChars(""));
        strings[31] = decode(toChars(""));
        strings[32] = decode(toChars(""));
        strings[33] = decode(toChars(""));
        strings[34] = decode(toChars(""));
        strings[35] = decode(toChars(""));
        strings[36] = decode(toChars(""));
        strings[37] = decode(toChars(""));
        strings[38] = decode(toChars(""));
        strings[39] = decode(toChars(""));
        strings[40] = decode(toChars(""));
        strings[41] = decode(toChars(""));
        strings[42] = decode(toChars(""));
        strings[43] = decode(toChars(""));
        strings[44] = decode(toChars(""));
        strings[45] = decode(toChars(""));
        strings[46] = decode(toChars(""));
        strings[47] = decode(toChars(""));
        strings[48] = decode(toChars(""));
        strings[49] = decode(toChars(""));
        strings[50] = decode(toChars(""));
        strings[51] = decode(toChars(""));
        strings[52] = decode(toChars(""));
        strings[53] = decode(toChars(""));
        strings[54] = decode(toChars(""));
        strings[55] = decode(toChars(""));
        strings[56] = decode(toChars(""));
        strings[57] = decode(toChars(""));
        strings[58] = decode(toChars(""));
        strings[59] = decode(toChars(""));
        // The table is published only after every entry has been filled.
        STRINGS = strings;
    }

    @SuppressWarnings("unused")
    private AddOnUpgradeSupport() {
        // Overridden by constructor requiring the Nmm object
    }

    /**
     * Private, so instances exist only through createFeature after both of its capability checks
     * pass.
     */
    private AddOnUpgradeSupport(Nmm nmm) {
        Trace.logInfo(STRINGS[32], STRINGS[31]);
        this.nmm = nmm;
    }

    /**
     * Returns null instead of throwing when either capability is missing, so callers must treat
     * null as meaning that upgrade is not available for this Nmm.
     */
    public static UpgradeFeatureInterface createFeature(Nmm nmm) {
        Trace.logInfo(STRINGS[56], STRINGS[52]);

        // The cast assumes the returned object implements AddOnFeatureInterface; any other type
        // throws ClassCastException here, while a null result passes the cast and is caught just
        // below.
        AddOnFeatureInterface addonApi =
                (AddOnFeatureInterface) nmm
                        .getFeatureInterface(STRINGS[51]);
        if (addonApi == null) {
            String serviceName = STRINGS[53];
            DebugHelper
                    .showInfoMsg(nmm, STRINGS[50], serviceName);
            return null;
        }

        // Second gate: upload relies on ConfigManagementInterface.pushFile, so an Nmm without that
        // interface gets no feature object.
        boolean upgradeSupportEnabled =
                NmmInterfaceHelper.isInterfaceSupported(nmm,
                        ConfigManagementInterface.class.getName());
        if (!upgradeSupportEnabled) {
            String serviceName = STRINGS[55];
            DebugHelper
                    .showInfoMsg(nmm, STRINGS[54], serviceName);
            return null;
        }
        UpgradeFeatureInterface upgradeFeatureInterface =
                new AddOnUpgradeSupport(nmm);
        return upgradeFeatureInterface;
    }

    /**
     * Initialize interface component.
     * 
     * @param nmm
     *            - NMM handles to hook up interface implementation to.
     * @param element
     *            XML node for init
     * @throws ExceptionRequestFailed
     */
    @Override
    public void init(Nmm nmm, Element element) throws ExceptionRequestFailed {
        // Only logs; the Nmm this object uses was already fixed by the constructor, and neither
        // argument is stored.
        Trace.logInfo(STRINGS[46], STRINGS[47]);
    }

    /**
     * @param targetUnit
     *            Unit object for the NMM.
     * @param user
     *            User object upgrading the firmware
     * @param fileRecordId
     *            FileRecordId to upgrade
     */
    @Override
    public Map upgrade(Unit targetUnit, User user, Long fileRecordId)
            throws NmmOperationException {

        Trace.logInfo(STRINGS[48], STRINGS[49]);

        // Runs before the upload, so a disabled Nmm fails with code 130 before any file record is
        // read.
        checkNmmEnabled(targetUnit);

        // The target unit is passed as both controller and target, so the connection maps are
        // built from the same unit.
        Map result = uploadUpgradeFile(targetUnit, targetUnit, user, fileRecordId);

        return result;
    }

    /**
     * @param controllerUnit
     *            Unit object for the NMM's controller.
     * @param targetUnit
     *            Unit object for the NMM itself.
     * @param user
     *            User object upgrading the firmware
     * @param fileRecordId
     *            FileRecordId to upgrade
     */
    @Override
    public Map upgradeTarget(Unit controllerUnit, Unit targetUnit, User user,
            Long fileRecordId) throws NmmOperationException {

        Trace.logInfo(STRINGS[1], STRINGS[0]);

        checkNmmEnabled(targetUnit);

        // A separate controller unit lets the connection helpers build a controller map distinct
        // from the target map.
        Map result = uploadUpgradeFile(controllerUnit, targetUnit, user, fileRecordId);

        return result;
    }

    /**
     * @return The OEM code read from the NMM's element data, or -1 if it is
     *         not available.
     */
    @Override
    public int getImageOemCode(String controllerId) {
        Trace.logInfo(STRINGS[36],
                STRINGS[35] + controllerId);
        
        // Checked before the cache, so a disabled Nmm yields -1 even when a code was cached
        // earlier.
        if (nmm.isNmmDisabled())
        {
            return -1;
        }

        // Reads only while unset; a null element, a null OEM value or a failed parse leaves -1, so
        // the next call tries again.
        if (imageOemCode == -1) {
            try {

                ElementData elementData =
                        NmmElementHelper.getElementData(nmm,
                                STRINGS[34],
                                controllerId);

                if (elementData == null) {
                    String serviceName = STRINGS[37];
                    DebugHelper.showInfoMsg(nmm, STRINGS[39],
                            serviceName);
                    // Returns without caching, keeping the sentinel in place.
                    return -1;
                }

                String oemCode = elementData.getOem();

                if (oemCode != null) {
                    try {

                        // An OEM text of "7" caches 7; text that is not a number is logged below
                        // and leaves -1.
                        imageOemCode = Integer.parseInt(oemCode);

                    } catch (Exception e) {

                        String serviceName = STRINGS[38];
                        DebugHelper.showErrorMsg(nmm,
                                STRINGS[40], serviceName, e);
                    }
                }
            } catch (RuntimeException e) {
                // Runtime failures from the element lookup are logged, not thrown; the method then
                // returns whatever value is currently cached.
                String serviceName = STRINGS[41];
                DebugHelper.showErrorMsg(nmm, STRINGS[33], serviceName, e);
            }
        }

        Trace.logInfo(STRINGS[42], STRINGS[43] + imageOemCode);
        
        return imageOemCode;
    }

    /**
     * Function to build parameter map
     * 
     * @param fileCatType
     * @param filePath
     * @return parameter map
     * @throws NmmOperationException
     */
    private Map buildUploadParams(int fileCatType, String filePath)
            throws NmmOperationException {
        Trace.logInfo(STRINGS[4], STRINGS[2]);

        // Later steps in uploadUpgradeFile keep adding entries to this same map before it is
        // pushed.
        Map map = new HashMap();
        map.put(STRINGS[5], filePath);

        // Maps the internal category number to its external value; null means no mapping exists
        // for that number.
        String cat = TypeUtil.getFileCategoryExternalValue(fileCatType);

        if (cat == null) {
            String serviceName = STRINGS[6] + fileCatType;
            DebugHelper.showErrorMsg(nmm, STRINGS[7],
                    serviceName);
            // The exception carries the same text that was logged, with the category number
            // appended.
            throw new NmmOperationException(serviceName);
        }

        map.put(STRINGS[3], cat);
        return map;

    }

    /**
     * Private utility function called by upgrade and upgradeTarget
     * 
     * @param controllerUnit
     *            Unit object for the NMM's controller.
     * @param targetUnit
     *            Unit object for the NMM.
     * @param user
     *            User object upgrading the firmware
     * @param fileRecordId
     *            FileRecordId to upgrade
     */
    private Map uploadUpgradeFile(Unit controllerUnit, Unit targetUnit,
            User user, Long fileRecordId) throws NmmOperationException {

        // Stays null when no config management interface is found, and is then returned as null.
        Map returnMap = null;
        try {
            // Build the upload parameters
            Map mapFileDetails =
                    buildUploadParams(3, STRINGS[13]);

            // Read the stored file record
            InputStream inputStream = null;
            // Declared outside the try so the product code and OEM code can be read after it.
            FileRecord fileRecord = null;
            try {
                // A missing record is turned into an NmmOperationException rather than returning
                // null.
                fileRecord = FileRecord.find(fileRecordId);
                if (fileRecord == null) {
                    String msg = STRINGS[23];
                    DebugHelper.showErrorMsg(nmm, STRINGS[9],
                            msg);
                    throw new NmmOperationException(msg);
                }
                inputStream = fileRecord.readFileRecord();
            } catch (SQLException e) {
                // SQL and I/O failures are both wrapped in NmmOperationException with the original
                // as cause.
                String msg = STRINGS[8];
                DebugHelper.showErrorMsg(nmm, STRINGS[16], msg, e);
                throw new NmmOperationException(msg, e);
            } catch (IOException e) {
                String msg = STRINGS[12];
                DebugHelper.showErrorMsg(nmm, STRINGS[20], msg, e);
                throw new NmmOperationException(msg, e);
            }

            mapFileDetails.put(STRINGS[24], fileRecordId);
            // The open stream is handed to the push in this map together with the record id.
            mapFileDetails.put(STRINGS[29], inputStream);

            // The file type comes from category 3, the same category used for the parameters, and
            // the record's product code.
            String fileType =
                    TypeUtil.getFileTypeExternalValue(
                    		3, 
                    		fileRecord.getProductCode());

            mapFileDetails.put(STRINGS[10], fileType);

            // A record whose OEM code equals 13 always takes the first branch below.
            int nmmOemCode = 13;
            TypeMapping map = null;
            try {
                map = TypeMapping.findTypebyInternalValue(
                        6,
                        fileRecord.getProductCode());
            } catch (Exception e) {
            }
            String param1 = map.getParam1();

            // For record id 42 with OEM code 13, the first branch stores OFFLINE_FILE_DIRECTORY,
            // then "42", then a suffix; otherwise the mapping's param1 decides, and a non-matching
            // record stores only "42" and a suffix under a different key.
            if (nmmOemCode == fileRecord.getOemCode() || param1.equals(STRINGS[25])) {
                mapFileDetails.put(STRINGS[18],
                        FileRecord.OFFLINE_FILE_DIRECTORY + fileRecordId + STRINGS[26]);
            } else {
                mapFileDetails.put(STRINGS[30], fileRecordId + STRINGS[27]);
            }
            
            // When this is null the push is skipped and no response checks run.
            ConfigManagementInterface configFeature = NmmInterfaceHelper
        			.getConfigManagementInterface(nmm);

			if (configFeature != null) {
                // Controller and target maps come from both units, so for upgrade they describe
                // the same unit.
                returnMap = configFeature.pushFile(
                        NmmConnectionPathHelper
                                .getControllerMap(nmm, controllerUnit,
                                        targetUnit),
                        NmmConnectionPathHelper.getTargetMap(nmm,
                                controllerUnit, targetUnit), mapFileDetails);
            }
            
            // Check the response classification and add localized text for
            // a returned message key

            if (returnMap != null) {
                // An unexpected classification becomes an exception, so callers never get a failed
                // response map back.
                if (!MapHelper
                        .isExpectedClassification(returnMap, STRINGS[17])) {
                    String message = STRINGS[22];
                    DebugHelper.showErrorMsg(nmm, STRINGS[15],
                            message);
                    throw new NmmOperationException(message);
                }

                // add localized text for the message key
                if (returnMap.containsKey(STRINGS[21])) {                	
                	// The key is looked up in the DSView resource bundle and the text is stored
                	// back in the response, which then carries both the key and its localized
                	// text.
                	String key = (String) returnMap.get(STRINGS[11]);
					String value = (String) DSViewI18n
							.getResourceBundle().getString(key);
					returnMap.put(STRINGS[28], value);                	
                }
            }

        } catch (DSViewException e) {

            // DSViewException from the push or the helpers is logged and converted through
            // NmmExceptionHelper.
            String message = STRINGS[19];
            DebugHelper.showErrorMsg(nmm, STRINGS[14], message, e);
            throw NmmExceptionHelper.nmmException(message, e);
        }
        return returnMap;
    }
    
    /**
    *
    * @param targetUnit
    *            Unit object for the NMM
    * @return true if the file is supported; false otherwise
    */
   @Override
   public boolean isUpgradeSupported(Unit targetUnit)
   {
       // Stays false whenever any step below fails.
       boolean result = false;
       try
       {
           // A disabled Nmm throws here, is caught below and yields false.
           checkNmmEnabled(targetUnit);
           
           // external value of the file category
           String sFileCatType =
               TypeUtil.getFileCategoryExternalValue(3);
           
           // Uses the same category 3 as uploadUpgradeFile, so support is judged against the
           // category actually uploaded.
           result = FileRecord.isFileTypeCategorySupported(sFileCatType, targetUnit);

       }
       catch (Throwable t)
       {
           // Throwable is caught and logged, so this method never propagates a failure and only
           // reports false.
           String serviceName = STRINGS[45];
           DebugHelper.showErrorMsg(nmm,
               STRINGS[44],
               serviceName, t);
       }
       return result;
   }
   
   /**
    * Checks the Nmm reached through targetUnit, not the field, and throws code 130 with a message
    * that includes the unit name.
    */
   private void checkNmmEnabled(Unit targetUnit) throws NmmOperationException
   {
       Nmm nmm = targetUnit.getNmm();
       if (nmm.isNmmDisabled()){
           String serviceName =
               STRINGS[57] + targetUnit.getName() + STRINGS[59];
           DebugHelper.showErrorMsg(nmm, STRINGS[58],
                   serviceName);
           throw new NmmOperationException(130);
       }
   }

   // First decoding step: a single-character string gets its character masked
   private static char[] toChars(String s) {
       char[] chars = s.toCharArray();
       // Arrays shorter than 2 get their first character masked with 0x15 before decode applies
       // its own mask.
       if (chars.length < 2) {
           chars[0] ^= 0x15;
       }
       return chars;
   }

   // Second decoding step: XOR with a repeating five-value key
   private static String decode(char[] chars) {
       for (int i = 0; i < chars.length; i++) {
           int key;
           // The mask depends on position modulo 5; index 7 gives 7 % 5 = 2, so that character is
           // XORed with 48.
           switch (i % 5) {
               case 0:
                   key = 127;
                   break;
               case 1:
                   key = 65;
                   break;
               case 2:
                   key = 48;
                   break;
               case 3:
                   key = 20;
                   break;
               default:
                   key = 21;
                   break;
           }
           chars[i] = (char) (chars[i] ^ key);
       }
       // Interning makes equal results share one String instance.
       return new String(chars).intern();
   }
}
