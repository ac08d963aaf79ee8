package com.valtarex.dsview.common.xmlrpc;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * XML-RPC client class. Utilized to send XML-RPC requests to the web server.
 */
public abstract class XmlRpcClient {
	/**
	 * The URL of the XML-RPC service.
	 */
	private URL url;

	/**
	 * Request properties.
	 */
	private Map requestProperties;

	/**
	 * String constants used in {@link
	 * #createClient(URL)}.
	 */
	private static final String[] strings = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")) };

	/**
	 * Create a new instance of XmlRpcClient with the specified URL.
	 *
	 * @param url The URL of the XML-RPC service.
	 */
	protected XmlRpcClient(URL url) {
		this.url = url;
		this.requestProperties = Collections.synchronizedMap(new HashMap());
	}

	/**
	 * Create a new instance of XmlRpcClient based on the protocol of
	 * the specified URL.
	 *
	 * @param url The URL of the XML-RPC service.
	 * @return A new instance of XmlRpcClient.
	 * @throws UnsupportedOperationException if no client exists for
	 * the protocol specified in the URL.
	 */
	public static XmlRpcClient createClient(URL url) throws UnsupportedOperationException {
		String protocol = url.getProtocol();

		if (protocol.equalsIgnoreCase(strings[1]))
			return new XmlRpcHttpsClient(url);

		if (protocol.equalsIgnoreCase(strings[2]))
			return new XmlRpcHttpClient(url);

		throw new UnsupportedOperationException(protocol + strings[0]);
	}

	/**
	 * Returns the url of the XML-RPC service.
	 *
	 * @return The URL of the XML-RPC service.
	 */
	public URL getUrl() {
		return this.url;
	}

	/**
	 * Adds a request property.
	 *
	 * @param key The property name.
	 * @param value The property value. If null, the property will be
	 * removed.
	 */
	public void addRequestProperty(String key, String value) {
		if(value == null){
			removeRequestProperty(key);
		} else {
			this.requestProperties.put(key, value);
		}
	}

	/**
	 * Gets a request property.
	 *
	 * @param key The property name.
	 * @return The property value.
	 */
	public String getRequestProperty(String key) {
		return (String) this.requestProperties.get(key);
	}

	/**
	 * Removes a request property.
	 *
	 * @param key The property name.
	 */
	public void removeRequestProperty(String key) {
		this.requestProperties.remove(key);
	}

	/**
	 * Sends the specified XML-RPC request and returns the response.
	 *
	 * @param document The XML-RPC request.
	 * @return The XML-RPC response.
	 * @throws IOException if there is an error processing the request.
	 */
	public Document rpcRequest(Document document) throws IOException {
		URLConnection connection = url.openConnection();

		synchronized(this.requestProperties) {
			for(Iterator it = this.requestProperties.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry entry = (Map.Entry)it.next();
				connection.setRequestProperty((String)entry.getKey(), (String)entry.getValue());
			}
		}

		return transport(connection, document);
	}

	/**
	 * Sends the XML-RPC request to the XML-RPC service and returns the
	 * response.
	 *
	 * @param connection The {@link URLConnection} to use to perform
	 * the transport of the request.
	 * @param document The XML-RPC request.
	 * @return The XML-RPC response.
	 * @throws IOException if there is an error processing the request.
	 */
	protected abstract Document transport(URLConnection connection, Document document) throws IOException ;

	private static char[] decodeChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (chars[0] ^ '\t');
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ '3');
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ '\'');
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ '(');
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ '@');
				break;
			default:
				chars[i] = (char) (chars[i] ^ '\t');
				break;
			}
		}
		return new String(chars).intern();
	}
}
