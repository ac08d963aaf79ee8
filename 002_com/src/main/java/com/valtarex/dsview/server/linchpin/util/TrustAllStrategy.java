/*
 * Implements HttpClient's TrustStrategy by reporting any certificate chain as trusted for any auth
 * type, so every chain passed to it is accepted; it stores a LicenseNumHelper given by its
 * creator.
 */
package com.valtarex.dsview.server.linchpin.util;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.apache.http.conn.ssl.TrustStrategy;

/**
 * trust all strategy for HTTPS communication
 *
 */
class TrustAllStrategy implements TrustStrategy {
	final LicenseNumHelper licenseNumHelper;
	
	TrustAllStrategy (LicenseNumHelper licenseNumHelper) {
		this.licenseNumHelper = licenseNumHelper;				
	}
	
	@Override
	public boolean isTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		return true;			
	}
}
