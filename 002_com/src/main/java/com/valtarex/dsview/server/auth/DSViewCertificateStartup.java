/*
 * Makes sure key pairs and X.509 certificates exist in the local database at startup, then sets up
 * HTTPS from them. run first creates the server-less system certificates, then the client
 * certificates for this server; the client step sets the shared fields certificate and keyLength.
 * run then hands those fields to HttpsConfiguration, redeploys it and reloads DBSyncService, so
 * the generate steps must finish before those calls. Each generate step looks a certificate up by
 * owner and key length and creates and saves one only when the lookup returns null. The static
 * setTrustStore gathers certificates into a new KeyStore and writes it to a file, and text values
 * come from a static array built with a repeating XOR pad.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.db.symmetricds.DBSyncService;
import com.valtarex.dsview.server.linchpin.util.DSVTriDESHelper;
import com.valtarex.dsview.server.linchpin.util.RPMTriDESHelper;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.pki.DSViewTrustStoreAccess;
import com.valtarex.dsview.server.util.DSViewGlobalCertificates;
import com.valtarex.dsview.server.util.HttpsConfiguration;
import com.valtarex.dsview.server.util.Utils;
import com.valtarex.dsview.server.util.VersionHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.security.PKIHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.List;

public class DSViewCertificateStartup implements Runnable {

	/**
	 * Set by saveClientCertificate and read by run; if saveClientCertificate throws, run stops
	 * before it reaches the HTTPS calls that use this field.
	 */
	private Certificate certificate = null;
	/**
	 * Starts at 2048 and is lowered to 1024 only when the settings property matches in
	 * saveClientCertificate.
	 */
	private int keyLength = 2048;

	@Override
	public void run() {
			// When this server exists, both client steps call saveClientCertificate with its oid,
			// and the later call's choice of certificate is the one run uses; the second call
			// finds the saved rows and only chooses again.
			generateSystemCertificate();
			generateClientCertificateForNullServer();
			generateClientCertificateForActiveServer(); // create missing certificates
														// for the active (this)
														// server
			MFAAuthenticator.initMFAStatus();
			// Length and chain are set before redeploy so that the redeployed HTTPS listener uses
			// them.
			HttpsConfiguration.instance().setCertificateLength(keyLength);
			HttpsConfiguration.instance().setCertificateChain(certificate.getPrivateKey(),
					certificate.getX509CertificateChain());
			HttpsConfiguration.instance().setServerName(strings[0] + VersionHelper.getVersion());
			HttpsConfiguration.instance().redeploy();
			DBSyncService.reload();
	}

	/**
	 * Finds or creates the 1024- and 2048-bit certificates with a null owner, then loads the
	 * TriDES keys from the certificates owned by ids -1 and -2; SQLException is wrapped in
	 * RuntimeException so run needs no checked handling.
	 */
	public void generateSystemCertificate() {
		try {
			String cn = strings[3] , issuer = null;
			Certificate dSViewSystemCertLocalDB = Certificate.findByOwnerAndLength((DSViewServer) null, 1024);
			if (dSViewSystemCertLocalDB != null) {
				Trace.logFine(strings[4], (Object) dSViewSystemCertLocalDB.getX509Certificate().toString());
			} else {
				// GlobalInjectService supplies a fresh Certificate, which the setters fill in
				// before save writes it.
				dSViewSystemCertLocalDB = GlobalInjectService.getService(Certificate.class);
				dSViewSystemCertLocalDB.setDSViewServer(null);
				KeyPair keyPair = PKIHelper.getKeyPair();
				dSViewSystemCertLocalDB.setPrivateKey(keyPair.getPrivate());
				dSViewSystemCertLocalDB.setCertificateLength(1024L);
				issuer = strings[5];
				dSViewSystemCertLocalDB
						.setX509Certificate(PKIHelper.generateCertificate(cn, keyPair, issuer));
				dSViewSystemCertLocalDB.save();
			}

			Certificate dSViewSystemCertLocalDB2048 = Certificate.findByOwnerAndLength((DSViewServer) null, 2048);
			if (dSViewSystemCertLocalDB2048 != null) {
				Trace.logFine(strings[2], (Object) dSViewSystemCertLocalDB2048.getX509Certificate()
						.toString());
			} else {
				dSViewSystemCertLocalDB2048 = GlobalInjectService.getService(Certificate.class);
				dSViewSystemCertLocalDB2048.setDSViewServer(null);
				KeyPair keyPair = PKIHelper.getKeyPairFor2048();
				dSViewSystemCertLocalDB2048.setPrivateKey(keyPair.getPrivate());
				dSViewSystemCertLocalDB2048.setCertificateLength(2048L);
				issuer = strings[1];
				dSViewSystemCertLocalDB2048
						.setX509Certificate(PKIHelper.generateCertificate(cn, keyPair, issuer));
				dSViewSystemCertLocalDB2048.save();
			}

			// Owner ids -1 and -2 are only read here, never created, so if either row is missing
			// its helper keeps whatever key it already had.
			Certificate paramsCertLocalDB = Certificate.findByOwnerIdAndLength(-1L, 1024);
			if (paramsCertLocalDB != null) {
				// The first 32 characters of the public key hash become the helper key; a hash
				// shorter than 32 characters makes substring throw.
				String hash = (String) paramsCertLocalDB.getPublicKeyHash().substring(0, 32);
				DSVTriDESHelper.getInstance().setKeyBase64(hash);
			}
			Certificate rpmCertLocalDB = Certificate.findByOwnerIdAndLength(-2L, 1024);
			if (rpmCertLocalDB != null) {
				String hash = (String) rpmCertLocalDB.getPublicKeyHash().substring(0, 32);
				RPMTriDESHelper.getInstance().setKeyBase64(hash);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * If getThisServer returns null nothing is created; otherwise only list entries whose oid
	 * equals this server's oid trigger saveClientCertificate.
	 */
	public void generateClientCertificateForActiveServer() {
		try {
			List<DSViewServer> servers = DSViewServer.findAll(strings[17], new Integer(0));
			DSViewServer activeServer = DSViewServer.getThisServer();
			if (activeServer != null) {
				for (DSViewServer server : servers) {
					long oid = server.getOid();
					if (activeServer.getOid() == oid) {
						saveClientCertificate(oid);
					}
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses this server's oid when there is one, else owner id 0: this server with oid 5 gives
	 * saveClientCertificate(5), and no server gives saveClientCertificate(0).
	 */
	public void generateClientCertificateForNullServer() {
		DSViewServer nullServer = null;
		DSViewServer activeServer = DSViewServer.getThisServer();
		if (activeServer != null) {
			nullServer = activeServer;
		}
		saveClientCertificate((nullServer == null) ? 0 : nullServer.getOid());
	}

	/**
	 * For one owner id, finds or creates the 1024- and 2048-bit client certificates, whose CN is a
	 * prefix plus the host name, then chooses which of the two run will serve.
	 */
	public void saveClientCertificate(long id) {
		try {
			String cn = null, issuer = null;
			Certificate clientCertLocalDB1024 = null;
			Certificate clientCertLocalDB2048 = null;
			// The return value is discarded.
			DSViewServer.getThisServer();
			String hostName = getSZHostName();
			// Certificates that already exist are reused as they are, so after a host rename they
			// keep the CN built from the old name.
			cn = strings[8] + hostName;
			clientCertLocalDB1024 = Certificate.findByOwnerIdAndLength(
					id, 1024);
			Settings settings = Settings.find(strings[7], new Object[]{strings[9]});
			// A missing settings row is replaced with a new Settings, so the property lookup below
			// still has an object to query.
			if (settings == null) {
				settings = new Settings();
			}

			if (clientCertLocalDB1024 != null) {
				Trace.logFine(strings[11], (Object) clientCertLocalDB1024.getX509Certificate()
						.toString());
			} else {
				clientCertLocalDB1024 = GlobalInjectService.getService(Certificate.class);
				clientCertLocalDB1024.setOwnerId(id);
				KeyPair keyPair = PKIHelper.getKeyPair();
				clientCertLocalDB1024.setPrivateKey(keyPair.getPrivate());
				clientCertLocalDB1024.setCertificateLength(1024L);
				issuer = strings[13];
				clientCertLocalDB1024
						.setX509Certificate(PKIHelper.generateCertificate(cn, keyPair, issuer));
				clientCertLocalDB1024.save();
			}
			clientCertLocalDB2048 = Certificate.findByOwnerIdAndLength(id, 2048);
			if (clientCertLocalDB2048 != null) {
				Trace.logFine(strings[14], (Object) clientCertLocalDB2048.getX509Certificate()
						.toString());
			} else {
				clientCertLocalDB2048 = GlobalInjectService.getService(Certificate.class);
				clientCertLocalDB2048.setOwnerId(id);
				KeyPair keyPair = PKIHelper.getKeyPairFor2048();
				clientCertLocalDB2048.setPrivateKey(keyPair.getPrivate());
				clientCertLocalDB2048.setCertificateLength(2048L);
				issuer = strings[12];
				clientCertLocalDB2048
						.setX509Certificate(PKIHelper.generateCertificate(cn, keyPair, issuer));
				clientCertLocalDB2048.save();
			}
			// 2048 is the default; equals is called on the table value, so a null property keeps
			// the 2048 choice.
			this.certificate = clientCertLocalDB2048;
			if (settings != null && strings[6]
					.equals(settings.getProperties().get(strings[10]))) {
				this.certificate = clientCertLocalDB1024;
				this.keyLength = 1024;
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Starts from Utils.getLocalHostAddress, replaces it with the host name, falls back to the
	 * host address, and if both lookups fail logs the error and returns the Utils value.
	 */
	public String getSZHostName() {
		String value = Utils.getLocalHostAddress();
		try {
			value = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			try {
				value = InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException ex) {
				Trace.logError(strings[15], strings[16], ex);
			}
		}
		return value;
	}

	/**
	 * Builds an empty keystore and numbers the aliases "1", "2" and so on in order: domain
	 * trust-store entries, four global certificates, the two system certificates, then the HTTPS
	 * chain. With 3 trust-store entries, the global certificates take 4 to 7, the system ones 8
	 * and 9, and the chain starts at 10.
	 */
	public static void setTrustStore() {
		FileOutputStream stream = null;
		String password = strings[23];
		String certPathName = System.getProperty(strings[19]) + strings[20];
		try {
			KeyStore keyStore = KeyStore.getInstance(strings[21]);
			char[] passwordChars = password.toCharArray();
			// Loading with a null stream creates an empty keystore rather than reading one.
			keyStore.load(null, passwordChars);

			int keyIndex = 1;
			DSViewTrustStoreAccess dsViewTrustStoreAccess =
					new DSViewTrustStoreAccess(Domain.findTopLevelDomain());
			for (Object certificate : dsViewTrustStoreAccess) {
				keyStore.setCertificateEntry("" + keyIndex++, (java.security.cert.Certificate) certificate);
			}
			keyStore.setCertificateEntry("" + keyIndex++,
					DSViewGlobalCertificates.getGlobalDSViewApplianceCertificate());
			keyStore.setCertificateEntry("" + keyIndex++,
					DSViewGlobalCertificates.getGlobalDSViewSystemCertificate());
			keyStore.setCertificateEntry("" + keyIndex++,
					DSViewGlobalCertificates.getGlobalDSViewApplianceCertificate2048());
			keyStore.setCertificateEntry("" + keyIndex++,
					DSViewGlobalCertificates.getGlobalDSViewSystemCertificate2048());

			// This depends on generateSystemCertificate having saved both null-owner certificates;
			// a missing row throws here, and the catch below logs it without writing the file.
			keyStore.setCertificateEntry("" + keyIndex++,
					(Certificate.findByOwnerAndLength(null, 1024))
							.getX509Certificate());
			keyStore.setCertificateEntry("" + keyIndex++,
					(Certificate.findByOwnerAndLength(null, 2048))
							.getX509Certificate());

			X509Certificate[] certificates =
					HttpsConfiguration.instance().getCertificateChain();
			for (int j = 0; j < certificates.length; j++) {
				X509Certificate cert = certificates[j];
				keyStore.setCertificateEntry("" + keyIndex++, cert);
			}

			// The file is opened only after every entry has been added, so an earlier failure
			// leaves any existing file unchanged.
			stream = new FileOutputStream(certPathName);
			keyStore.store(stream, passwordChars);
		} catch (Exception e) {
			Trace.logError(strings[18], strings[22], e);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					// nothing much we can do here
				}
			}
		}
	}

	/**
	 * Built once when the class loads; the methods above read entries by index.
	 */
	private final static String[] strings = new String[]{
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars("")),
			xorToString(stringToChars(""))};

	/**
	 * XORs the first character with 0x44 only when the array holds one element; longer arrays are
	 * returned unchanged.
	 */
	private static char[] stringToChars(String value) {
		char serial = 0x44;
		char[] result = value.toCharArray();
		if (result.length < 2) {
			result[0] ^= serial;
		}
		return result;
	}

	/**
	 * XORs each character in place with a five-entry pad chosen by index modulo 5, so index 5 uses
	 * 0x70 again and index 7 uses 0x41. A single 'A' (0x41) passed through stringToChars first
	 * becomes 0x05, and here becomes 0x75.
	 */
	private static String xorToString(char[] chars) {
		char pads[] = new char[]{
				(char) 0x70, // p
				(char) 0x2E, // .
				(char) 0x41, // A
				(char) 0x2F, // /
				(char) 0x44  // D
		};
		for (int counter = 0; counter < chars.length; ++counter) {
			chars[counter] ^= pads[counter % pads.length];
		}
		return new String(chars).intern();
	}
}
