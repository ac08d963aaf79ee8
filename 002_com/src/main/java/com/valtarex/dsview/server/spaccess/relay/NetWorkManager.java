/*
 * Manages one shared thread pool and the lifecycle of relays, user sessions and their listening
 * ports. init must run before any startThread call, because the executor field is null until then,
 * and destroy sets it back to null. startRelay builds a SocketRelay, registers it in the relay
 * table under the session ID, copies the assigned relay ID back onto the relay and submits it to
 * the pool. closeSession removes the session, stops its relays, then drives port-close visitors
 * against the port state table until each finishes or a timeout passes. destroy stops every relay
 * and port network before shutting the pool down.
 */
package com.valtarex.dsview.server.spaccess.relay;

import com.valtarex.dsview.server.spaccess.dao.TableService;
import com.valtarex.dsview.server.spaccess.exception.CannotAddException;
import com.valtarex.dsview.server.spaccess.exception.ErrorSecurityModeException;
import com.valtarex.dsview.server.spaccess.exception.NotFoundException;
import com.valtarex.dsview.server.spaccess.exception.RepeatListeningException;
import com.valtarex.dsview.server.spaccess.model.RelayInfo;
import com.valtarex.dsview.server.spaccess.model.UserSession;
import com.valtarex.dsview.server.spaccess.porthandle.CloseSession_PortStateHandleVisitor;
import com.valtarex.dsview.server.spaccess.utils.Logger;
import com.valtarex.dsview.server.spaccess.utils.ProxyInfo;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetWorkManager {

	static Logger logger = Logger.getLogger(NetWorkManager.class);

	private static ExecutorService executor;

	private static final String[] messages = { decodeToString(decodeToChars("")),
			decodeToString(decodeToChars("")),
			decodeToString(decodeToChars("")),
			decodeToString(decodeToChars("")),
			decodeToString(decodeToChars("")),
			decodeToString(decodeToChars("")),
			decodeToString(decodeToChars("")) };

	public static void init() {
		int corePoolSize = ProxyInfo.getCorePoolSize();
		int maxPoolSize = ProxyInfo.getMaxPoolSize();
		int keepAliveTime = ProxyInfo.getKeepAliveTime();
		int blockingQueueSize = ProxyInfo.getBlockingQueueSize();
		// keepAliveTime is read as seconds. With CallerRunsPolicy, once all maxPoolSize threads
		// are busy and the queue of blockingQueueSize tasks is full, the submitting thread runs
		// the task itself, so submissions are never rejected but the caller may block for the
		// task's whole run.
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(blockingQueueSize), new ThreadPoolExecutor.CallerRunsPolicy());
	}
	public static void startThread(Runnable r){
		logger.trace(messages[6]);
		// submit wraps r in a Future that is discarded here, so an exception thrown by r is caught
		// inside that Future and never reaches this method.
		executor.submit(r);
	}
	public static void destroy() {
		// Networks are stopped before shutdown so their pool tasks can finish. shutdown lets
		// queued tasks run but accepts no new ones. After the field is nulled, startThread throws
		// NullPointerException until init runs again.
		stopAllNetworks();
		if( !executor.isShutdown()) {
			executor.shutdown();
		} 
		executor = null;
		
	}

	public static void startRelay(ConnectionInfo target, UserSession userSession, Socket clientSocker) 
			throws CannotAddException {
		userSession.updateLastActTime();
		SocketRelay network = RelayFactory.createRelay(target, clientSocker);
		
		RelayInfo relayInfo = TableService.getRelayInfoDAO().addRelayInfo(network,
				userSession.getSessionID());
		// The ID must be set before the thread starts, because SocketRelay.startRelaying looks
		// itself up in the relay table by this ID.
		network.setRelayID(relayInfo.getRelayID());
		NetWorkManager.startThread(network);		
	}

	public static void stopRelay(RelayInfo relayInfo) {
		NetWork networkThread = relayInfo.getNetwork();
		networkThread.stop();
	}

	public static void closeSession(UserSession userSession) {
		try {
			// Removing the session first makes closeSession run once per session. A second call
			// for the same session gets NotFoundException and returns before touching relays or
			// ports.
			TableService.getUserSessionDAO().removeUserSession(userSession.getSessionID());
		} catch (NotFoundException e) {
			logger.info(messages[3]);
			return;
		}
		logger.info(messages[2] + userSession);

		int[] localPorts = userSession.getLocalPorts();

		List<RelayInfo> relayInfos = TableService.getRelayInfoDAO()
				.getRelayInfosByUserSessionID(userSession.getSessionID());

		for (RelayInfo relayInfo : relayInfos) {
			stopRelay(relayInfo);
		}

		closePorts(localPorts, userSession);
	}

	/**
	 * Creates one visitor per port and, on each pass, hands every remaining visitor to the port
	 * state table. Results -1, 1 and any unlisted code drop the visitor. Code 2 also stops the
	 * network the visitor reports. Code 3 keeps it for the next pass. For ports 5000 and 5001: if
	 * 5001 returns 3 and 5000 returns 1, only the 5001 visitor remains for pass two.
	 */
	private static void closePorts(int ports[], UserSession userSession) {
		long startTime = System.currentTimeMillis();
		List<CloseSession_PortStateHandleVisitor> visitors = new ArrayList<CloseSession_PortStateHandleVisitor>(
				ports.length);
		for (int port : ports) {
			CloseSession_PortStateHandleVisitor v = new CloseSession_PortStateHandleVisitor(
					String.valueOf(port), userSession);
			visitors.add(v);
		}

		while (visitors.size() > 0) {
			// Iterating from the end means remove(i) only shifts entries that were already handled
			// in this pass.
			for (int i = visitors.size() - 1; i >= 0; i--) {
				CloseSession_PortStateHandleVisitor visitor = visitors.get(i);
				visitor = (CloseSession_PortStateHandleVisitor) TableService.getPortStateDAO().handle(
						visitor);
				switch (visitor.getResultCode()) {
				case -1:
					visitors.remove(i);
					break;
				case 1:
					visitors.remove(i);
					break;
				case 2:
					visitor.getNetwork().stop();
					visitors.remove(i);
					break;
				case 3:
					// result code 3 keeps the visitor for another pass
					break;
				default:
					visitors.remove(i);
				}
			}

			// The timeout is checked once per full pass, in milliseconds since closePorts began.
			// Visitors still left when it is exceeded are abandoned.
			long wastedTime = System.currentTimeMillis() - startTime;

			if (wastedTime > ProxyInfo.confirmCheckTimeout()) {
				logger.error(messages[5]);
				break;
			}
		}
	}

	public static void startSession(UserSession userSession) 
			throws ErrorSecurityModeException, RepeatListeningException {
		logger.info(messages[4] + userSession);
		PortConfirmer confirmer = new PortConfirmer(userSession);
		confirmer.handle();
	}

	/**
	 * The two loops are independent. A null relay map is logged and skipped without preventing the
	 * port networks from being stopped, and entries whose network is null are skipped.
	 */
	private static void stopAllNetworks() {
		// stop all networkthreads
		List<RelayInfo> infos = null;
		Map<String, RelayInfo> allRelayInfos = TableService.getRelayInfoDAO().getAllRelayInfo();
		if (allRelayInfos == null) {
			logger.error(messages[0]);
		} else {
			for (Map.Entry<String, RelayInfo> entry : allRelayInfos.entrySet()) {
				RelayInfo info = entry.getValue();
				NetWork networkThread = info.getNetwork();

				if (networkThread != null) {
					networkThread.stop();
				}
			}
		}

		// stop all portconfirmer sockets
		List<String> ports = TableService.getPortStateDAO().getAllPort();
		if (ports == null) {
			logger.error(messages[1]);
		} else {
			for (String p : ports) {
				NetWork network = TableService.getPortStateDAO().getNetWork(p);
				if (network != null) {
					network.stop();
				}
			}
		}
	}
	// XOR-decodes the entries of the message table
	private static char[] decodeToChars(String encoded) {
		char cs[] = encoded.toCharArray();
		if(cs.length < 2 )
			cs[0] = (char)(cs[0] ^ (char)(0x56));
		return cs;
	}
	/**
	 * Each char is XORed in place with a key chosen by its position mod 5, so positions 0 and 5
	 * share a key. The result is interned.
	 */
	private static String decodeToString(char cs[]) {
		int pos;
		for( pos = 0; cs.length > pos; ++pos )
			cs[pos] = (char)(cs[pos]^(char)(  (pos%5)==0 ? 0x69 :  
												  (pos%5)==1 ? 0x57 : 
												     (pos%5)==2 ? 0x53 : 
												        (pos%5)==3 ? 0x6e :  
												           0x56 ));
		return (new String(cs)).intern();
	}
}
