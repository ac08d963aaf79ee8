/*
 * Implements the UMG session service: address checks, lookup of the DSView server IP recorded for
 * a client, and reservation and confirmation of proxy sessions. Reservation and confirmation need
 * the UMG proxy server to be started and hand off to UmgProxyService. The static client-to-server
 * map is shared: addClientServerIP and removeClientServerIP change it, getDsviewIP reads it, and
 * UMGClientServerHouseKeeper prunes old entries through getClientServerMap. doSession separately
 * walks a unit's connections up to an appliance and queues that appliance's status as a hint.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.UMGSPSessionService;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.StatusFeatureInterface;
import com.valtarex.dsview.server.service.proxy.UmgProxyServer;
import com.valtarex.dsview.server.service.proxy.UmgProxyService;
import com.valtarex.dsview.server.service.unitstatus.UnitStatusService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UMGSPSessionServiceImpl implements UMGSPSessionService {

    private NmmApi nmmApi;

    /**
     * Keyed by client IP; a ConcurrentHashMap, so the housekeeping thread can remove entries while
     * other threads use the map.
     */
    private static Map<String, ClientServerIPVO> clientServerIPs = new ConcurrentHashMap<String, ClientServerIPVO>();
    
    public UMGSPSessionServiceImpl(NmmApi nmmApi) {
        this.nmmApi = nmmApi;
    }

    @Override
    public boolean isProxied(String clientIP, String serverIP) throws DSViewException {
        try {
            InetAddress.getByName(clientIP);
            InetAddress.getByName(serverIP);
            return false;
        } catch (UnknownHostException uhe) {
            Logger.getLogger(UMGSPSessionServiceImpl.class.getName()).log(Level.SEVERE, null, uhe);
            throw new DSViewException(strings[1]);
        }
    }

    @Override
    public String getDsviewIP(String clientIP) throws DSViewException {
        // A client with no entry gets a DSViewException with code 1001, including one the
        // housekeeper pruned after a day.
        if (clientServerIPs.containsKey(clientIP)) {
            return clientServerIPs.get(clientIP).getServerIP();
        }
        throw new DSViewException(strings[2], 1001);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public Map requestSesssionReservation(Map params) throws DSViewException {
        // Refuses with code 1021 before reading any parameter when the proxy server is not
        // running.
        if (!UmgProxyServer.isStarted()) {
            throw new DSViewException(strings[14], 1021);
        }

        // get requested sessions
        boolean[] sessions = (boolean[]) params.get(strings[15]);
        // The port arrives as a string and is parsed with Integer.parseInt in the call below, so a
        // missing or non-numeric value throws NumberFormatException instead of a DSViewException.
        String proxyPort = (String) params.get(strings[16]);

        // get ip
        String ip = (String) params.get(strings[9]);

        String userName = (String) params.get(strings[12]);
        long oid;
        try {
            // Turns the user name into its oid; a database error is reported as code 1021 with the
            // name in the message.
            oid = User.findByName(userName).getOid();
        } catch (SQLException e) {
            throw new DSViewException(strings[11] + userName + strings[10], 1021);
        }

        // The session flags and timeSlice are passed on as given.
        Integer timeSlice = (Integer) params.get(strings[13]);
        return UmgProxyService.requestSessionReservation(ip, oid, userName, Integer.parseInt(proxyPort), sessions, timeSlice);
    }

    @Override
    public boolean confirmSesssionReservation(Map params) throws DSViewException {
        if (!UmgProxyServer.isStarted()) {
            throw new DSViewException(strings[3], 1021);
        }

        String sessionId = (String) params.get(strings[8]);
        // get ip
        String ip = (String) params.get(strings[4]);

        // get port numbers
        int[] ports = (int[]) params.get(strings[7]);

        Unit u;
        try {
            // The unit must be found by its IP, and its certificate's X.509 form goes with the
            // session ID and ports to the proxy service. No unit, or an SQLException, both give
            // code 1021.
            u = Unit.findByIpAddress(ip);
            if (u == null)
                throw new DSViewException(strings[6], 1021);
            return UmgProxyService.confirmSessionReservation(sessionId, ip, ports, u.getCertificate().getX509Certificate());
        } catch (SQLException e) {
            Logger.getLogger(UMGSPSessionServiceImpl.class.getName()).log(Level.SEVERE, null, e);
            throw new DSViewException(strings[5], 1021);
        }
    }

    /**
     * Adds the server entry for a client IP unless one is already present.
     * 
     * @param ip
     * @param cServerIPs
     */
    public static void addClientServerIP(String ip, ClientServerIPVO cServerIPs) {
        if (!clientServerIPs.containsKey(ip)) {
            clientServerIPs.put(ip, cServerIPs);
        }
    }

    public static void removeClientServerIP(String ip) {
        clientServerIPs.remove(ip);
    }

    /**
     * Returns the static map itself, so callers' changes, such as the housekeeper's removals,
     * apply to the service's data.
     */
    public static Map<String, ClientServerIPVO> getClientServerMap() {
        return clientServerIPs;
    }
    
    /**
     * Starts from a fresh load of the unit and follows the user-side unit of each target-side
     * connection until an appliance is reached. It then adds that appliance's status information,
     * taken from the owner's status feature, as a hint to UnitStatusService. A unit that is
     * already an appliance ends the loop at once.
     */
    public static void doSession(Unit unit, Nmm owner) throws SQLException, NmmOperationException {

        // walk up the user-side connections until an appliance is reached
        Unit u = Unit.find(unit.getOid());

        boolean unitFound = false;
        do {
            if (!u.isAppliance()) {
                u = UnitConnection.findByTargetSideUnit(u).getUserSideUnit();
            }
            if (u.isAppliance()) {
                unitFound = true;
            }
        } while (!unitFound);

        StatusFeatureInterface feature = (StatusFeatureInterface) owner.getFeatureInterface(strings[0]);

        UnitStatusService.addHint(feature.getStatusInformation(u));
    }
    
    /**
     * Returns the string's characters; when the array is shorter than two, the first character is
     * XORed with a fixed value.
     */
    private static char[] toChars(String str) {
        char []c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x6b;
        }
        return c;
    }
    
    /**
     * XORs each character in place with a five-value key picked by index modulo 5, then returns
     * the interned string.
     */
    private static String decodeString(char[] c) {
        char []buffer = c;
        final char[] keys={110, 58, 54, 90, 107};
        int len = buffer.length;
        for (int i=0; i < len; ++i) {
            buffer[i] ^= keys[i%5];
        }
        return new String(buffer).intern();
    }
    
    /**
     * Built once at class load; the methods read entries by position, so the order must not
     * change.
     */
    private static final String[] strings = new String[] {
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
    };         
}
