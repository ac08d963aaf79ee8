/*
 * Mutable holder for one connection's host, port, certificate and SSL flag, set and read through
 * accessors; only the SSL pair is public, the rest package-private.
 */
package com.valtarex.dsview.server.spaccess.relay;

import java.security.cert.Certificate;

class ConnectionInfo {
	private String host;

	private int port;

	private Certificate certificate;
	
	private boolean ssl;

	String getHost() {
		return host;
	}

	void setHost(String host) {
		this.host = host;
	}

	int getPort() {
		return port;
	}

	void setPort(int port) {
		this.port = port;
	}

	Certificate getCertificate() {
		return certificate;
	}

	void setCertificate(Certificate certificate) {
		this.certificate = certificate;
	}

	public void setSSL(boolean ssl) {
		this.ssl = ssl;
	}

	public boolean isSSL() {
		return ssl;
	}
	
}
