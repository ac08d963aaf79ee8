/*
 * Runs one scheduled maintenance pass for this server. It marks the stored ScheduledTask as
 * started and saves it, then asks each add-on plugin that passes the capability checks to perform
 * its operation, using a folder path and optional credentials. It then saves a final status and
 * end time. After that it compares plugin running versions between this server and the spoke
 * servers, writing audit entries for missing or differing plugins. Last, it refreshes a stored
 * per-unit value for appliance units. Log sources, messages, status values and map keys are all
 * read by index from a static table filled once at class load.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.external.nmmapi.ConfigManagementInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.OperationInterface;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.NmmDSViewServerMapping;
import com.valtarex.dsview.server.model.NmmDefinition;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.NmmService;
import com.valtarex.dsview.server.service.sched.AbsTask;
import com.valtarex.dsview.server.service.sched.TaskResults;
import com.valtarex.dsview.server.util.nmm.mapping.NmmUnitInfo;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

@SuppressWarnings("serial")
public class PluginMaintenanceTask extends AbsTask {

    public final static String TASK_NAME;
    public final static String DEFAULT_FOLDER;
    static final long serialVersionUID = -3399323786476630616L;
    /**
     * Stays null until getFolder fills it from defaultFolder or setFolder sets it; setFolder(null)
     * makes the next getFolder compute the default again.
     */
    private String m_szFolder = null;
    /**
     * Credentials go into the operation input map only when this is true; otherwise the stored
     * username and password are left out even if set.
     */
    private boolean m_bLoginRequired = false;
    private String m_szUsername = "";
    private String m_szPassword = "";
    private boolean bStop = false;
    /**
     * Entries are read by fixed position, so reordering or renumbering them changes what every
     * caller logs, compares or uses as a key.
     */
    private static final String[] decodedStrings;

    // Encoded string table, decoded once at class load
    static {
        // The size must cover the highest index any method reads, 60 here.
        String[] strings = new String[61];
        // The two public constants are assigned here because a static final field must be set
        // exactly once in the static initializer.
        DEFAULT_FOLDER = decodeString(toXorChars(""));
        TASK_NAME = decodeString(toXorChars(""));
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
        strings[3] = decodeString(toXorChars(""));
        strings[4] = decodeString(toXorChars(""));
        strings[5] = decodeString(toXorChars(""));
        strings[6] = decodeString(toXorChars(""));
        strings[7] = decodeString(toXorChars(""));
        strings[8] = decodeString(toXorChars(""));
        strings[9] = decodeString(toXorChars(""));
        strings[10] = decodeString(toXorChars(""));
        strings[11] = decodeString(toXorChars(""));
        strings[12] = decodeString(toXorChars(""));
        strings[13] = decodeString(toXorChars(""));
        strings[14] = decodeString(toXorChars(""));
        strings[15] = decodeString(toXorChars(""));
        strings[16] = decodeString(toXorChars(""));
        strings[17] = decodeString(toXorChars(""));
        strings[18] = decodeString(toXorChars(""));
        strings[19] = decodeString(toXorChars(""));
        strings[20] = decodeString(toXorChars(""));
        strings[21] = decodeString(toXorChars(""));
        strings[22] = decodeString(toXorChars(""));
        strings[23] = decodeString(toXorChars(""));
        strings[24] = decodeString(toXorChars(""));
        strings[25] = decodeString(toXorChars(""));
        strings[26] = decodeString(toXorChars(""));
        strings[27] = decodeString(toXorChars(""));
        strings[28] = decodeString(toXorChars(""));
        strings[29] = decodeString(toXorChars(""));
        strings[30] = decodeString(toXorChars(""));
        strings[31] = decodeString(toXorChars(""));
        strings[32] = decodeString(toXorChars(""));
        strings[33] = decodeString(toXorChars(""));
        strings[34] = decodeString(toXorChars(""));
        strings[35] = decodeString(toXorChars(""));
        strings[36] = decodeString(toXorChars(""));
        strings[37] = decodeString(toXorChars(""));
        strings[38] = decodeString(toXorChars(""));
        strings[39] = decodeString(toXorChars(""));
        strings[40] = decodeString(toXorChars(""));
        strings[41] = decodeString(toXorChars(""));
        strings[42] = decodeString(toXorChars(""));
        strings[43] = decodeString(toXorChars(""));
        strings[44] = decodeString(toXorChars(""));
        strings[45] = decodeString(toXorChars(""));
        strings[46] = decodeString(toXorChars(""));
        strings[47] = decodeString(toXorChars(""));
        strings[48] = decodeString(toXorChars(""));
        strings[49] = decodeString(toXorChars(""));
        strings[50] = decodeString(toXorChars(""));
        strings[51] = decodeString(toXorChars(""));
        strings[52] = decodeString(toXorChars(""));
        strings[53] = decodeString(toXorChars(""));
        strings[54] = decodeString(toXorChars(""));
        strings[55] = decodeString(toXorChars(""));
        strings[56] = decodeString(toXorChars(""));
        strings[57] = decodeString(toXorChars(""));
        strings[58] = decodeString(toXorChars(""));
        strings[59] = decodeString(toXorChars(""));
        strings[60] = decodeString(toXorChars(""));
        // The table is assigned only after all 61 slots are filled, and class initialization
        // finishes before any instance or static method can read it.
        decodedStrings = strings;
    }

    @Override
    public void run() {
        // Finds the task record by this task's oid, marks it started and saves it, runs the plugin
        // operations, then saves the final status and end time before calling the two follow-up
        // steps.
        TaskResults results = new TaskResults();
        ScheduledTask task = null;
        String msg;
        String local_server_name = DSViewServer.getThisServer().getName();

        // The folder and server name are appended with no separator between them.
        msg = decodedStrings[4] + getFolder() + local_server_name;
        Trace.logInfo(decodedStrings[12], msg);

        try {
            // The first save records the start time and running status before any plugin work
            // begins.
            task = ScheduledTask.find(getOid());
            results.setStartTime(new Date().getTime());
            results.setStatus(decodedStrings[8]);
            task.setResults(results);
            task.save();
            // Raw Object keys let this one map carry the credentials here and the path entries
            // runOperations adds; the same map is passed to every plugin in that loop.
            Map<Object, Object> inputData = new HashMap<Object, Object>();
            if (isLoginRequired()) {
                inputData.put(decodedStrings[9], getUsername());
                inputData.put(decodedStrings[10], getPassword());
            }
            // A false result means at least one plugin failed or threw; the task then ends with a
            // failure status rather than an exception.
            if (!runOperations(inputData)) {
                Trace.logError(decodedStrings[14], decodedStrings[11]);
                results.setStatus(decodedStrings[0]);
            } else {
                results.setStatus(decodedStrings[3]);
            }
            task.setResults(results);
            results.setEndTime(new Date().getTime());
            task.save();
            // These steps run only when both saves succeeded, because a SQLException from either
            // save jumps past them.
            compareSpokePluginVersions();
            updateAppMacAddress();
        } catch (SQLException ei) {
            Trace.logError(decodedStrings[15], decodedStrings[13], ei);
            results.setStatus(decodedStrings[6]);
            task.setResults(results);
            results.setEndTime(new Date().getTime());
            try {
                task.save();
            } catch (SQLException ei2) {
                Trace.logError(decodedStrings[1], decodedStrings[2], ei2);
            }
        } catch (NmmOperationException eo) {
            msg = decodedStrings[7];
            Trace.logError(decodedStrings[5], msg, eo);
        }
    }

    @SuppressWarnings("unchecked")
    private boolean runOperations(Map<Object, Object> inputData) {
        String msg;

        DSViewServer localServer = DSViewServer.getThisServer();
        String local_server_name = localServer.getName();
        // File.pathSeparator is the path-list separator, ':' on Unix-like systems and ';' on
        // Windows, so folder /data with server name hub1 gives /data:hub1 on Linux.
        String extraPath = getFolder() + File.pathSeparator + local_server_name;

        msg = decodedStrings[52] + extraPath;
        Trace.logInfo(decodedStrings[46], msg);
        boolean success = true;
        List<String> failedNmms = new ArrayList<String>();
        String nmmName;
        String folder;

        Nmm[] nmmArray = NmmService.getInstance().getNmms();
        for (Nmm nmm : nmmArray) {
            // Only run using add ons.
            if (nmm instanceof NmmAddOn) {
                nmmName = NmmHelper.getPluginName(nmm);
                if (supportsPluginOperation(nmm)) {
                    // Fetched again after supportsPluginOperation has already checked it, so a
                    // null here also skips the plugin without a log entry.
                    OperationInterface operation = NmmInterfaceHelper.getOperationInterface(nmm);
                    if (operation != null) {
                        msg = decodedStrings[58] + nmmName;
                        Trace.logInfo(decodedStrings[44], msg);
                        // Both path entries are overwritten for each plugin; getAbsolutePath
                        // resolves the name against the process working directory when it is
                        // relative.
                        inputData.put(decodedStrings[53], extraPath);
                        folder = new File(decodedStrings[41]).getAbsolutePath();
                        inputData.put(decodedStrings[55], folder);
                        try {
                            // Collections.EMPTY_MAP is immutable and raw, which is why the method
                            // suppresses unchecked warnings.
                            Map<String, Object> resultData = operation.performOperationWithStatus(
                                    Collections.EMPTY_MAP, Collections.EMPTY_MAP, inputData, decodedStrings[49]);
                            String resultStatus = (String) resultData.get(decodedStrings[42]);
                            // Calling equals on the constant means a missing status (null) counts
                            // as a failure instead of throwing.
                            if (!decodedStrings[47].equals(resultStatus)) {
                                failedNmms.add(nmmName);
                                success = false;
                                // The exception carried in the result is logged only when present;
                                // the failure is recorded either way.
                                Exception excp = (Exception) resultData.get(decodedStrings[57]);
                                if (excp != null) {
                                    msg = decodedStrings[56] + nmmName;
                                    Trace.logError(decodedStrings[43], msg, excp);
                                }
                            }
                            // Logged after every call that returns, whether its status matched or
                            // not.
                            msg = decodedStrings[59] + nmmName;
                            Trace.logInfo(decodedStrings[48], msg);
                        } catch (DSViewException de) {
                            msg = decodedStrings[51] + nmmName;
                            Trace.logError(decodedStrings[50], msg, de);
                            failedNmms.add(nmmName);
                            success = false;
                        }
                    }
                }
            }
        }
        // One summary line lists all failed plugin names in the List's toString form.
        if (!success) {
            msg = decodedStrings[54] + failedNmms.toString();
            Trace.logError(decodedStrings[45], msg);
        }
        return success;
    }

    /**
     * Checks run in this order: interface support, a non-null operation interface, support for one
     * method, the plugin's own answer for an operation name, then support for a second method. Any
     * false answer or a DSViewException gives false, so a plugin that fails any step is skipped
     * without an error.
     */
    private boolean supportsPluginOperation(Nmm nmm) {
        if (!NmmInterfaceHelper.isInterfaceSupported(nmm, decodedStrings[27])) {
            return false;
        }
        OperationInterface operation = NmmInterfaceHelper.getOperationInterface(nmm);
        if (operation == null) {
            return false;
        }
        if (!NmmInterfaceHelper.isMethodSupported(nmm, OperationInterface.class, decodedStrings[26])) {
            return false;
        }
        try {
            if (!operation.isOperationSupported(decodedStrings[29])) {
                return false;
            }
        } catch (DSViewException de) {
            return false;
        }
        if (!NmmInterfaceHelper.isMethodSupported(nmm, OperationInterface.class, decodedStrings[28])) {
            return false;
        }
        return true;
    }

    @Override
    public void stop() {
        Trace.logInfo(decodedStrings[16], decodedStrings[17]);
        bStop = true;
    }

    /**
     * getCanonicalPath resolves links and '..' segments; if it throws, the plain absolute path is
     * used instead, and catching Exception covers both IOException and SecurityException.
     */
    private String defaultFolder() {
        File check = new File(decodedStrings[60]);

        try {
            return check.getCanonicalPath();
        } catch (Exception e) {
            return check.getAbsolutePath();
        }

    }

    public String getFolder() {
        if (m_szFolder == null) {
            m_szFolder = defaultFolder();
        }
        return m_szFolder;
    }

    public void setFolder(String folder) {
        m_szFolder = folder;
    }

    public boolean isLoginRequired() {
        return m_bLoginRequired;
    }

    public void setLoginRequired(boolean loginRequired) {
        m_bLoginRequired = loginRequired;
    }

    public String getUsername() {
        return m_szUsername;
    }

    public void setUsername(String username) {
        m_szUsername = username;
    }

    public String getPassword() {
        return m_szPassword;
    }

    public void setPassword(String pwd) {
        m_szPassword = pwd;
    }

    /**
     * Returns at once when this server's role is 2. Otherwise it maps this server's plugin ids to
     * running versions, then checks each spoke against a copy of that map. Each spoke mapping
     * removes its id from the copy. If this server has no entry, PLUGIN_MISS names this server. If
     * the versions differ, PLUGIN_VERSION_COMPARE names the side with the earlier version. Ids
     * left in the copy are plugins this server has and the spoke lacks.
     */
    public static void compareSpokePluginVersions() {
        DSViewServer thisRecord = DSViewServer.getThisServer();
        if (thisRecord.getRole() == 2) {
            return;
        }
        try {
            List<NmmDSViewServerMapping> thisMappings = NmmDSViewServerMapping.findAllByDSViewServer(thisRecord);
            Map<Long, String> thisPlugins = new HashMap<Long, String>();
            for (NmmDSViewServerMapping mapping : thisMappings) {
                // The id is converted through its string form, so it must print as a decimal long;
                // a duplicate id keeps the version from the last mapping.
                thisPlugins.put(Long.valueOf(String.valueOf(mapping.getNmmId())), mapping.getRunningVersion());
            }

            List<DSViewServer> spokes = DSViewServer.findAllWithoutCache(decodedStrings[23], new Object[] { Integer.valueOf(2) },
                    null);
            for (DSViewServer spoke : spokes) {
                List<NmmDSViewServerMapping> theirMappings = NmmDSViewServerMapping.findAllByDSViewServer(spoke);
                // Each spoke gets a fresh copy, so removals made for one spoke do not affect the
                // next.
                Map<Long, String> theirPlugins = new HashMap<Long, String>(thisPlugins);

                for (NmmDSViewServerMapping mapping : theirMappings) {
                    long nmmOid = Long.parseLong(String.valueOf(mapping.getNmmId()));
                    String theirVersion = mapping.getRunningVersion();
                    // The removal both fetches this server's version and marks the id as matched,
                    // leaving only unmatched ids for the check after the loop.
                    String thisVersion = theirPlugins.remove(nmmOid);
                    if (thisVersion == null) {
                        NmmDefinition nmmDef = NmmDefinition.find(nmmOid);
                        AuditLogService.log(AuditEvent.PLUGIN_MISS, null,
                                new String[] { nmmDef.getNmmId(), decodedStrings[18], thisRecord.getName() });
                    }
                    // A positive result names this server as holding the earlier version, and a
                    // negative one names the spoke.
                    int comp = NmmHelper.compareNmmVersions(theirVersion, thisVersion);
                    if (comp != 0) {
                        NmmDefinition nmmDef = NmmDefinition.find(nmmOid);
                        // These defaults are always replaced, because comp is nonzero here and so
                        // exactly one of the two branches below runs.
                        String earlierDeviceType = decodedStrings[19];
                        String earlierHostname = spoke.getName();

                        if (comp > 0) {
                            earlierDeviceType = decodedStrings[25];
                            earlierHostname = thisRecord.getName();
                        }
                        if (comp < 0) {
                            earlierDeviceType = decodedStrings[21];
                            earlierHostname = spoke.getName();
                        }

                        AuditLogService.log(AuditEvent.PLUGIN_VERSION_COMPARE, null,
                                new String[] { nmmDef.getNmmId(), thisVersion, spoke.getName(),
                                        theirVersion, earlierDeviceType, earlierHostname });
                    }
                }
                // The entries left are plugins mapped to this server but never matched by any of
                // the spoke's mappings.
                if (!theirPlugins.isEmpty()) {
                    for (Map.Entry<Long, String> entry : theirPlugins.entrySet()) {
                        NmmDefinition nmmDef = NmmDefinition.find(entry.getKey());
                        AuditLogService.log(AuditEvent.PLUGIN_MISS, null,
                                new String[] { nmmDef.getNmmId(), decodedStrings[22], spoke.getName() });
                    }
                }
            }
        } catch (SQLException ex) {
            Trace.logError(decodedStrings[20], decodedStrings[24], ex);
        }

    }

    /**
     * For each appliance unit of this server, it reads one data scope through the plugin's
     * configuration-management interface and takes a value from a nested map. It stores that value
     * in the unit's settings properties under the unit oid. Units without an interface, data or
     * the nested map are skipped. Any exception stops the loop and is only logged.
     */
    public void updateAppMacAddress() throws NmmOperationException {
        DSViewServer thisRecord = DSViewServer.getThisServer();
        try {
            List<Unit> unitList = Unit.findAll(decodedStrings[30], new Object[] { thisRecord.getOid() });
            Boolean requiresUpdate = false;
            for (Unit unit : unitList) {
                if (!unit.isAppliance()) {
                    continue;
                }
                // When no settings record exists, a new one is taken from GlobalInjectService with
                // the unit as owner and target; it is stored only if the save below runs.
                Settings settings = Settings.findByOwnerAndTargetAndName(unit, unit, decodedStrings[40]);
                if (settings == null) {
                    settings = (Settings) GlobalInjectService.getService(Settings.class);
                    settings.setName(decodedStrings[36]);
                    settings.setOwnerId(unit.getOid());
                    settings.setTargetId(unit.getOid());
                }
                Properties properties = settings.getProperties();
                Nmm nmm = unit.getNmm();

                List<String> reqScopes = new ArrayList<String>();
                reqScopes.add(decodedStrings[32]);

                NmmUnitInfo unitInfo = new NmmUnitInfo(nmm, unit);
                ConfigManagementInterface configMgmtIntf = NmmInterfaceHelper.getConfigManagementInterface(nmm);
                Map<String, Object> data = null;
                Map<String, Object> unitObjects = unitInfo.getData();
                if (configMgmtIntf != null) {
                    try {
                        data = configMgmtIntf.getData(unitObjects, unitObjects, reqScopes);
                    } catch (DSViewException ex) {
                        // A DSViewException leaves data null, so the unit is skipped at the next
                        // check.
                        Trace.logError("", decodedStrings[39] + ex.getMessage());
                    }
                }
                if (data == null) {
                    continue;
                }
                Map<String, Object> appData = (Map<String, Object>) data.get(decodedStrings[35]);
                if (appData == null) {
                    Trace.logError(decodedStrings[33], decodedStrings[31]);
                    continue;
                }
                String newValue = (String) appData.get(decodedStrings[37]);
                // The key is the unit oid as a string, so the value sits under its own key in that
                // unit's settings.
                String oldValue = properties.getProperty(String.valueOf(unit.getOid()));
                if (oldValue == null) {
                    properties.setProperty(String.valueOf(unit.getOid()), newValue);
                    requiresUpdate = true;
                } else {
                    if (!newValue.equals(oldValue)) {
                        properties.setProperty(String.valueOf(unit.getOid()), newValue);
                        requiresUpdate = true;
                    }
                }
                if (requiresUpdate) {
                    settings.setProperties(properties);
                    settings.save();
                }
            }
        } catch (Exception ex) {
            Trace.logError(decodedStrings[38], decodedStrings[34] + ex.getMessage());
        }
    }

    /**
     * Returns the input's characters; a one-character input first has its only char XORed with 91,
     * and longer inputs pass through unchanged.
     */
    private static char[] toXorChars(String input) {
        char[] value = input.toCharArray();
        if (value.length < 2) {
            value[0] ^= 91;
        }
        return value;
    }

    /**
     * XORs each char in place with a key chosen by its index mod 5; for example, index 7 gives 7 %
     * 5 = 2 and uses key 51. The result is interned, so equal table entries share one String
     * instance.
     */
    private static String decodeString(char[] input) {
        for (int i = 0, len = input.length; len > i; i++) {
            int key = 0;
            switch (i % 5) {
                case 0 :
                    key = 17;
                    break;
                case 1 :
                    key = 72;
                    break;
                case 2 :
                    key = 51;
                    break;
                case 3 :
                    key = 98;
                    break;
                default :
                    key = 91;
                    break;
            }
            input[i] ^= key;
        }
        return new String(input).intern();
    }
}
