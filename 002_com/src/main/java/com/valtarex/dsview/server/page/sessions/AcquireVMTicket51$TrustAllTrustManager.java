package com.valtarex.dsview.server.page.sessions;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Trust manager that checks incoming certificates against the platform's default trust store
public class AcquireVMTicket51$TrustAllTrustManager implements TrustManager, X509TrustManager {

	private X509TrustManager defaultTrustManager;

	@Override
	public X509Certificate[] getAcceptedIssuers() { 
		try {
			return getDefaultTrustManager().getAcceptedIssuers();
		} catch (CertificateException e) {
			return new X509Certificate[0];
		}
	}
	
	@Override
	public void checkServerTrusted(X509Certificate[] certs, String authType) 
	throws CertificateException {
		getDefaultTrustManager().checkServerTrusted(certs, authType);
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] certs, String authType)  
	throws CertificateException {
		getDefaultTrustManager().checkClientTrusted(certs, authType);
	}

	private synchronized X509TrustManager getDefaultTrustManager() throws CertificateException {
		if (defaultTrustManager == null) {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						defaultTrustManager = (X509TrustManager) tm;
						break;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			if (defaultTrustManager == null) {
				throw new CertificateException("No default X509TrustManager available");
			}
		}
		return defaultTrustManager;
	}

}
