package com.valtarex.dsview.server.nmms.discover;

import com.valtarex.dsview.server.nmms.cyclades.CycladesHttpsHelper;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.NmmService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.util.OS;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.asxr.AsxrHelper;
import com.valtarex.protocols.asxr.AsxrId;
import com.valtarex.protocols.snmp.ExceptionInvalidIndex;
import com.valtarex.protocols.snmp.ExceptionUnknownMibName;
import com.valtarex.protocols.snmp.ExceptionVarBindIncompatibleSyntax;
import com.valtarex.protocols.snmp.SnmpResponse;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class with helper methods to assist the discover NMMs.
 */
public class DiscoverHelper {
    public static final String AVSP_PORT = decode(toChars(""));
    public static final String SNMP_PORT = decode(toChars(""));
    public static final String HTTP_PORT = decode(toChars(""));
    public static final String ASXR_PORT = decode(toChars(""));
    public static final String ASMP_PORT = decode(toChars(""));
    public static final String HTTPS_PORT = decode(toChars(""));
    public static final String AIDP_PORT = decode(toChars(""));

    private static final String[] STRINGS = {
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars(""))
    };

    private static final String PROBE_HOSTS[] = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};
    private static final int TIMEOUT = Integer.getInteger(decode(toChars("")), 2000);

    private static final Pattern PATTERN_MODEL = Pattern.compile(decode(toChars("")));

    private static ThreadLocal probesHolder = new ThreadLocal();

    private DiscoverHelper() {
        // do nothing
    }

    /**
     * Allocate the port probes used by this helper for the current thread. When the caller
     * doesn't need them anymore, it should call {@link #freeResources()} to release them.
     */
    public static void allocateResources() {
        // Port probing is skipped on Windows.
        if (!OS.isWindows()) {
            List probes = new ArrayList();
            for (int i = 0; i < PROBE_HOSTS.length; i++) {
                PortProbe probe = new PortProbe(PROBE_HOSTS[i], i + 1 < PROBE_HOSTS.length);
                probes.add(probe);
            }

            probesHolder.set(probes);
        }
    }

    /**
     * Free any resources utilized by this helper. Every call to this method must be paired with the
     * call to the {@link #allocateResources()} method.
     */
    public static void freeResources() {
        List probes = (List) probesHolder.get();
        if (probes != null) {
            probesHolder.set(null);
            for (Iterator iter = probes.iterator(); iter.hasNext();) {
                PortProbe probe = (PortProbe) iter.next();
                probe.shutdown();
            }
        }
    }

    /**
     * Get NMMs that support discover command from the specified array of NMMs.
     */
    public static List getNmmSupportsDiscover(Nmm[] nmms) {
        List result = new ArrayList();
        if ((nmms != null) && (nmms.length > 0)) {
            for (int i = 0; i < nmms.length; i++) {
                if (nmms[i].isFeatureSupported(STRINGS[43])) {
                    result.add(nmms[i]);
                }
            }
        }
        return Collections.unmodifiableList(result);
    }

    public static List getNmmSupportDiscover(String nmmNames) {
        List nmms = new ArrayList();
        Nmm deferredNmm = null;
        boolean hasDeferredNmm = false;
        if (nmmNames.contains("")) {
            String[] nmmsNames = nmmNames.split("");
            for (String nmmName : nmmsNames) {
                Nmm nmm = NmmService.getInstance().getNmm(STRINGS[9], nmmName);
                if (nmm != null && nmm.isFeatureSupported(STRINGS[7])) {
                    if (nmm.toString().contains(STRINGS[8])) {
                        hasDeferredNmm = true;
                        deferredNmm = nmm;
                    } else {
                        nmms.add(nmm);
                    }

                }
            }
        }

        // The matching NMM is always placed last in the list.
        if (hasDeferredNmm) {
            nmms.add(deferredNmm);
        }

        return Collections.unmodifiableList(nmms);
    }

    public static List getNmmSupportDiscoverForWS(String nmmNames) {
        List nmms = new ArrayList();

        if (nmmNames.contains("")) {
            String[] nmmsNames = nmmNames.split("");

            for (String nmmName : nmmsNames) {
                Nmm nmm = NmmService.getInstance().getNmm(STRINGS[24], nmmName);
                if (nmm != null && nmm.isFeatureSupported(STRINGS[25])) {
                    nmms.add(nmm);
                }
            }
            return Collections.unmodifiableList(nmms);
        }

        Nmm nmm = NmmService.getInstance().getNmm(STRINGS[26], nmmNames);
        if (nmm != null && nmm.isFeatureSupported(STRINGS[23])) {
            nmms.add(nmm);
        }
        return Collections.unmodifiableList(nmms);
    }

    public static List getAllNmmSupportDiscover() {
        List nmms = new ArrayList();

        Nmm[] nmmArr = NmmService.getInstance().getNmms();
        for (int i = 0; i < nmmArr.length; i++) {
            Nmm nmm = nmmArr[i];
            if (nmm != null && nmm.isFeatureSupported(STRINGS[60])) {
                nmms.add(nmm);
            }
        }
        return Collections.unmodifiableList(nmms);
    }

    /**
     * Query the target for its ASXR instance ID
     *
     * @param host       Hostname or IP address of the target device.
     * @param portStates Contains the port states of all ports on the target device that were scanned
     *                   for during the discover operation.
     * @return The target's ASXR instance ID, or <code>null</code> if the target's ASXR instance ID
     * could not be determined.
     */
    public static AsxrId getAsxrId(final String host, final Map portStates) {
        if (portStates.containsKey(STRINGS[30])) {
            return (AsxrId) portStates.get(STRINGS[28]);
        }
        AsxrId result = null;
        if (isPortAvailable(host, STRINGS[27], portStates)) {
            try {
                result = AsxrHelper.getId(host);
            } catch (IOException ioe) {
                // Do nothing
            }
        }

        portStates.put(STRINGS[29], result);
        return result;
    }

    /**
     * Query the target for its AIDP model
     *
     * @param host       Hostname or IP address of the target device.
     * @param portStates Contains the port states of all ports on the target device that were scanned
     *                   for during the discover operation.
     * @return The target's AIDP model
     */
    public static String getAidpModel(final String host, final Map portStates) {
        if (portStates.containsKey(STRINGS[35])) {
            return (String) portStates.get(STRINGS[37]);
        }
        String result = null;

        if (!isPortUnavailable(host, STRINGS[39], portStates)) {
            try {
                AidpSession session = new AidpSession(InetAddress.getByName(host));
                AidpDiscoverInfo[] info = session.discover();
                if (info.length == 1) {
                    Trace.logInfo(STRINGS[38], STRINGS[32] + info[0].getModel());
                    result = "" + info[0].getModel();
                }
            } catch (IOException ioe) {
                Trace.logError(STRINGS[34], STRINGS[33], ioe);
            }
        }

        portStates.put(STRINGS[36], result);
        return result;
    }

    /**
     * Query the target for its sysObjectId via SNMP.
     *
     * @param host       Hostname or IP address of the target device.
     * @param portStates Contains the port states of all ports on the target device that were scanned
     *                   for during the discover operation.
     * @return The target's sysObjectId, or <code>null</code> if the sysObjectId could not be
     * determined.
     */
    public static String getSysObjectIdViaSnmp(final String host, final String snmpCommunity, final Map portStates) {
        if (portStates.containsKey(STRINGS[3])) {
            return (String) portStates.get(STRINGS[6]);
        }
        String result = null;
        if (!isPortUnavailable(host, STRINGS[1], portStates)) {
            SnmpSession session = null;
            try {
                session = new SnmpSession(host, snmpCommunity, false, true);
                result = querySysObjectId(session);
            } catch (NmmOperationException e) {
                Trace.logError(STRINGS[4], STRINGS[2], e);
            } finally {
                try {
                    session.cleanup();
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
        portStates.put(STRINGS[5], result);
        return result;
    }

    /**
     * Query the target for its sysObjectId via ASMP.
     *
     * @param host       Hostname or IP address of the target device.
     * @param portStates Contains the port states of all ports on the target device that were scanned
     *                   for during the discover operation.
     * @return The target's sysObjectId, or <code>null</code> if the sysObjectId could not be
     * determined.
     */
    public static String getSysObjectIdViaAsmp(final String host, final String asmpCommunity, final Map portStates) {
        if (portStates.containsKey(STRINGS[14])) {
            return (String) portStates.get(STRINGS[13]);
        }
        String result = null;
        if (isPortAvailable(host, STRINGS[15], portStates)) {
            SnmpSession session = null;
            try {
                session = new SnmpSession(host, asmpCommunity, true, false);
                result = querySysObjectId(session);
            } catch (NmmOperationException e) {
                Trace.logError(STRINGS[12], STRINGS[10], e);
            } finally {
                try {
                    session.cleanup();
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
        portStates.put(STRINGS[11], result);
        return result;
    }

    /**
     * Query the target for its model via HTTPS.
     *
     * @param host       Hostname or IP address of the target device.
     * @param portStates Contains the port states of all ports on the target device that were scanned
     *                   for during the discover operation.
     * @return The target's model, or <code>null</code> if the model could not be determined.
     */
    public static String getCycladesModelViaHttps(final String host, final Map portStates) {
        if (portStates.containsKey(STRINGS[20])) {
            return (String) portStates.get(STRINGS[21]);
        }
        String result = null;
        if (isPortAvailable(host, STRINGS[18], portStates)) {
            try {
                CycladesHttpsHelper.getContent(host, null, STRINGS[17]);
                String content = CycladesHttpsHelper.getContent(host, null, STRINGS[19]);
                if (content.startsWith(STRINGS[22])) {
                    Matcher m = PATTERN_MODEL.matcher(content);
                    if (m.find()) {
                        result = m.group(1);
                    }
                }
            } catch (NmmOperationException e) {
                // Do nothing
            }
        }

        portStates.put(STRINGS[16], result);
        return result;
    }

    /**
     * Checks if the specified port is available for the specific target.
     *
     * @param host       Hostname or IP address of the target device.
     * @param port       The port to be checked.
     * @param portStates Map that contains discover information
     * @return <code>true</code> If the port is available.
     */
    public static boolean isPortAvailable(final String host, final String port, final Map portStates) {
        updatePortState(host, portStates, port);

        Boolean isPortAvailable =
                (Boolean) portStates.get(STRINGS[44] + Character.toUpperCase(port.charAt(0)) + port.substring(1).toLowerCase());

        return (isPortAvailable == null) ? true : isPortAvailable.booleanValue();
    }

    /**
     * Checks if the specified port is unavailable for the specific target.
     *
     * @param host       Hostname or IP address of the target device.
     * @param port       The port to be checked.
     * @param portStates Map that contains discover information
     * @return <code>true</code> If the port is unavailable.
     */
    public static boolean isPortUnavailable(final String host, final String port, final Map portStates) {
        updatePortState(host, portStates, port);

        Boolean isPortUnavailable =
                (Boolean) portStates.get(STRINGS[31] + Character.toUpperCase(port.charAt(0)) + port.substring(1).toLowerCase());

        return (isPortUnavailable == null) ? false : isPortUnavailable.booleanValue();
    }

    private static void updatePortState(final String host, final Map portStates, final String port) {
        List probes = (List) probesHolder.get();
        if (probes == null) {
            if (!portStates.containsKey(STRINGS[40] + Character.toUpperCase(port.charAt(0)) + port.substring(1).toLowerCase())) {
                PortProbe probe = new PortProbe(port, false);
                probe.checkHost(host);
                storePortState(probe, portStates);
            }
        } else {
            if (!portStates.containsKey(STRINGS[41])) {
                portStates.put(STRINGS[42], null);
                for (Iterator iter = probes.iterator(); iter.hasNext();) {
                    PortProbe probe = (PortProbe) iter.next();
                    probe.checkHost(host);
                }
                for (Iterator iter = probes.iterator(); iter.hasNext();) {
                    PortProbe probe = (PortProbe) iter.next();
                    storePortState(probe, portStates);
                }
            }
        }
    }

    private static void storePortState(final PortProbe probe, final Map portStates) {

        Boolean isPortAvailable = null;
        if (probe.isOpen()) {
            isPortAvailable = Boolean.TRUE;
        } else if (probe.isClosed()) {
            isPortAvailable = Boolean.FALSE;
        }

        String port = probe.getPort();
        portStates.put(STRINGS[0] + Character.toUpperCase(port.charAt(0)) + port.substring(1).toLowerCase(),
                isPortAvailable);

    }

    /**
     * Query the target for its sysObjectId.
     *
     * @param session The SNMP session to use when making the request.
     * @return The target's sysObjectId, or <code>null</code> if the sysObjectId could not be
     * determined.
     */
    private static String querySysObjectId(final SnmpSession session) {
        try {
            VarBindList varBinds = new VarBindList();
            VarBind varBind;
            varBind = new VarBind(STRINGS[56]);
            varBinds.addVarBind(varBind);

            Trace.logInfo(STRINGS[58], STRINGS[51]);
            SnmpResponse response = session.get(varBinds);
            if (response.hasError()) {
                Trace.logError(STRINGS[49], STRINGS[48] + response.getErrorStatus());
            } else {
                Trace.logInfo(STRINGS[45], STRINGS[54]);
                return response.getVarBindList().varbindAt(0).getStringValue();
            }
        } catch (ExceptionInvalidArgument e) {
            Trace.logError(STRINGS[55], STRINGS[59], e);
        } catch (ExceptionUnknownMibName e) {
            Trace.logError(STRINGS[53], STRINGS[50], e);
        } catch (ExceptionVarBindIncompatibleSyntax e) {
            Trace.logError(STRINGS[46], STRINGS[52], e);
        } catch (ExceptionInvalidIndex e) {
            Trace.logError(STRINGS[47], STRINGS[57], e);
        }

        return null;
    }

    static int getTimeout() {
        return TIMEOUT;
    }

    // Converts an encoded string constant into characters for decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
