package com.valtarex.dsview.server.util.nmm;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.apache.http.conn.ssl.TrustStrategy;

class AcceptAllTrustStrategy implements TrustStrategy
{
	final HttpJsonPostTask owner;

	AcceptAllTrustStrategy(HttpJsonPostTask jsonPostTask)
	{
		this.owner = jsonPostTask;
	}

	public boolean isTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		// false: the chain is checked against the trust store as usual
		return false;
	}

}
