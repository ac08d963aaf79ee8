/*
 * Builds a UnitSessionStatus for one Unit from a map of session entries supplied with the Nmm.
 * convertUnitSessionStatusData walks the session list, checks each element id string with
 * NmmElemSequence and skips the root. It hands the other entries to addSessionToStatus, which
 * resolves a ConnectionPath from the unit's stored paths and fills a Session from the entry's map.
 * Small getters read each field with MapHelper defaults, and buildConnectors derives connectors
 * from the path ports and the session type. Entries whose path cannot be resolved are dropped
 * without error.
 */
package com.valtarex.dsview.server.util.nmm.mapping;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.unitstatus.Connector;
import com.valtarex.dsview.server.service.unitstatus.Session;
import com.valtarex.dsview.server.service.unitstatus.UnitSessionStatus;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.net.IpAddress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NmmUnitSessionStatusInfo implements DSViewConstantsInterface
{
    Nmm nmm = null;
    Unit unit = null;
    /**
     * The incoming map is kept as given; this class only reads from it.
     */
    Map data = null;
    /**
     * Strings built at class load through toXorChars and xorDecode. The indexes serve as map keys,
     * error texts, a default and session type values.
     */
    private static final String[] encodedStrings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),};

    public NmmUnitSessionStatusInfo(Nmm nmm, Unit unit, Map data)
    {
        this.nmm = nmm;
        this.unit = unit;
        this.data = data;
    }

    public Map getData()
    {
        return data;
    }

    /**
     * Returns null when the session list key is absent. It also returns null when the only entry
     * processed is the root, because the status object is created only on the first non-root
     * entry.
     */
    public UnitSessionStatus convertUnitSessionStatusData()
            throws NmmOperationException
    {
        int debug = Handler.dp;
        NmmUnitInfo nmmUnitInfo = new NmmUnitInfo(nmm, unit);
        // createEmptySessionStatus returns null, so usStatus stays null until the first non-root
        // entry.
        UnitSessionStatus usStatus = createEmptySessionStatus();
        List nsSessions = (List) data.get(encodedStrings[16]);
        if (nsSessions == null) {
            return null;
        }
        for (Iterator i = nsSessions.iterator(); i.hasNext();) {
            Map nsSession = (Map) i.next();
            // Each list entry is a map holding an element id string and a nested map of user
            // session fields. The casts throw ClassCastException on other types.
            String elemIdStr = (String) nsSession.get(encodedStrings[12]);
            Map userSessionStatus = (Map) nsSession
                    .get(encodedStrings[13]);
            NmmElemSequence elemSeq = new NmmElemSequence(elemIdStr);
            // An id that fails validation aborts the whole conversion: the error is shown against
            // the Nmm and thrown, so sessions already added are not returned.
            if (!elemSeq.isValid()) {
                String ambId = encodedStrings[17] + elemIdStr + encodedStrings[15];
                DebugHelper.showErrorMsg(nmm, encodedStrings[14], ambId);
                throw new NmmOperationException(ambId);
            }
            // the root element is skipped
            if (!elemSeq.isRoot()) {
                if (usStatus == null) {
                    usStatus = new UnitSessionStatus(unit.getOid());
                }
                addSessionToStatus(usStatus, nmmUnitInfo, elemSeq,
                        userSessionStatus);
            }
            // When Handler.dp is nonzero, only the first list entry is processed.
            if (debug != 0) {
                break;
            }
        }
        return usStatus;
    }

    private UnitSessionStatus createEmptySessionStatus()
    {
        return null;
    }

    private void addSessionToStatus(
            UnitSessionStatus usStatus,
            NmmUnitInfo nmmUnitInfo,
            NmmElemSequence elemSeq,
            Map userSessionStatus)
            throws NmmOperationException
    {
        // Paths are fetched again for every session, and the sequence's element ids pick the
        // matching path.
        List connPaths = nmmUnitInfo.getConnPathsFromDbase();
        ConnectionPath path = NmmElemHelper.getConnectionPath(connPaths,
                elemSeq.getElementIds());
        Session s = new Session();
        // When no path matches, the Session built above is discarded and usStatus is unchanged.
        if (path == null) {
            return;
        }
        s.setConnectionPath(path);
        s.setControlUnitOid(unit.getOid());
        // The raw type string is kept for buildConnectors, while the Session gets the value mapped
        // by MappingConstantsHelper.
        String ndcpSessionType = getSessionType(userSessionStatus);
        s.setSessionType(MappingConstantsHelper
                .mapSessionConnectorType(ndcpSessionType));
        s.setConnectors(buildConnectors(path, ndcpSessionType));
        s.setId(getId(userSessionStatus));
        s.setMode(MappingConstantsHelper
                .mapSessionModeForResourceString(getMode(userSessionStatus)));
        s.setOwner(getOwner(userSessionStatus));
        s.setUserName(getUserName(userSessionStatus));
        s.setStartTime(getStartTime(userSessionStatus));
        s.setPort(getPort(userSessionStatus));
        s.setSwitchChannel(getSwitchChannel(userSessionStatus));
        s.setPreemptionLevel(getPreemptionLevel(userSessionStatus));
        s.setIpAddress(getIpAddress(userSessionStatus));
        usStatus.addSession(s);
    }

    private Integer getPort(Map userSessionStatus)
            throws NmmOperationException
    {
        return MapHelper.getMapValueAsInteger(userSessionStatus,
                encodedStrings[10], new Integer(0));
    }

    private String getId(Map userSessionStatus)
            throws NmmOperationException
    {
        return MapHelper.getMapValueAsString(userSessionStatus,
                encodedStrings[11], "");
    }

    private IpAddress getIpAddress(Map userSessionStatus)
            throws NmmOperationException
    {
        // An absent key gives an empty string. If the IpAddress constructor throws, the error is
        // logged through Trace and null is returned instead of failing the session.
        String ipInfo = MapHelper.getMapValueAsString(userSessionStatus,
                encodedStrings[0], "");
        IpAddress ipAddress = null;
        try {
            ipAddress = new IpAddress(ipInfo);
        }
        catch (Exception e) {
            Trace.logError(encodedStrings[1], encodedStrings[2] + e);
        }
        return ipAddress;
    }

    private Integer getSwitchChannel(Map userSessionStatus)
            throws NmmOperationException
    {
        return MapHelper.getMapValueAsInteger(userSessionStatus,
                encodedStrings[3], new Integer(0));
    }

    /**
     * The default passed to MapHelper is a table string rather than an empty one, and
     * buildConnectors compares the result against the session type strings.
     */
    private String getSessionType(Map userSessionStatus)
            throws NmmOperationException
    {
        return MapHelper.getMapValueAsString(
                userSessionStatus, encodedStrings[19], encodedStrings[18]);
    }

    private String getMode(Map userSessionStatus)
            throws NmmOperationException
    {
        return MapHelper.getMapValueAsString(userSessionStatus,
                encodedStrings[21], "");
    }

    private String getOwner(Map userSessionStatus)
            throws NmmOperationException
    {
        return MapHelper.getMapValueAsString(userSessionStatus,
                encodedStrings[20], "");
    }

    private String getUserName(Map userSessionStatus)
            throws NmmOperationException
    {
        return MapHelper.getMapValueAsString(userSessionStatus,
                encodedStrings[22], "");
    }

    /**
     * The default for a missing start time is -1, as it is for preemption level below; port and
     * switch channel default to 0.
     */
    private long getStartTime(Map userSessionStatus)
            throws NmmOperationException
    {
        return MapHelper.getMapValueAsLong(userSessionStatus,
                encodedStrings[23], new Long(-1));
    }

    private int getPreemptionLevel(Map userSessionStatus)
            throws NmmOperationException
    {
        return MapHelper.getMapValueAsInteger(userSessionStatus,
                encodedStrings[4], new Integer(-1));
    }

    /**
     * The type checks are separate ifs on the same string, so at most one matches when the table
     * strings differ. ndcpSessionType must be non-null, and ports of 0 or less add nothing.
     */
    private List buildConnectors(ConnectionPath path, String ndcpSessionType)
    {
        List result = new ArrayList();
        int user = path.getUserSidePort();
        int target = path.getCascadeDevicePort();
        String rip = path.getRip();
        // For this type and the one at index 9, both user and target ports become connectors; the
        // other three types add only the user port.
        if (ndcpSessionType.equals(encodedStrings[6])) {
            if (user > 0) {
                result.add(new Connector(1,
                        String.valueOf(user)));
            }
            if (target > 0) {
                result.add(new Connector(1,
                        String.valueOf(target)));
            }
        }
        if (ndcpSessionType.equals(encodedStrings[9])) {
            if (user > 0) {
                result.add(new Connector(
                        5,
                        String.valueOf(user)));
            }
            if (target > 0) {
                result.add(new Connector(
                        5,
                        String.valueOf(target)));
            }
        }
        if (ndcpSessionType.equals(encodedStrings[7])) {
            if (user > 0) {
                result.add(new Connector(
                        3, String
                        .valueOf(user)));
            }
        }
        if (ndcpSessionType.equals(encodedStrings[5])) {
            if (user > 0) {
                result.add(new Connector(6,
                        String.valueOf(user)));
            }
        }
        if (ndcpSessionType.equals(encodedStrings[8])) {
            if (user > 0) {
                result.add(new Connector(8,
                        String.valueOf(user)));
            }
        }
        // A non-null rip adds one more connector, but only when the user port is positive. For
        // example, user 4, target 0, the type at index 6 and a rip set give Connector(1, "4") and
        // then Connector(2, rip).
        if (rip != null) {
            if (user > 0) {
                result.add(new Connector(2, rip));
            }
        }
        return result;
    }
    
    /**
     * For input shorter than two chars, the first char is XORed with a constant; longer input
     * passes through unchanged.
     */
    private static char[] toXorChars(String input){
    	char[] initChars = input.toCharArray();
    	if(initChars.length < 2)
    	initChars[0] = (char)(initChars[0] ^ 16);
    	return initChars;
    }
    
    /**
     * Each char is XORed in place with one of five constants chosen by index mod 5, and the
     * interned String is returned.
     */
    private static String xorDecode(char[] encodeChars){
    	int len = encodeChars.length;
    	for(int k = 0; k< len; k++){
    		int temp = k%5;
    		switch(temp){
    		case 0: encodeChars[k] = (char)(encodeChars[k] ^ 69);break;
    		case 1: encodeChars[k] = (char)(encodeChars[k] ^ 104);break;
    		case 2: encodeChars[k] = (char)(encodeChars[k] ^ 86);break;
    		case 3: encodeChars[k] = (char)(encodeChars[k] ^ 47);break;
    		default: encodeChars[k] = (char)(encodeChars[k] ^ 16);break;
    		}
    	}
    	String decodeStr = new String(encodeChars);
    	return decodeStr.intern();
    }
}
