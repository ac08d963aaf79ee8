/*
 * Connects a unit's device-side file operations to the server's file store through an Nmm that
 * offers an add-on feature and the ConfigManagementInterface. The static createFeature factory
 * checks both first and is the only way shown to build an instance. Every public operation first
 * fails fast when the Nmm is disabled. retrieveFile pulls a file from the device, checks the
 * result map and saves it as a FileRecord. restoreFile pushes a stream or byte array to the device
 * and reads back a boolean outcome. Trace contexts, messages and map keys all come from one string
 * table filled when the class loads.
 */
package com.valtarex.dsview.server.nmms.configfile;

import com.valtarex.dsview.external.nmmapi.ConfigManagementInterface;
import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.nmm.AddOnFeatureInterface;
import com.valtarex.dsview.server.service.nmm.ConfigFileFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.nmm.NmmExceptionHelper;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.mapping.MapHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmConnectionPathHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class AddOnConfigFileSupport implements ConfigFileFeatureInterface, DSViewConstantsInterface {
    public final static String TRACE_CONTEXT;

    private AddOnConfigFileSupport() {
    }

    /**
     * The Nmm is bound here for the object's lifetime, so every later check and device call goes
     * through this same Nmm.
     */
    private AddOnConfigFileSupport(Nmm nmm)
    {
        Trace.logInfo(decodedStrings[71], decodedStrings[70]);
        this.nmm = nmm;
    }

    /**
     * Returns null rather than throwing when the Nmm lacks the add-on feature or the
     * config-management interface, so callers must treat null as "feature not available". The
     * add-on check runs first; if it fails, the interface check is never reached.
     */
    public static ConfigFileFeatureInterface createFeature(Nmm nmm)
    {
        Trace.logInfo(decodedStrings[10], decodedStrings[13]);
        String msg;

        // The cast assumes that whatever the Nmm registers under this name implements
        // AddOnFeatureInterface; a null lookup is handled just below.
        AddOnFeatureInterface addOnFeature = (AddOnFeatureInterface)nmm.getFeatureInterface(decodedStrings[11]);
        if (addOnFeature == null) {
            msg = decodedStrings[8];
            DebugHelper.showInfoMsg(nmm, decodedStrings[9], msg);
            return null;
        }

        if (!NmmInterfaceHelper.isInterfaceSupported(nmm, ConfigManagementInterface.class.getName())) {
            msg = decodedStrings[12];
            DebugHelper.showInfoMsg(nmm, decodedStrings[14], msg);
            return null;
        }

        return new AddOnConfigFileSupport(nmm);
    }


    /**
     * All state is already set by the constructor, so this only traces the call; the Element is
     * ignored.
     */
    @Override
    public void init(Nmm nmm, Element element) throws ExceptionRequestFailed
    {
        Trace.logInfo(decodedStrings[72], decodedStrings[73]);
        // nothing to do here.
    }
    

    /**
     * Check if the configuration file tool is enabled for this unit.
     */
    @Override
    public boolean isConfigurationToolSupport(Unit unit) throws NmmOperationException
    {
        Trace.logInfo(decodedStrings[67], decodedStrings[66]);

        // Throws code 130 before any support lookup when the Nmm is disabled, so a disabled Nmm
        // never reports a tool as supported.
        checkNmmEnabled(unit);

        // Delegates to isFileTypeSupported with a fixed file type code; the template and
        // user-database checks below differ only in the code they pass.
        return isFileTypeSupported(unit, 1);
    }


    /**
     * Check if the configuration template file tool is enabled for this unit.
     */
    @Override
    public boolean isConfigurationTemplateToolSupport(Unit unit) throws NmmOperationException
    {
        Trace.logInfo(decodedStrings[68], decodedStrings[69]);

        checkNmmEnabled(unit);

        return isFileTypeSupported(unit, 4);
    }


    /**
     * Check if the user database file tool is enabled for this unit.
     */
    @Override
    public boolean isUserDBToolSupport(Unit unit) throws NmmOperationException
    {
        Trace.logInfo(decodedStrings[64], decodedStrings[65]);

        checkNmmEnabled(unit);

        return isFileTypeSupported(unit, 2);
    }

    
    /**
     * Get and save a file from the device to the file store.
     *
     * Returns the OID of the newly created FileRecord.
     */
    @Override
    public long retrieveFile(Unit unit, int fileType, String sourceFilePath) throws NmmOperationException
    {
        Trace.logInfo(decodedStrings[55], decodedStrings[53] + fileType + decodedStrings[40] + sourceFilePath);

        checkNmmEnabled(unit);

        // types 5 and 6 are requested from the device as type 4;
        // the record is still saved with the original type
        int requestFileType = fileType;
        // Example: a request for type 6 is sent to the device as 4, while saveFileRecord below
        // still receives 6.
        if (fileType == 5 ||
                fileType == 6) {
            requestFileType = 4;
        }

        long recordOid = 0;
        // The parameter map carries the mapped request type, so the type check after the pull
        // compares against what was actually requested.
        Map<String, Object> inputParams = buildFileParams(requestFileType, decodedStrings[49]);
        Map<String, Object> resultsMap = null;

        /*
         * Pull the file from the device.
         */
        try {
            // A missing interface is an error here (code 131), unlike restoreFile, which returns
            // false in that case.
            ConfigManagementInterface ifc = NmmInterfaceHelper.getConfigManagementInterface(nmm);

            Trace.logInfo(decodedStrings[57], decodedStrings[38]);
            if (ifc == null) {
                String msg = decodedStrings[37] + unit.getName() + decodedStrings[54];
                DebugHelper.showErrorMsg(nmm, decodedStrings[56], msg);
                throw new NmmOperationException(131);
            }

            // The same controller map is passed as both path arguments of pullFile.
            Map<String, Object> connectionPath = NmmConnectionPathHelper.getControllerMap(this.nmm, unit, unit);
            resultsMap = (Map <String, Object>) ifc.pullFile(connectionPath, connectionPath, inputParams);

        } catch (DSViewException nmmException) {
            String msg = decodedStrings[50];

            DebugHelper.showErrorMsg(nmm, decodedStrings[51], msg, nmmException);

            // Any DSViewException from the lookup or the pull leaves this method as an
            // NmmOperationException built by NmmExceptionHelper, after the error is shown.
            throw NmmExceptionHelper.nmmException(nmmException);
        }

        // check the result classification
        // check that the file content is present
        // check that the file type is the same as what we asked for
        //
        if (!MapHelper.isExpectedClassification(resultsMap, decodedStrings[43])) {
            String msg = decodedStrings[45];
            DebugHelper.showErrorMsg(nmm, decodedStrings[41], msg);
            throw new NmmOperationException(133);
        }

        // Validation runs in a fixed order and stops at the first failure: the classification
        // gives code 133, a missing content stream 134, a type mismatch 135 and a missing file
        // name 118. Nothing is written to the store until all four pass.
        InputStream inputStream =  (InputStream) resultsMap.get(decodedStrings[58]);
        if (inputStream == null) {
            String msg = decodedStrings[42];
            DebugHelper.showErrorMsg(nmm, decodedStrings[52], msg);
            throw new NmmOperationException(134);
        }

        // check that the file is of the expected type
        String requestedFileType = (String) inputParams.get(decodedStrings[47]);
        // The value the request map holds under the key read just above is compared with what the
        // device returned. A null returned type fails as well, even though equals alone would
        // treat it as a simple mismatch.
        String actualFileType = (String) resultsMap.get(decodedStrings[44]);

        if (actualFileType == null || !requestedFileType.equals(actualFileType)) {
            String msg = decodedStrings[60] + actualFileType;
            DebugHelper.showErrorMsg(nmm, decodedStrings[39], msg);
            throw new NmmOperationException(135);
        }

        // get the file name returned with the results.
        String actualFileName = (String) resultsMap.get(decodedStrings[48]);
        // The name the device reports becomes the record's external file type in saveFileRecord;
        // sourceFilePath is passed separately.
        if (actualFileName == null) {
            String msg = decodedStrings[59] + actualFileName;
            DebugHelper.showErrorMsg(nmm, decodedStrings[46], msg);
            throw new NmmOperationException(118);
        }

        /*
         * Save the file to the record.
         */
        recordOid = saveFileRecord(unit, inputStream, fileType, actualFileName, sourceFilePath);

        // This is the OID the new FileRecord carries after writeFileRecord; it stays 0 only if
        // that write leaves it unset.
        return recordOid;
    }


    /**
     * Push a file to the device.
     */
    @Override
    public boolean restoreFile(Unit unit, byte[] content, int fileType, String targetFileName) throws NmmOperationException
    {
        Trace.logInfo(decodedStrings[1], decodedStrings[0]);
        // Wraps the bytes so both overloads share one push path; the enabled check happens in the
        // overload called next.
        InputStream is = new ByteArrayInputStream(content);

        // Any NmmOperationException from the stream overload propagates unchanged.
        boolean result = restoreFile(unit, is, fileType, targetFileName);

        return result;
    }

    
    /**
     * Push a file to the device.
     */
    @Override
    public boolean restoreFile(Unit unit, java.io.InputStream stream, int fileType, String targetFileName) throws NmmOperationException
    {
        Trace.logInfo(decodedStrings[29], decodedStrings[23]);

        // Checked before the interface lookup, so a disabled Nmm always gives code 130 and never
        // reaches the device.
        checkNmmEnabled(unit);

        boolean result = false;

        try {
            ConfigManagementInterface ifc = NmmInterfaceHelper.getConfigManagementInterface(nmm);
            // buildFileParams returns a new map on each call, so adding the stream and target name
            // here does not affect any other request.
            Map<String, Object> inputMap = buildFileParams(fileType, decodedStrings[27]);

            // this is what is pushed to the device
            inputMap.put(decodedStrings[36], stream);
            inputMap.put(decodedStrings[31], targetFileName);

            Map<String, Object> resultsMap = null;

            // With no interface, resultsMap stays null and the method returns false without an
            // error.
            if (ifc != null) {
                Map<String, Object> connectionPath = NmmConnectionPathHelper.getControllerMap(this.nmm, unit, unit);
                resultsMap = (Map <String, Object>) ifc.pushFile(connectionPath, connectionPath, inputMap);
            }

            // A present result map must carry the expected classification (otherwise code 133).
            // Only after that is the device's boolean read; when the key is absent, result keeps
            // its default of false.
            if (resultsMap != null) {
                if (!MapHelper.isExpectedClassification(resultsMap, decodedStrings[35])) {
                    String msg = decodedStrings[25];
                    DebugHelper.showErrorMsg(nmm, decodedStrings[28], msg);
                    throw new NmmOperationException(133);
                }

                /*
                 * Check if the device returned the restore result
                 */
                if (resultsMap.containsKey(decodedStrings[32])) {
                    result = (Boolean) resultsMap.get(decodedStrings[26]);
                }
            }

            Trace.logInfo(decodedStrings[33], decodedStrings[34] + result);

            return result;

        } catch (DSViewException nmmException) {

            String msg = decodedStrings[30] +
                    unit.getOid();
            DebugHelper.showErrorMsg(nmm, decodedStrings[24], msg, nmmException);
            // As in retrieveFile, the DSViewException is shown with the unit OID and then rethrown
            // in converted form.
            throw NmmExceptionHelper.nmmException(nmmException);
        }
    }


    private boolean isFileTypeSupported(Unit unit, int fileType) throws NmmOperationException
    {
        // Converts the internal numeric type to its external category string, which FileRecord
        // checks against the unit.
        String fileTypeValue = TypeUtil.getFileCategoryExternalValue(fileType);
        return com.valtarex.dsview.server.model.FileRecord.isFileTypeCategorySupported(fileTypeValue, unit);
    }


    /**
     * Build the Map to pass to the NMM operation.
     */
    private Map<String, Object> buildFileParams(int fileType, String externalFileType) throws NmmOperationException
    {
        Trace.logInfo(decodedStrings[2], decodedStrings[3]);

        // add in the string file type
        Map<String, Object> inputParams = new HashMap<String, Object>();
        // The caller's external file type goes in under one key and the derived category under
        // another, so every request map has both entries.
        inputParams.put(decodedStrings[5], externalFileType);

        // get the file category
        String fileCategory = TypeUtil.getFileCategoryExternalValue(fileType);

        // An int with no external category stops the request before any map reaches the device,
        // and the numeric type is added to the message.
        if (fileCategory == null) {
            String msg = decodedStrings[4] + fileType;
            DebugHelper.showErrorMsg(nmm, decodedStrings[6], msg);
            throw new NmmOperationException(msg);
        }

        inputParams.put(decodedStrings[7], fileCategory);
        return inputParams;
    }


    private long saveFileRecord(Unit unit, InputStream inputStream,
        int fileType, String fileName, String sourceFilePath) throws NmmOperationException
    {
        long recordOid = 0;

        Trace.logInfo(decodedStrings[20], decodedStrings[21]);

        // The record instance comes from the injection service; fields set on it below apply only
        // to this write.
        FileRecord fileRecord = GlobalInjectService.getService(FileRecord.class);
        // Set before writeFileRecord so the stored record carries the device-reported name.
        fileRecord.setExternalFileType(fileName);

        try {
            // Stores the content together with the source path, the original (unmapped) file type,
            // the current thread's user and the unit.
            fileRecord.writeFileRecord(sourceFilePath, fileType, User.getThreadUser(), unit, inputStream);

        } catch (SQLException queryException) {
            String msg = decodedStrings[19] + unit.getOid();
            DebugHelper.showErrorMsg(nmm, decodedStrings[15], msg, queryException);
            // Each failure type maps to its own code: SQL 119, I/O 120 and invalid argument 121.
            // All three show the unit OID first.
            throw new NmmOperationException(119);

        } catch (IOException ioException) {
            String msg = decodedStrings[18] + unit.getOid();
            DebugHelper.showErrorMsg(nmm, decodedStrings[16], msg, ioException);
            throw new NmmOperationException(120);

        } catch (ExceptionInvalidArgument exception) {
            String msg = decodedStrings[17] + unit.getOid();
            DebugHelper.showErrorMsg(nmm, decodedStrings[22], msg, exception);
            throw new NmmOperationException(121);
        }

        // The OID is read only after a successful write; every failure path has already thrown.
        recordOid = fileRecord.getOid();

        return recordOid;
    }


    private void checkNmmEnabled(Unit unit) throws NmmOperationException
    {
        // Shared guard used by every public operation that touches a unit; it reads the Nmm's flag
        // on each call, so a change made after creation is seen.
        if (nmm.isNmmDisabled()) {
            String msg = decodedStrings[61] + unit.getName() + decodedStrings[62];
            DebugHelper.showErrorMsg(nmm, decodedStrings[63], msg);
            // Code 130 is the one disabled-Nmm error every guarded operation reports.
            throw new NmmOperationException(130);
        }
    }


    /**
     * Assigned once in the Nmm constructor and read by every operation and error report.
     */
    private Nmm nmm;

    /**
     * Filled once by the static initializer below; indexes into it serve as trace contexts,
     * message parts and result-map keys.
     */
    private final static String decodedStrings[];

    static{
        // The array size must cover the highest index used (73). A missing slot would stay null
        // and show up as null text or a null map key.
        String[] strings = new String[74];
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
        strings[60] = decode(toChars(""));
        strings[61] = decode(toChars(""));
        strings[62] = decode(toChars(""));
        strings[63] = decode(toChars(""));
        strings[64] = decode(toChars(""));
        strings[65] = decode(toChars(""));
        strings[66] = decode(toChars(""));
        strings[67] = decode(toChars(""));
        strings[68] = decode(toChars(""));
        strings[69] = decode(toChars(""));
        strings[70] = decode(toChars(""));
        strings[71] = decode(toChars(""));
        strings[72] = decode(toChars(""));
        strings[73] = decode(toChars(""));
        // The field is assigned only after all entries are filled, so no method sees a partly
        // built table.
        decodedStrings = strings;
    }

    private static char[] toChars(String s)
    {
        // The returned array is a fresh copy, which decode then rewrites in place.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    // XOR each character with a repeating five-value key
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on position modulo 5; for example, index 7 gives 7 % 5 = 2 and
            // so key 120.
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

}
