/*
 * Static entry point that wires the DAOs to the shared PortRegistry and runs port reservation.
 * Until init runs, and again after destroy, the DAO getters return null and startBlock has no
 * policy factory. startBlock picks ports with a new PickMonkey and starts each one through a
 * visitor. It records a BlockedPort only when every start succeeds. The release paths stop ports
 * one at a time through StopBlockVisitor and may shut down their NetWork.
 */
package com.valtarex.dsview.server.spaccess.dao;

import com.valtarex.dsview.server.spaccess.exception.CannotAddException;
import com.valtarex.dsview.server.spaccess.exception.NoEnoughPortExcepion;
import com.valtarex.dsview.server.spaccess.model.BlockedPort;
import com.valtarex.dsview.server.spaccess.model.UserSession;
import com.valtarex.dsview.server.spaccess.porthandle.StartBlockVisitor;
import com.valtarex.dsview.server.spaccess.porthandle.StopBlockVisitor;
import com.valtarex.dsview.server.spaccess.relay.NetWork;
import com.valtarex.dsview.server.spaccess.utils.Logger;
import com.valtarex.dsview.server.spaccess.utils.ProxyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The spport dao
 * 
 * 
 */
public class TableService {
	private static RelayInfoDAO relayInfoDAO;
	private static PortStateDAO portStateDAO;
	private static BlockedPortDAO blockedPortDAO;
	private static UserSessionDAO userSessionDAO;
	private static PolicyFactory policyFactory;

	private TableService() {
	}

	static Logger logger = Logger.getLogger(TableService.class);

	public static PortStateDAO getPortStateDAO() {
		return portStateDAO;
	}

	public static BlockedPortDAO getBlockedPortDAO() {
		return blockedPortDAO;
	}

	public static RelayInfoDAO getRelayInfoDAO() {
		return relayInfoDAO;
	}

	public static UserSessionDAO getUserSessionDAO() {
		return userSessionDAO;
	}

	static public void init(List<Integer> portsNum, PolicyFactory policyFactory) {
		portStateDAO = new PortStateDAO();
		blockedPortDAO = new BlockedPortDAO();
		relayInfoDAO = new RelayInfoDAO();
		userSessionDAO = new UserSessionDAO();
		// The registry is set up before allocatePortState, which writes the new port records into
		// it.
		PortRegistry.init();
		portStateDAO.allocatePortState(portsNum);
		TableService.policyFactory = policyFactory;
	}

	static public void destroy() {
		policyFactory = null;
		PortRegistry.clear();
		portStateDAO = null;
		blockedPortDAO = null;
		relayInfoDAO = null;
		userSessionDAO = null;
	}

	public static BlockedPort startBlock(String clientIP, long timeOut,
			String username, long blockPortExpiredMs, boolean[] bAllocateSSL,
			int max_allocated_num) throws NoEnoughPortExcepion,
			CannotAddException {
		final PickMonkey monkey = new PickMonkey(policyFactory);
		// The client IP serves as the session id, so ports whose sessions already hold that IP are
		// skipped.
		final String[] ports = monkey.pickPorts(clientIP, bAllocateSSL);
		if (!allPortsStarted(bAllocateSSL, ports)) {
			// null means a port failed to start; the ports started earlier in this call have
			// already been stopped again.
			return null;
		}
		BlockedPort bp = blockedPortDAO.addBlockedPort(ports,
				blockPortExpiredMs, clientIP, timeOut, username,
				bAllocateSSL, max_allocated_num);
		return bp;
	}

	private static boolean allPortsStarted(boolean[] isSsl, String[] ports) {
		List<StartBlockVisitor> visitors = new ArrayList<StartBlockVisitor>();
		for (int i = 0; i < ports.length; i++) {
			StartBlockVisitor v = null;
			// True flags pass 2 and false flags pass 1 to StartBlockVisitor; a result code above
			// zero counts as started.
			if (isSsl[i]) {
				v = new StartBlockVisitor(ports[i], 2);
			} else {
				v = new StartBlockVisitor(ports[i], 1);
			}
			v = (StartBlockVisitor) portStateDAO.handle(v);
			int result = v.getResultCode();
			if (result > 0) {
				visitors.add(v);
			} else {
				// On the first failure only the ports already started are rolled back; the failing
				// port is not in the list.
				stopStartedPorts(visitors);
				return false;
			}
		}

		return true;
	}

	private static void stopStartedPorts(final List<StartBlockVisitor> visitors) {
		for (StartBlockVisitor visitor : visitors) {
			stopBlockPortHandle(visitor.getPort());
		}
	}

	public static void decreasePortstateAlloNum(int[] ports) {
		// A null array is ignored; each int port is turned into the registry's string key, e.g.
		// 5001 into "5001".
		if (null != ports) {
			for (int i = 0; i < ports.length; i++) {
				String portNameString = String.valueOf(ports[i]);
				stopBlockPortHandle(portNameString);
			}
		}
	}

	public static void stopBlockPortHandle(String portNameString) {
		StopBlockVisitor stopBlockVisitor;
		stopBlockVisitor = new StopBlockVisitor(portNameString);
		portStateDAO.handle(stopBlockVisitor);
		NetWork nw = stopBlockVisitor.getNetwork();
		// Result code 2 stops the port's network at once; codes other than 2 and 3 leave it
		// running.
		if (stopBlockVisitor.getResultCode() == 2) {
			nw.stop();
		}
		// result code 3: stop the network only after the socket creation timeout
		if (stopBlockVisitor.getResultCode() == 3) {
			try {
				// The sleep blocks the calling thread for the socket creation timeout; an
				// interrupt is only traced, and the network is still stopped.
				Thread.sleep(ProxyInfo.getCreateSocketTimeout());
			} catch (InterruptedException e) {
				logger.trace(encodedTraceText + e.getMessage());
			}
			nw.stop();
		}
	}

	public static void removeExpiredBlocks() {
		BlockedPort bp;
		Map<String, BlockedPort> map = PortRegistry.getBlockedPorts();
		for (Map.Entry<String, BlockedPort> entry : map.entrySet()) {
			bp = entry.getValue();
			// The clock is read for each entry, and an entry expiring exactly now counts as
			// expired; its ports are released before the block record is removed.
			if (System.currentTimeMillis() >= bp.getExpireTime()) {
				decreasePortstateAlloNum(bp.getPorts());
				blockedPortDAO.removeBlockedPort(bp.getBlockedID());
			}
		}
	}

	public static boolean checkSelfPortReserve(BlockedPort bp) {
		BlockedPort blockedPort = bp;
		UserSessionDAO userSessionDAO = getUserSessionDAO();
		// Sessions are looked up by the block's client IP and user name.
		List<UserSession> list = userSessionDAO.getUserSessions(
				blockedPort.getClientIp(), blockedPort.getUserName());
		for (UserSession session : list) {
			int[] blockedPorts = blockedPort.getPorts();
			int[] userSessionPorts = session.getLocalPorts();
			for (int i = 0; i < blockedPorts.length; i++) {
				for (int j = 0; j < userSessionPorts.length; j++) {
					// Any port shared with any of these sessions gives false; e.g. block
					// {5001,5002} against session ports {5002} returns false, and no sessions
					// means true.
					if (blockedPorts[i] == userSessionPorts[j]) {
						return false;
					}
				}
			}
		}
		return true;
	}

	private final static String encodedTraceText = xorToString(toCharArrayPadded(""));

	private static char[] toCharArrayPadded(String tmp) {
		char[] chars = tmp.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 107);
		}
		return chars;
	}

	private static String xorToString(char[] tmp) {
		for (int i = 0, l = tmp.length; i < l; i++) {
			tmp[i] = (char) (tmp[i] ^ (i % 5 == 0 ? 92
					: (i % 5 == 1 ? 77 : (i % 5 == 2 ? 84 : (i % 5 == 3 ? 13
							: 107)))));
		}
		return new String(tmp).intern();
	}
}
