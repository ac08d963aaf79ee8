/*
 * Creates plain and TLS client and server sockets for the relay package. Client sockets connect to
 * the host and port in a ConnectionInfo and get a read timeout of ProxyInfo.getRequestTimeout()
 * milliseconds. TLS client sockets use a fresh SSLContext whose only trust manager is a
 * CertTrustManager built from the target's own certificate. Server sockets parse the port string,
 * throwing NumberFormatException on non-numeric text. The TLS server socket takes its key and
 * certificate chain from HttpsConfiguration.
 */
package com.valtarex.dsview.server.spaccess.relay;

import com.valtarex.dsview.server.spaccess.utils.ProxyInfo;
import com.valtarex.dsview.server.util.HttpsConfiguration;
import com.valtarex.protocols.socket.SSLHelper;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SocketFactory {

	private final static String protocolName = decodeToString(decodeToChars(""));

	public static Socket createClientSocket(ConnectionInfo target) throws UnknownHostException,
			IOException {
		Socket socket = new Socket(target.getHost(), target.getPort());
		// With this timeout set, a read that waits longer than the limit throws
		// SocketTimeoutException instead of blocking indefinitely.
		socket.setSoTimeout(ProxyInfo.getRequestTimeout());
		return socket;
	}

	public static ServerSocket createServerSocket(String port) throws NumberFormatException, IOException {
		// Integer.valueOf parses the string and the result is unboxed to int. Port "0" asks the
		// system for any free port.
		return new ServerSocket(Integer.valueOf(port));
	}

	public static SSLSocket createSSLClientSocket(ConnectionInfo target) throws CertificateException,
			NoSuchAlgorithmException, KeyManagementException, UnknownHostException, IOException {
		SSLContext ssl = SSLContext
				.getInstance(protocolName);

		X509Certificate x509cert = (X509Certificate) target.getCertificate();
		// The trust decision for the target's certificate rests entirely on CertTrustManager,
		// which is given the certificate stored in ConnectionInfo. getCertificate must return an
		// X509Certificate, or the cast throws ClassCastException.
		TrustManager[] x509TrustManager = { new CertTrustManager(x509cert) };

		ssl.init(null, x509TrustManager, null);

		SSLSocketFactory sslSocketFactory = (SSLSocketFactory) ssl.getSocketFactory();

		// createSocket connects immediately, and the TLS handshake starts on first I/O or an
		// explicit startHandshake call.
		SSLSocket socket = (SSLSocket) sslSocketFactory.createSocket(target.getHost(),
				target.getPort());
		socket.setWantClientAuth(true);
		socket.setSoTimeout(ProxyInfo.getRequestTimeout());
		return socket;
	}

	public static ServerSocket createSSLServerSocket(String port) throws NumberFormatException,
			IOException {
		SSLServerSocketFactory sslf = SSLHelper.getSSLServerSocketFactory(
				HttpsConfiguration.instance().getPrivateKey(), HttpsConfiguration.instance()
						.getCertificateChain());
		return sslf.createServerSocket(Integer.valueOf(port));
	}
	// XOR-decodes the protocol name
	private static char[] decodeToChars(String encoded) {
		char cs[] = encoded.toCharArray();
		if(cs.length < 2 )
			cs[0] = (char)(cs[0] ^ (char)(0x6d));
		return cs;
	}
	/**
	 * Each char is XORed in place with a key picked by position mod 5, then the string is
	 * interned.
	 */
	private static String decodeToString(char cs[]) {
		int pos;
		for( pos = 0; cs.length > pos; ++pos )
			cs[pos] = (char)(cs[pos]^(char)(  (pos%5)==0 ? 0x4e :  
												  (pos%5)==1 ? 0x5a : 
												     (pos%5)==2 ? 0x0d : 
												        (pos%5)==3 ? 0x5e :  
												           0x6d ));
		return (new String(cs)).intern();
	}
}
