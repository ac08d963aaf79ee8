/*
 * Listens on one proxy port and hands each accepted client to NetWorkManager.startRelay, with a
 * target taken from the client's session. run opens the listening socket through the port-state
 * DAO and loops on accept until stop sets the flag and passes the socket to a
 * CloseListenSocketVisitor. A client is admitted only when the port's state holds a session for
 * its address that lists this port among its local ports.
 */
package com.valtarex.dsview.server.spaccess.relay;

import com.valtarex.dsview.server.spaccess.dao.TableService;
import com.valtarex.dsview.server.spaccess.exception.CannotAddException;
import com.valtarex.dsview.server.spaccess.model.PortState;
import com.valtarex.dsview.server.spaccess.model.UserSession;
import com.valtarex.dsview.server.spaccess.porthandle.CloseListenSocketVisitor;
import com.valtarex.dsview.server.spaccess.porthandle.CreateListenSocketVisitor;
import com.valtarex.dsview.server.spaccess.porthandle.PortVisitor;
import com.valtarex.dsview.server.spaccess.utils.Logger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The listening side of a proxy port: it accepts the clients of the sessions that the port
 * serves and starts a relay from each to the session's target on the same place of its ports.
 */
class RelayEndpoint implements NetWork {
	static Logger logger = Logger.getLogger(RelayEndpoint.class);
	private final boolean ssl;
	private final String port;
	/**
	 * These fields are volatile because run and stop work on different threads: stop reads the
	 * socket that run stored, and run reads the flag that stop sets.
	 */
	private volatile ServerSocket serverSocket;
	private volatile boolean stopped;

	RelayEndpoint(boolean isSSL, String port) {
		this.ssl = isSSL;
		this.port = port;
	}

	public boolean isSSL() {
		return ssl;
	}

	public void setRelayID(String id) {
	}

	public void run() {
		CreateListenSocketVisitor create = (CreateListenSocketVisitor) TableService.getPortStateDAO()
				.handle(new CreateListenSocketVisitor(port, ssl));
		serverSocket = create.getServerSocket();
		if (create.getResultCode() <= 0 || serverSocket == null) {
			return;
		}
		while (!stopped) {
			Socket client;
			try {
				// This blocks until a client connects; any IOException, including the one accept
				// throws once the socket is closed, ends the loop.
				client = serverSocket.accept();
			} catch (IOException e) {
				break;
			}
			UserSession session = findSession(client.getInetAddress().getHostAddress());
			int index = session == null ? -1 : indexOfPort(session);
			// A client without a session on this port is closed at once, and the loop goes on.
			if (index < 0) {
				close(client);
				continue;
			}
			ConnectionInfo target = new ConnectionInfo();
			target.setHost(session.getUmgIp());
			// Local and target ports pair by position: with local ports {5900, 5901}, target ports
			// {3900, 3901} and this port "5901", the index is 1 and the relay goes to 3901.
			target.setPort(session.getUmgPorts()[index]);
			target.setCertificate(session.getCer());
			target.setSSL(ssl);
			try {
				NetWorkManager.startRelay(target, session, client);
			} catch (CannotAddException e) {
				logger.error(e);
				close(client);
			}
		}
	}

	public void stop() {
		stopped = true;
		TableService.getPortStateDAO().handle(new CloseListenSocketVisitor(port, serverSocket));
	}

	/** The session that the port serves for the client address, or null. */
	private UserSession findSession(final String clientIp) {
		// A one-element array carries the result out of the anonymous visitor, which can capture
		// only final locals; it stays null if handle is never called.
		final UserSession[] found = new UserSession[1];
		TableService.getPortStateDAO().handle(new PortVisitor(port) {
			protected boolean handle(PortState portState) {
				found[0] = portState.getSessions() == null ? null : portState.getSessions().get(clientIp);
				return true;
			}
		});
		return found[0];
	}

	private int indexOfPort(UserSession session) {
		int[] ports = session.getLocalPorts();
		// Stopping at the shorter of the two arrays keeps the index valid for both.
		for (int i = 0; i < ports.length && i < session.getUmgPorts().length; i++) {
			if (String.valueOf(ports[i]).equals(port)) {
				return i;
			}
		}
		return -1;
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
