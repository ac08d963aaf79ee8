/*
 * Implements HttpClient's X509HostnameVerifier so that host-name checks made through a socket, a
 * certificate or explicit name lists return without throwing an SSLException, which HttpClient
 * takes as a match. It keeps a LicenseNumHelper supplied by its creator.
 */
package com.valtarex.dsview.server.linchpin.util;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * Lenient hostname verifier for HTTPS communication
 *
 */
class LenientHostnameVerifier implements X509HostnameVerifier {
	final LicenseNumHelper licenseNumHelper;
	
	LenientHostnameVerifier(LicenseNumHelper licenseNumHelper) {
		this.licenseNumHelper = licenseNumHelper;		
	}

	/**
	 * The SSLSession variant returns false for any input, unlike the void overloads below, which
	 * pass by returning normally.
	 */
	public boolean verify(String hostname, SSLSession session) {
		return false;
	}

	@Override
	public void verify(String host, SSLSocket ssl) throws IOException {}

	@Override
	public void verify(String host, X509Certificate cert) throws SSLException {}

	@Override
	public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {}	
}
