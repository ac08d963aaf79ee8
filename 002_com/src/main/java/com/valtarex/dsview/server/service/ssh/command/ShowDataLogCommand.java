/*
 * Handles the 'r' key of an SSH passthrough session by printing the tail of a data log. It checks
 * the session's rights, resolves a syslog file record, then reads that record over HTTPS from this
 * same server and prints at most MAX_LAST_LINES lines. The request is signed with the server's own
 * certificate, and the hostname check passes only when the peer presents that same certificate.
 * Lookup, URL, I/O and SQL failures are logged and shown to the user as a message instead of being
 * thrown.
 */
package com.valtarex.dsview.server.service.ssh.command;

import com.valtarex.dsview.server.auth.DSViewServerAuthentication;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.SyslogFileRecord;
import com.valtarex.dsview.server.servlet.ActionServletDSView;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.Certificate;
import java.sql.SQLException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.apache.struts.action.ActionForward;

public class ShowDataLogCommand implements Command {
	/**
	 * Created once per command, so every 'r' press reuses the same extractor.
	 */
	private final LastLineExtractor lastLineExtractor;

	private final PrintStream printStream;

	private final SshPassthroughtMessages messages;

	private final SyslogFileRecordResolver recordResolver;

	private final DataLoggingRightsChecker rightsChecker;

	/**
	 * @param printStream
	 *            The PrintStream to print output
	 * @param messages
	 *            The messages
	 * @param recordResolver
	 *            The SyslogFileRecord resolver
	 * @param rightsChecker
	 *            The Datalogging rights checker
	 */
	public ShowDataLogCommand(final PrintStream printStream,
			final SshPassthroughtMessages messages,
			final SyslogFileRecordResolver recordResolver,
			final DataLoggingRightsChecker rightsChecker) {
		this.lastLineExtractor = new LastLineExtractor();
		this.printStream = printStream;
		this.messages = messages;
		this.recordResolver = recordResolver;
		this.rightsChecker = rightsChecker;
	}

	@Override
	public CommandState parseCommand(final byte input) {
		// Any byte other than 'r' leaves ABORT, so the caller can offer the byte to another
		// command.
		CommandState state = CommandState.ABORT;
		if ('r' == input) {
			if (checkAccessRights()) {
				String msg = readDataLog();
				printStream.print(msg);
			}
			// DONE is returned whether or not the rights check passed, so a denied 'r' is still
			// consumed.
			state = CommandState.DONE;
		}
		return state;
	}

	/**
	 * On denial the user sees the no-rights text, a space and the end-of-message marker, and
	 * nothing is fetched.
	 */
	private boolean checkAccessRights() {
		final boolean hasAccessRights = rightsChecker.hasAccessRights();
		if (!hasAccessRights) {
			final String prefix = messages.getNoRightsToDataLog() + " ";
			printStream.print(prefix + messages.getEndOfMessageMarker());
		}
		return hasAccessRights;
	}

	private String readDataLog() {
		// Starting from the failure text means any caught exception below falls through and
		// returns it.
		String dataLogString = messages.getFailedToRetreiveDataLogMessage();
		try {
			SyslogFileRecord record = recordResolver.resolveSyslogFileRecord();
			if (record != null) {
				// Here the end marker comes before the fetched lines, while the other messages put
				// it after their text.
				dataLogString = messages.getEndOfMessageMarker()
						+ fetchLastLines(record);
				// When Handler.altBranch is set, the fetched lines are dropped and the no-datalogs
				// message below is returned instead.
				if (!Handler.altBranch) {
					return dataLogString;
				}
			}
			// Also reached when the resolver returns null.
			dataLogString = messages.getNoDatalogsAvailable()
					+ messages.getEndOfMessageMarker();
		} catch (final MalformedURLException mue) {
			Trace.logError(MALFORMED_URL_SOURCE, MALFORMED_URL_MESSAGE, mue);
		} catch (final IOException ioe) {
			Trace.logError(IO_ERROR_SOURCE, IO_ERROR_MESSAGE, ioe);
		} catch (final SQLException se) {
			Trace.logError(SQL_ERROR_SOURCE, SQL_ERROR_MESSAGE, se);
		}
		return dataLogString;
	}

	/**
	 * The verifier must be installed before getInputStream, because that call opens the connection
	 * and runs the TLS handshake. The stream is closed in finally whether reading succeeds or
	 * throws, and an error on close is swallowed so it cannot hide the result or the first
	 * exception.
	 */
	private String fetchLastLines(final SyslogFileRecord record)
			throws IOException, SQLException {
		InputStream httpsStream = null;
		final HttpsURLConnection httpsConnection = openRecordConnection(record);
		final Object ownCertificate = DSViewServer.getThisServer()
				.getCertificate().getX509Certificate();
		try {
			httpsConnection.setHostnameVerifier(ownCertificateVerifier(ownCertificate));
			// read from the URL
			httpsStream = httpsConnection.getInputStream();
			return lastLineExtractor.readLastLines(httpsStream, MAX_LAST_LINES);
		} finally {
			if (httpsStream != null) {
				try {
					httpsStream.close();
				} catch (final Exception e) {
					// ignore exception thrown when closing input stream
				}
			}
		}
	}

	/**
	 * Ignores the host name and accepts only when the first peer certificate equals
	 * ownCertificate. An empty chain or an unverified peer gives false, which fails the
	 * connection.
	 */
	private static HostnameVerifier ownCertificateVerifier(
			final Object ownCertificate) {
		return new HostnameVerifier() {
			@Override
			public boolean verify(final String host, final SSLSession session) {
				try {
					final Certificate[] peer = session.getPeerCertificates();
					return peer != null && peer.length > 0
							&& peer[0].equals(ownCertificate);
				} catch (final SSLPeerUnverifiedException e) {
					return false;
				}
			}
		};
	}

	/**
	 * Builds the URL from the protocol, host, path prefix, the action forward's path, the record
	 * OID and the rights parameter, using this server's own port. For example, with port 443 the
	 * request goes to that port on URL_HOST.
	 */
	private HttpsURLConnection openRecordConnection(final SyslogFileRecord record)
			throws IOException, SQLException {
		final ActionForward actionForward = ActionServletDSView
				.findActionForward(DATA_LOG_FORWARD);
		final DSViewServer server = DSViewServer.getThisServer();
		final int port = server.getPort();
		final URL url = new URL(URL_PROTOCOL, URL_HOST, port, PATH_PREFIX
				+ actionForward.getPath() + OID_PARAMETER + record.getOid()
				+ RIGHTS_PARAMETER + Integer.toString(LOG_READ_ACCESS_RIGHT));
		final HttpsURLConnection connection = (HttpsURLConnection) url
				.openConnection();
		// Signing with the server's X.509 certificate lets the request authenticate as the server
		// rather than as the SSH user.
		DSViewServerAuthentication.sign(connection, server.getCertificate()
				.getX509Certificate());
		return connection;
	}

	/**
	 * The command keeps no per-key state, so there is nothing to clear between inputs.
	 */
	@Override
	public void reset() {
		// nothing to reset
	}

	/**
	 * Only single-character strings get an extra XOR with 0x53 before decode runs.
	 */
	private static char[] prepare(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x53;
		}
		return chars;
	}

	// Reverses the XOR mask applied to the stored strings.
	private static String decode(final char[] chars) {
		// Each character is XORed with one of five keys chosen by its index mod 5. Interning makes
		// equal decoded constants share one instance.
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 108;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 102;
				break;
			case 3:
				key = 126;
				break;
			default:
				key = 83;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String MALFORMED_URL_MESSAGE = decode(prepare(""));

	private static final String SQL_ERROR_SOURCE = decode(prepare(""));

	private static final String MALFORMED_URL_SOURCE = decode(prepare(""));

	private static final String SQL_ERROR_MESSAGE = decode(prepare(""));

	private static final String IO_ERROR_SOURCE = decode(prepare(""));

	private static final String IO_ERROR_MESSAGE = decode(prepare(""));

	private static final String DATA_LOG_FORWARD = decode(prepare(""));

	private static final String PATH_PREFIX = decode(prepare(""));

	private static final String URL_HOST = decode(prepare(""));

	private static final String OID_PARAMETER = decode(prepare(""));

	private static final String URL_PROTOCOL = decode(prepare(""));

	private static final String RIGHTS_PARAMETER = decode(prepare(""));

	private static final int LOG_READ_ACCESS_RIGHT = -16384;

	/**
	 * Upper limit on the number of lines passed to the extractor.
	 */
	private static final int MAX_LAST_LINES = 30;

}
