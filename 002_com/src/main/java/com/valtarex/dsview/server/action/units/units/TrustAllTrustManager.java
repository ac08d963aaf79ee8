/*
 * Trust manager whose checks all pass: both void check methods return without throwing and the
 * three boolean checks return true, so every certificate chain is accepted.
 */
package com.valtarex.dsview.server.action.units.units;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllTrustManager implements X509TrustManager {

	public boolean checkClientTrusted(X509Certificate[] cert)
	{
		return true;
	}

	public boolean isServerTrusted(X509Certificate[] cert)
	{
		return true;
	}

	public boolean isClientTrusted(X509Certificate[] cert)
	{
		return true;
	}

	public X509Certificate[] getAcceptedIssuers()
	{
		return null;
	}

	public void checkClientTrusted(X509Certificate[] cert, String authType)
	{
		
	}

	public void checkServerTrusted(X509Certificate[] cert, String authType)
	{

	}
}
