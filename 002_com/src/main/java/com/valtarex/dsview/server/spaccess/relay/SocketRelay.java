/*
 * Carries one proxied connection between an accepted client socket and a target, running as a pool
 * task. run connects to the target over TLS or plain TCP, and if that fails it drops its relay
 * table entry. Otherwise it starts a StreamRelayTask, given the target's output stream, on a
 * second pool thread, while this thread copies target data to the client. closeSockets does its
 * work at most once through the closed flag, whether reached from run's finally or from stop on
 * another thread. setRelayID must be called before run, because the table lookups use that ID.
 */
package com.valtarex.dsview.server.spaccess.relay;

import com.valtarex.dsview.server.service.proxy.UmgProxyServer;
import com.valtarex.dsview.server.spaccess.dao.TableService;
import com.valtarex.dsview.server.spaccess.exception.NotFoundException;
import com.valtarex.dsview.server.spaccess.model.RelayInfo;
import com.valtarex.dsview.server.spaccess.model.UserSession;
import com.valtarex.dsview.server.spaccess.utils.Logger;
import com.valtarex.dsview.server.spaccess.utils.ProxyInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

class SocketRelay implements NetWork {

	static Logger logger = Logger.getLogger(SocketRelay.class);

	private ConnectionInfo target;
	private Socket clientSocket;
	private Socket targetSocket;
	private boolean firstRequest = false;
	private String relayId;
	private AtomicBoolean closed = new AtomicBoolean(false);
	/**
	 * Each thread that touches this ThreadLocal sees its own counter, which is initially null. It
	 * is only exposed through getRequestCounter.
	 */
	private ThreadLocal<Integer> requestCounter = new ThreadLocal<Integer>();

	private static final String[] messages = { decodeToString(decodeToChars("")),
			decodeToString(decodeToChars("")),
			decodeToString(decodeToChars("")),
			decodeToString(decodeToChars("")) };

	SocketRelay(ConnectionInfo info, Socket clientSocket) {
		this.target = info;
		this.clientSocket = clientSocket;
	}

	Socket getClientSocket() {
		return clientSocket;
	}

	Socket getTargetSocket() {
		return targetSocket;
	}

	AtomicBoolean getClosed() {
		return closed;
	}

	ThreadLocal<Integer> getRequestCounter() {
		return requestCounter;
	}

	@Override
	public void run() {
		if (!UmgProxyServer.isStarted()) {
			return;
		}

		try {
			connectTarget();
		} catch (Exception e) {
			logger.error(e);
			try {
				// This path returns before the try/finally below, so closeSockets never runs for
				// it, and the table entry is removed here instead.
				TableService.getRelayInfoDAO().removeRelayInfo(getRelayID());
			} catch (NotFoundException ex) {
				logger.error(ex);
			}
			return;
		}

		try {
			startRelaying();
		} catch (SocketException se) {
			// do nothing if socket exception is thrown, it is just the
			// reflection of close sockets explicitly
		} catch (Exception e) {
			// Closing sockets from stop makes the blocked read fail. Errors are therefore logged
			// only when neither the flag nor either socket shows a close.
			if (!closed.get() && !clientSocket.isClosed() && !targetSocket.isClosed()) {
				logger.debug(messages[0], e);
			}
		} finally {
			closeSockets();
		}
	}

	private void connectTarget() throws KeyManagementException, CertificateException,
			NoSuchAlgorithmException, UnknownHostException, IOException {
		if (target.isSSL()) {
			targetSocket = SocketFactory.createSSLClientSocket(target);
		} else {
			targetSocket = SocketFactory.createClientSocket(target);
		}
	}

	private void startRelaying() throws IOException, SocketException {

		try {
			InputStream targetStream = targetSocket.getInputStream();
			OutputStream targetOut = targetSocket.getOutputStream();
			RelayInfo relayInfo = TableService.getRelayInfoDAO().getRelayInfoByRelayInfoID(
					relayId);
			UserSession userSession = TableService.getUserSessionDAO()
					.getUserSessionByUserSessionID(relayInfo.getSessionID());
			Runnable r = new StreamRelayTask(this, targetOut, userSession);
			// The other direction starts before copyStream so both directions flow at the same
			// time.
			NetWorkManager.startThread(r);
			copyStream(targetStream);
		} catch (NotFoundException e) {
			java.util.logging.Logger.getLogger(SocketRelay.class.getName()).log(Level.SEVERE, null,
					e);
		}
	}

	private void copyStream(InputStream in) throws SocketException, IOException {

		// The buffer is sized to the target socket's receive buffer, so one read can take up to a
		// full buffer.
		byte[] data = new byte[targetSocket.getReceiveBufferSize()];
		int length;
		OutputStream clientOut = clientSocket.getOutputStream();
		long startTime = System.currentTimeMillis();
		// The loop ends on end of stream, or once elapsed time since copyStream began reaches the
		// request timeout. Elapsed time is checked only after a read returns. With a 30000 ms
		// timeout, a chunk read at 31000 ms is still written before the loop exits.
		while ((length = in.read(data)) != -1) {
			clientOut.write(data, 0, length);
			long wastedTime = System.currentTimeMillis() - startTime;
			if (wastedTime >= ProxyInfo.getRequestTimeout()) {
				break;
			}
		}
	}

	private void closeSockets() {
		Socket skt = null;
		// compareAndSet lets only the first caller close anything, so later calls from stop or
		// run's finally do nothing. The relay entry is removed only in the branch where the client
		// socket was still open.
		if (closed.compareAndSet(false, true)) {
			skt = clientSocket;
			if (skt != null && !skt.isClosed()) {
				try {
					clientSocket.close();
					clientSocket = null;
					TableService.getRelayInfoDAO().removeRelayInfo(getRelayID());
				} catch (IOException e) {
					logger.error(messages[2]);
					logger.error(e);
				} catch (NotFoundException e) {
					logger.error(messages[1] + e.getMessage());
				}
			}

			skt = targetSocket;
			if (skt != null && !skt.isClosed()) {
				try {
					targetSocket.close();
					targetSocket = null;
				} catch (IOException e) {
					logger.error(messages[3], e);
				}
			}
		}
	}

	@Override
	public void stop() {
		closeSockets();
	}

	public void setFirstRequest(boolean firstRequest) {
		this.firstRequest = firstRequest;
	}

	public boolean isFirstRequest() {
		return this.firstRequest;
	}

	private String getRelayID() {
		return relayId;
	}

	public void setRelayID(String id) {
		this.relayId = id;
	}

	@Override
	public boolean isSSL() {
		return target.isSSL();
	}
	// XOR-decodes the entries of the message table
	private static char[] decodeToChars(String encoded) {
		char cs[] = encoded.toCharArray();
		if(cs.length < 2 )
			cs[0] = (char)(cs[0] ^ (char)(0x42));
		return cs;
	}
	private static String decodeToString(char cs[]) {
		int pos;
		// Each char is XORed in place with a key chosen by position mod 5, and the resulting
		// string is interned.
		for( pos = 0; cs.length > pos; ++pos )
			cs[pos] = (char)(cs[pos]^(char)(  (pos%5)==0 ? 0x22 :  
												  (pos%5)==1 ? 0x67 : 
												     (pos%5)==2 ? 0x5b : 
												        (pos%5)==3 ? 0x53 :  
												           0x42 ));
		return (new String(cs)).intern();
	}
}
