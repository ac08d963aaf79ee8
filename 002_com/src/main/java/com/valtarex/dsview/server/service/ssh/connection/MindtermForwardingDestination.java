/*
 * Opens an SSH2 shell session to the DSView server address chosen for a unit and exposes the
 * session's stdin and stdout as a DestinationSession. openConnection first resolves the address
 * and port from stored records and loads the certificate whose owner is null. It then reissues
 * that certificate with a subject built from the host name. Finally it builds the SSH2 client with
 * these credentials and requests a shell. Each failure type is caught, logged and turned into a
 * false result. The stream getters need the channel that openConnection sets.
 */
package com.valtarex.dsview.server.service.ssh.connection;

import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.ssh.SSH2Client;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.security.PKIHelper;
import com.mindbright.ssh2.SSH2SessionChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.sql.SQLException;

/**
 * SSH2 based client for transmitting data to a remote SSH server.
 */
public class MindtermForwardingDestination implements DestinationSession {
	private final Long unitId;
	private final Long applianceOid;
	private final Long portNumber;
	/**
	 * Used only to build the subject of the regenerated client certificate.
	 */
	private String hostName;

	private SSH2Client sshClient;
	/**
	 * Set by openConnection; both stream getters read from it.
	 */
	private SSH2SessionChannel sessionChannel;

	public MindtermForwardingDestination(String targetHostName, Long unitId,
			Long applianceOid, Long portNumber) {
		this.unitId = unitId;
		this.hostName = targetHostName;
		this.applianceOid = applianceOid;
		this.portNumber = portNumber;
	}

	@Override
	public OutputStream getOutputStream() {
		// Bytes written here go to the remote shell's standard input.
		return this.sessionChannel.getStdIn();
	}

	@Override
	public InputStream getInputStream() {
		return this.sessionChannel.getStdOut();
	}

	/**
	 * Looks up the unit's DSView server. When its role is 1, this server's primary address is
	 * returned; otherwise the unit server's backup address is returned.
	 */
	private String resolveServerAddress() throws SQLException {
		DSViewServer dsviewServer = Unit.find(unitId.longValue()).getDSViewServer();
		if (dsviewServer.getRole() == 1) {
			return DSViewServer.getThisServer().getPrimaryAddress();
		}
		return dsviewServer.getBackupAddress();
	}

	/**
	 * Reads a named property from this server's own settings record, with a fixed default, and
	 * parses it as an int. A non-numeric value raises NumberFormatException, which openConnection
	 * catches.
	 */
	private int resolvePort() throws SQLException, NumberFormatException {
		Unit unit = Unit.find(unitId.longValue());
		DSViewServer dsviewServer = unit.getDSViewServer();
		int port = Integer.parseInt(Settings.findByOwnerAndTargetAndName(
				DSViewServer.getThisServer(), DSViewServer.getThisServer(),
				strings[8]).getProperty(
				strings[6],
				strings[7]));
		return port;
	}

	/**
	 * Finds the certificate with a null owner; each helper below calls this again, so each
	 * performs its own lookup.
	 */
	private Certificate findCertificate() throws SQLException {
		return Certificate.findByOwner((DSViewServer) null);
	}

	private X509Certificate loadCertificate() throws SQLException {
		Certificate cert = findCertificate();
		return cert.getX509Certificate();
	}

	/**
	 * Builds a new certificate from the stored public and private key and sets it on the looked-up
	 * Certificate. If hostName lacks the marker string, the host name sits between two fixed
	 * parts; otherwise it follows a single prefix.
	 */
	private X509Certificate generateCertificate() throws SQLException {
		Certificate cert = findCertificate();
		KeyPair keys = new KeyPair(cert.getX509Certificate().getPublicKey(),
				cert.getPrivateKey());
		String this_s = strings[3];
		if (hostName.indexOf(this_s) == -1) {
			String alt_names = strings[0] + hostName + strings[2];
			cert.setX509Certificate(PKIHelper.generateCertificate(alt_names,
					keys));
		} else {
			String subject_name = strings[1] + hostName;
			cert.setX509Certificate(PKIHelper.generateCertificate(subject_name,
					keys));
		}
		return cert.getX509Certificate();
	}

	private PrivateKey loadPrivateKey() throws SQLException {
		Certificate cert = findCertificate();
		return cert.getPrivateKey();
	}

	@Override
	public boolean openConnection() {
		Trace.logInfo(strings[15],
				strings[10]);
		try {
			String ip = resolveServerAddress();
			int port = resolvePort();
			// Loaded before generateCertificate runs, so cert holds the stored certificate and
			// clientCert the regenerated one.
			X509Certificate cert = loadCertificate();
			X509Certificate clientCert = generateCertificate();
			PrivateKey clientPrivateKey = loadPrivateKey();
			Trace.logInfo(strings[9],
					strings[19] + ip +
							strings[14] + port +
							strings[16] + cert
									.toString());
			Trace.logInfo(strings[17],
					strings[11] + clientCert
							.toString());

			// The client receives the server-side certificate plus the regenerated client
			// certificate and the stored private key.
			this.sshClient = new SSH2Client(ip, port, cert, clientCert,
					clientPrivateKey);

			this.sessionChannel = this.sshClient
					.buildSSH2ConnectionForDSView();
			// The shell request's result is returned; sshClient and sessionChannel stay set even
			// when it is false.
			return this.sessionChannel.doShell();
		} catch (UnknownHostException e) {
			// can't resolve the server address
			Trace.logError(strings[13], e.getMessage());
			return false;
		} catch (IOException e) {
			// fail to create SSH session
			Trace.logError(strings[20], e.getMessage());
			return false;
		} catch (SQLException e) {
			// fail to read the connection settings
			Trace.logError(strings[18], e.getMessage());
			return false;
		} catch (NumberFormatException e) {
			// invalid port setting
			Trace.logError(strings[12], e.getMessage());
			return false;
		}
	}

	@Override
	public void closeConnection() {
		Trace.logInfo(strings[5], strings[4]);
		// Only the client is closed and cleared; sessionChannel keeps its last value.
		this.sshClient.closeSSH2Connection("");
		this.sshClient = null;
	}

	/**
	 * Log tags, messages and settings names, indexed throughout the methods above.
	 */
	private static final String[] strings = { decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")) };

	/**
	 * Returns the input's characters; when there are fewer than two, the first is also XORed with
	 * 1.
	 */
	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 1;
		}
		return chars;
	}

	/**
	 * XORs each character in place with a five-entry key picked by index modulo 5, then interns
	 * the result.
	 */
	private static String decodeString(char[] chars) {
		char[] d = chars;
		for (int i = 0, l = chars.length; i < l; i++) {
			d[i] ^= new int[] { 0x7a, 0x3a, 0x59, 0x22, 0x01 }[i % 5];
		}
		return new String(d).intern();
	}

}
