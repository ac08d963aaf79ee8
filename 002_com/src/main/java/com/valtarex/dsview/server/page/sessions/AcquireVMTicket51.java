/*
 * Talks SOAP over HTTPS to a vSphere end point in three calls. It first reads the service content
 * to find the SessionManager's id, then logs in with that id, and finally asks the same
 * SessionManager for a clone ticket, which is returned. The session cookie set by one answer is
 * sent with each later call, so the calls must run in this order on one instance. Each call checks
 * the server against the platform's default trust store through PlatformTrustManager.
 */
package com.valtarex.dsview.server.page.sessions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Gets a console ticket from a VMware vSphere 5.1 web services end point (HTML5VMWareAction): signs in
 * through the SessionManager and asks it for a clone ticket of that session, which the browser's console
 * hands to the host. The display type isn't part of that request.
 */
public class AcquireVMTicket51 {

	private static final String SOAP_ACTION = "urn:vim25/5.1";

	/**
	 * The cookie is kept between calls on this instance, so one instance should not serve two
	 * ticket requests at once.
	 */
	private String cookie;

	public String acquireTicket(String url, String userName, String password, String displayType) throws Exception {
		// The cookie is cleared so that a new ticket request never reuses a session left by an
		// earlier one.
		cookie = null;
		String sessionManager = text(call(url, "<RetrieveServiceContent xmlns=\"urn:vim25\"><_this type=\"ServiceInstance\">ServiceInstance</_this></RetrieveServiceContent>"), "sessionManager");
		// The login answer's body isn't read; a failed login surfaces only as an HTTP error
		// status, which call turns into an IOException.
		call(url, "<Login xmlns=\"urn:vim25\"><_this type=\"SessionManager\">" + escape(sessionManager) + "</_this><userName>"
				+ escape(userName) + "</userName><password>" + escape(password) + "</password></Login>");
		return text(call(url, "<AcquireCloneTicket xmlns=\"urn:vim25\"><_this type=\"SessionManager\">" + escape(sessionManager)
				+ "</_this></AcquireCloneTicket>"), "returnval");
	}

	/** Posts one SOAP request in the session of the sign-in; gives the answer's body. */
	private byte[] call(String url, String request) throws IOException, GeneralSecurityException {
		HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
		// A new TLS context is built for every call, each with its own trust manager checking the
		// platform's default trust store.
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] { new PlatformTrustManager() }, null);
		connection.setSSLSocketFactory(context.getSocketFactory());
		// only a host that the certificate names passes; no JVM-wide default verifier is asked
		connection.setHostnameVerifier((host, session) -> false);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", SOAP_ACTION);
		if (cookie != null)
			connection.setRequestProperty("Cookie", cookie);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
					+ request + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8));
		}
		int status = connection.getResponseCode();
		String setCookie = connection.getHeaderField("Set-Cookie");
		if (setCookie != null)
			cookie = setCookie.split(";")[0];
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		// A status of 400 or above is read from the error stream, which can be null; the body then
		// stays empty.
		try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			if (in != null)
				in.transferTo(answer);
		}
		// The error body is included in the message so that a SOAP fault's text reaches the
		// caller.
		if (status >= 400)
			throw new IOException("vSphere answered " + status + ": " + answer.toString("UTF-8"));
		return answer.toByteArray();
	}

	private static String text(byte[] answer, String element) throws Exception {
		// The default factory isn't namespace-aware, so the name is matched against the tag as
		// written, including any prefix. The first match wins.
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(answer))
				.getElementsByTagName(element);
		if (nodes.getLength() == 0)
			throw new IOException("no " + element + " in the vSphere answer");
		return nodes.item(0).getTextContent();
	}

	private static String escape(String text) {
		// Ampersands are replaced first so that the entities added after them aren't escaped
		// again: "a<b&c" becomes "a&lt;b&amp;c". A null becomes an empty string.
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

// Trust manager that checks incoming certificates against the platform's default trust store
public static class PlatformTrustManager implements TrustManager, X509TrustManager {

	/**
	 * This is looked up on first use and then reused for every check on this instance.
	 */
	private X509TrustManager defaultTrustManager;

	@Override
	public X509Certificate[] getAcceptedIssuers() { 
		try {
			return getDefaultTrustManager().getAcceptedIssuers();
		} catch (CertificateException e) {
			// If no default trust manager can be found, no issuers are accepted.
			return new X509Certificate[0];
		}
	}
	
	@Override
	public void checkServerTrusted(X509Certificate[] certs, String authType) 
	throws CertificateException {
		// This delegates to the default trust manager; a chain it rejects throws and ends the TLS
		// handshake.
		getDefaultTrustManager().checkServerTrusted(certs, authType);
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] certs, String authType)  
	throws CertificateException {
		getDefaultTrustManager().checkClientTrusted(certs, authType);
	}

	/**
	 * Synchronized so that concurrent handshakes perform the lookup only once.
	 */
	private synchronized X509TrustManager getDefaultTrustManager() throws CertificateException {
		if (defaultTrustManager == null) {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the platform's default trust store.
				tmf.init((KeyStore) null);
				// The first X509 trust manager the factory offers is taken; if there is none, a
				// CertificateException is thrown below.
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
}
