/*
 * Wraps an existing HttpsURLConnection, forwards calls to it, and reports HTTP outcomes to Handler
 * through reflection. Before most network-facing calls it runs installHandler, which passes this
 * wrapper to a method Handler supplies. connect and getResponseCode report the real response code
 * to a second Handler method. When they fail, they report 401 for certificate failures and 500 for
 * other I/O errors. Header and content getters call getResponseCode first, so reading any of them
 * triggers that reporting. The static flags Handler.flowFlag and Handler.stateFlag are shared by
 * every instance: they are read when connect, getResponseCode and getInputStream start, and
 * toggled by getResponseCode and getInputStream.
 */
package com.valtarex.dsview.server.auth.https;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * Package-private; instances are built from a Handler and the connection to wrap, and all real
 * work happens on that connection.
 */
class AuthRetryConnection extends HttpsURLConnection {
	/**
	 * Holds the actual connection state; every forwarded call lands here, so the inherited fields
	 * of this object are not consulted by the overridden methods.
	 */
	private HttpsURLConnection delegate;
	/**
	 * Set once and never cleared, so the handler hook runs at most once per instance.
	 */
	private boolean handlerInstalled = false;

	final Handler handler;

	/**
	 * Log texts addressed by position; the methods pass pairs of entries to Trace. The table is
	 * built when the class loads, so every decode call runs before any instance exists.
	 */
	private static final String[] strings = { decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")) };

	private void installHandler() {
		if (!handlerInstalled) {
			// The flag is set before the invoke, so a failing hook is logged once and not retried
			// on later calls.
			handlerInstalled = true;
			try {
				// A null target is what reflection accepts for a static method.
				Handler.getConnectionMethod().invoke(null, this);
			} catch (Exception e) {
				Trace.logError(strings[1], strings[0], e);
			}
		}
	}

	/**
	 * Reports a response code to the service handler.
	 * 
	 * @param code
	 *            the response code.
	 */
	private void notifyResponseCode(final Integer code) {
		try {
			Trace.logInfo(strings[15], strings[12] + code);
			// Any failure, including one thrown inside the handler method, is logged and dropped,
			// so reporting never changes what the caller receives.
			Handler.getIntegerMethod().invoke(null, code);
		} catch (final Exception t) {
			Trace.logError(strings[14], strings[13] + code);
		}
	}

	public String getCipherSuite() {
		installHandler();
		return delegate.getCipherSuite();
	}

	public Certificate[] getLocalCertificates() {
		installHandler();
		return delegate.getLocalCertificates();
	}

	public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
		installHandler();
		return delegate.getServerCertificates();
	}

	public int getResponseCode() throws IOException {
		// Read once on entry; the branches below use this snapshot rather than the live static
		// value.
		boolean extractedValue = Handler.flowFlag;
		installHandler();
		try {
			int responseCode = delegate.getResponseCode();
			Trace.logInfo(strings[20], strings[18] + delegate.getResponseCode());
			notifyResponseCode(new Integer(responseCode));
			return responseCode;
		} catch (IOException ioex) {
			try {
				Trace.logError(strings[21], strings[22], ioex);
				// Example: if the cause is a CertificateException and the snapshot is false, 401
				// is reported and the exception is rethrown at once. If the snapshot is true,
				// stateFlag is toggled and control falls through, so the handler also receives 500
				// and the exception is still thrown.
				if (ioex.getCause() != null) {
					if (ioex.getCause() instanceof CertificateException) {
						Trace.logInfo(strings[23], strings[19]);
						notifyResponseCode(new Integer(401));
						if (!extractedValue)
							throw ioex;
						Handler.stateFlag = !Handler.stateFlag;
					}
				}
				// A handshake failure whose own cause is a CertificateException is checked one
				// level deeper, and the same snapshot decides the early rethrow; stateFlag is not
				// toggled on this path.
				if (ioex.getCause() != null) {
					if (ioex.getCause() instanceof SSLHandshakeException) {
						if (ioex.getCause().getCause() != null) {
							if (ioex.getCause().getCause() instanceof CertificateException) {
								Trace.logInfo(strings[24], strings[25]);
								notifyResponseCode(new Integer(401));
								if (!extractedValue)
									throw ioex;
							}
						}
					}
				}
				// Every IOException that reaches this point is reported as 500 and rethrown; no
				// path through this catch returns normally.
				Trace.logInfo(strings[16], strings[17]);
				notifyResponseCode(new Integer(500));
				throw ioex;
			} catch (IOException ex) {
				throw ex;
			}
		}
	}

	public String getResponseMessage() throws IOException {
		installHandler();
		// Unlike the header getters, this lets a failure from getResponseCode reach the caller.
		getResponseCode();
		return delegate.getResponseMessage();
	}

	public long getHeaderFieldDate(String key, long defValue) {
		installHandler();
		try {
			// Forces the request and reports its code. Failures are swallowed so the delegate call
			// below still runs and returns its own result. Each call reports again, so reading
			// several headers sends repeated notifications.
			getResponseCode();
		} catch (Exception t) {
		}
		return delegate.getHeaderFieldDate(key, defValue);
	}

	public boolean usingProxy() {
		installHandler();
		return delegate.usingProxy();
	}

	public InputStream getErrorStream() {
		installHandler();
		try {
			getResponseCode();
		} catch (Exception t) {
		}
		return delegate.getErrorStream();
	}

	public void connect() throws IOException {
		// Uses the same snapshot logic as getResponseCode, but a direct CertificateException here
		// never toggles stateFlag.
		boolean extractedValue = Handler.flowFlag;
		try {
			Trace.logInfo(strings[7], strings[9]);
			installHandler();
			// installHandler sits inside the try but catches its own exceptions, so only
			// delegate.connect can lead to the catch below.
			delegate.connect();
		} catch (IOException ioex) {
			try {
				Trace.logError(strings[6], strings[3], ioex);
				if (ioex.getCause() != null) {
					if (ioex.getCause() instanceof CertificateException) {
						Trace.logInfo(strings[2], strings[11]);
						notifyResponseCode(new Integer(401));
						if (!extractedValue)
							throw ioex;
					}
				}
				if (ioex.getCause() != null) {
					if (ioex.getCause() instanceof SSLHandshakeException) {
						if (ioex.getCause().getCause() != null) {
							if (ioex.getCause().getCause() instanceof CertificateException) {
								Trace.logInfo(strings[4], strings[8]);
								notifyResponseCode(new Integer(401));
								if (!extractedValue)
									throw ioex;
							}
						}
					}
				}
				Trace.logInfo(strings[10], strings[5]);
				notifyResponseCode(new Integer(500));
				throw ioex;
			} catch (IOException ex) {
				throw ex;
			}
		}
	}

	public int getContentLength() {
		installHandler();
		try {
			getResponseCode();
		} catch (Exception t) {
		}
		return delegate.getContentLength();
	}

	public String getContentType() {
		installHandler();
		try {
			getResponseCode();
		} catch (Exception t) {
		}
		return delegate.getContentType();
	}

	public String getContentEncoding() {
		installHandler();
		try {
			getResponseCode();
		} catch (Exception t) {
		}
		return delegate.getContentEncoding();
	}

	public long getExpiration() {
		installHandler();
		try {
			getResponseCode();
		} catch (Exception t) {
		}
		return delegate.getExpiration();
	}

	public long getDate() {
		installHandler();
		try {
			getResponseCode();
		} catch (Exception t) {
		}
		return delegate.getDate();
	}

	public long getLastModified() {
		installHandler();
		try {
			getResponseCode();
		} catch (Exception t) {
		}
		return delegate.getLastModified();
	}

	public String getHeaderField(String name) {
		installHandler();
		try {
			getResponseCode();
		} catch (Exception t) {
		}
		return delegate.getHeaderField(name);
	}

	public Map getHeaderFields() {
		installHandler();
		try {
			getResponseCode();
		} catch (Exception t) {
		}
		return delegate.getHeaderFields();
	}

	public int getHeaderFieldInt(String name, int Default) {
		installHandler();
		try {
			getResponseCode();
		} catch (Exception t) {
		}
		return delegate.getHeaderFieldInt(name, Default);
	}

	public String getHeaderFieldKey(int n) {
		installHandler();
		try {
			getResponseCode();
		} catch (Exception t) {
		}
		return delegate.getHeaderFieldKey(n);
	}

	public String getHeaderField(int n) {
		installHandler();
		try {
			getResponseCode();
		} catch (Exception t) {
		}
		return delegate.getHeaderField(n);
	}

	public Object getContent() throws IOException {
		installHandler();
		// A failure here propagates, so getContent never reads content after a failed request.
		getResponseCode();
		return delegate.getContent();
	}

	public Object getContent(Class[] classes) throws IOException {
		installHandler();
		getResponseCode();
		return delegate.getContent(classes);
	}

	public InputStream getInputStream() throws IOException {
		// Entry value of the shared flag, used below to compute its new value.
		boolean auxUnauthorized = Handler.flowFlag;
		installHandler();
		// The stream is taken before getResponseCode, so a delegate failure here propagates
		// without any report to the handler.
		InputStream result = delegate.getInputStream();
		try {
			getResponseCode();
			// When stateFlag is set, flowFlag becomes the inverse of its entry value; for example,
			// true on entry leaves it false for the next call.
			if (Handler.stateFlag) {
				Handler.flowFlag = !auxUnauthorized;
			}
			return result;
		} catch (IOException ioex) {
			throw ioex;
		}
	}

	public OutputStream getOutputStream() throws IOException {
		installHandler();
		return delegate.getOutputStream();
	}

	/**
	 * Configuration setters and getters forward directly without installHandler, so setting up the
	 * connection before it connects never triggers the handler.
	 */
	public void setHostnameVerifier(HostnameVerifier v) {
		delegate.setHostnameVerifier(v);
	}

	public HostnameVerifier getHostnameVerifier() {
		return delegate.getHostnameVerifier();
	}

	public void setSSLSocketFactory(SSLSocketFactory sf) {
		delegate.setSSLSocketFactory(sf);
	}

	public SSLSocketFactory getSSLSocketFactory() {
		return delegate.getSSLSocketFactory();
	}

	public void setInstanceFollowRedirects(boolean followRedirects) {
		delegate.setInstanceFollowRedirects(followRedirects);
	}

	public boolean getInstanceFollowRedirects() {
		return delegate.getInstanceFollowRedirects();
	}

	public void setRequestMethod(String method) throws ProtocolException {
		delegate.setRequestMethod(method);
	}

	public String getRequestMethod() {
		return delegate.getRequestMethod();
	}

	public void disconnect() {
		delegate.disconnect();
	}

	public Permission getPermission() throws IOException {
		return delegate.getPermission();
	}

	public URL getURL() {
		return delegate.getURL();
	}

	public String toString() {
		return delegate.toString();
	}

	public void setDoInput(boolean doInput) {
		delegate.setDoInput(doInput);
	}

	public boolean getDoInput() {
		return delegate.getDoInput();
	}

	public void setDoOutput(boolean doOutput) {
		delegate.setDoOutput(doOutput);
	}

	public boolean getDoOutput() {
		return delegate.getDoOutput();
	}

	public void setAllowUserInteraction(boolean allowuserinteraction) {
		delegate.setAllowUserInteraction(allowuserinteraction);
	}

	public boolean getAllowUserInteraction() {
		return delegate.getAllowUserInteraction();
	}

	public void setUseCaches(boolean usecaches) {
		delegate.setUseCaches(usecaches);
	}

	public boolean getUseCaches() {
		return delegate.getUseCaches();
	}

	public void setIfModifiedSince(long ifModifiedSince) {
		delegate.setIfModifiedSince(ifModifiedSince);
	}

	public long getIfModifiedSince() {
		try {
			// getResponseCode installs the handler itself, which is why no explicit installHandler
			// call precedes it.
			getResponseCode();
		} catch (Exception ignored) {
		}
		return delegate.getIfModifiedSince();
	}

	public boolean getDefaultUseCaches() {
		return delegate.getDefaultUseCaches();
	}

	public void setDefaultUseCaches(boolean defaultusecaches) {
		delegate.setDefaultUseCaches(defaultusecaches);
	}

	public void setRequestProperty(String key, String value) {
		delegate.setRequestProperty(key, value);
	}

	public void addRequestProperty(String key, String value) {
		delegate.addRequestProperty(key, value);
	}

	public String getRequestProperty(String key) {
		return delegate.getRequestProperty(key);
	}

	public Map getRequestProperties() {
		return delegate.getRequestProperties();
	}

	AuthRetryConnection(Handler handler, HttpsURLConnection delegate) throws IOException {
		// The base constructor needs a URL, so the delegate's is passed; the delegate must already
		// exist when this runs.
		super(delegate.getURL());
		this.handler = handler;
		this.delegate = delegate;
	}

	/**
	 * First stage of decoding an encoded string literal.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 3;
		}
		return chars;
	}

	/**
	 * XORs the characters with a repeating five-value key and interns the
	 * result.
	 */
	private static String decode(char[] chars) {
		// The key depends only on the index modulo five, so indexes 0 and 5 use the same key;
		// because XOR is its own inverse, applying the same keys twice returns the input.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 80;
				break;
			case 1:
				key = 61;
				break;
			case 2:
				key = 64;
				break;
			case 3:
				key = 43;
				break;
			default:
				key = 3;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded texts share one String instance.
		return new String(chars).intern();
	}
}
