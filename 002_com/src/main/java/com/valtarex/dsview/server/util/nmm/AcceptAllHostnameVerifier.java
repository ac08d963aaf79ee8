/*
 * Rejects every host name it is asked to check, whatever the certificate or session: the boolean
 * check returns false and each other check throws SSLException carrying the host name.
 */
package com.valtarex.dsview.server.util.nmm;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

class AcceptAllHostnameVerifier implements X509HostnameVerifier
{
	final HttpJsonPostTask owner;

	AcceptAllHostnameVerifier(HttpJsonPostTask jsonPostTask)
	{
		this.owner = jsonPostTask;
	}

	public boolean verify(String host, SSLSession session)
	{
		// false means the session fails verification; the session itself is never inspected.
		return false;
	}

	// like verify(host, session), these refuse every host
	public void verify(String host, SSLSocket ssl) throws IOException
	{
		throw new SSLException(host);
	}

	public void verify(String host, X509Certificate cert) throws SSLException
	{
		throw new SSLException(host);
	}

	public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException
	{
		throw new SSLException(host);
	}
}
