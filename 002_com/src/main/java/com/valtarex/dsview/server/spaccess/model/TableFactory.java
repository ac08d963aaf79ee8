/*
 * Builds the package's model objects, whose constructors and setters are package-private, so code
 * outside the package obtains them through these static methods. Each method creates a fresh
 * object, fills its fields from the arguments or the current clock, and returns it. Arrays, maps
 * and the certificate are stored as passed; only the block's port texts are converted, by
 * parsePorts.
 */
package com.valtarex.dsview.server.spaccess.model;

import com.valtarex.dsview.server.spaccess.relay.NetWork;

import java.security.cert.Certificate;
import java.util.Map;

public class TableFactory {

    public static PortState createPortState(String port, int allocatedNum, NetWork network, Map<String, UserSession> sessions, int isHttps, int listen) {
        PortState portState = new PortState();
        portState.setPort(port);
        portState.setAllocated_num(allocatedNum);
        portState.setNetwork(network);
        portState.setSessions(sessions);
        portState.setIsHttps(0);
        portState.setListen(listen);
        // lastStopTime starts at 0, not at the current time.
        portState.setLastStopTime(0L);
        return portState;
    }

    public static RelayInfo createRelayInfo(String relayID, NetWork network, String sessionID) {
        RelayInfo relayInfo = new RelayInfo();
        relayInfo.setRelayID(relayID);
        relayInfo.setNetwork(network);
        relayInfo.setSessionID(sessionID);
        return relayInfo;
    }

    public static UserSession createUserSession(String sessionID, String clientIp, String userName,
            int[] localPorts, int[] umgPorts, String umgIp, boolean[] ssl, Certificate cer, int sessionTimeOut) {
        UserSession userSession = new UserSession();
        userSession.setSessionID(sessionID);
        userSession.setCer(cer);
        userSession.setClientIp(clientIp);
        userSession.setLocalPorts(localPorts);
        userSession.setSsl(ssl);
        userSession.setUmgIp(umgIp);
        userSession.setUmgPorts(umgPorts);
        userSession.setUserName(userName);
        // A new session starts with its activity time set to now and state 0, which is
        // UserSession.NOCOMPLETE.
        userSession.setLastActTime(System.currentTimeMillis());
        userSession.setState(0);
        userSession.setSessionTimeOut(sessionTimeOut);
        return userSession;
    }

    public static BlockedPort createBlockedPort(String blockedID, String[] ports, long seconds, String clientIp, String userName, boolean[] isSSL, int sessionTimeOut) {
        BlockedPort blockedPort = new BlockedPort();
        blockedPort.setBlockedID(blockedID);
        blockedPort.setPorts(parsePorts(ports));
        // One clock reading feeds both timestamps, so the expiry lies exactly the given seconds
        // after the block time, e.g. seconds = 300 gives expireTime = blockTime + 300000; a
        // negative value gives an expiry already in the past.
        long now = System.currentTimeMillis();
        blockedPort.setBlockTime(now);
        blockedPort.setClientIp(clientIp);
        blockedPort.setExpireTime(now + seconds * 1000);
        blockedPort.setUserName(userName);
        blockedPort.setIsSSL(isSSL);
        blockedPort.setSessionTimeOut(sessionTimeOut);
        return blockedPort;
    }

    /**
     * Converts each port text with Integer.parseInt, so a non-numeric entry throws
     * NumberFormatException and stops the creation; a null array gives null ports and an empty
     * array an empty one.
     */
    private static int[] parsePorts(String[] portsStr) {
        if (null != portsStr) {
            int[] ports = new int[portsStr.length];
            for (int i = 0; i < portsStr.length; ++i) {
                ports[i] = Integer.parseInt(portsStr[i]);
            }
            return ports;
        }
        return null;
    }
}
