/*
 * Pins one certificate: a peer, whether client or server, is accepted only when the first
 * certificate of its chain equals the pinned one, whatever the rest of the chain holds.
 */
package com.valtarex.dsview.server.spaccess.relay;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts the one certificate that the session names for its target, and no other.
 */
class CertTrustManager implements X509TrustManager {
	private final X509Certificate trusted;

	CertTrustManager(X509Certificate trusted) {
		this.trusted = trusted;
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		check(chain);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		check(chain);
	}

	private void check(X509Certificate[] chain) throws CertificateException {
		// A null pinned certificate or an empty chain rejects every peer; certificate equality
		// compares the encoded forms.
		if (trusted == null || chain == null || chain.length == 0 || !trusted.equals(chain[0])) {
			throw new CertificateException();
		}
	}

	public X509Certificate[] getAcceptedIssuers() {
		return trusted == null ? new X509Certificate[0] : new X509Certificate[] { trusted };
	}
}
