/*
 * Supplies the transport step of XmlRpcClient over HTTP: it writes the request body, then reads
 * and parses the reply, and always disconnects afterwards.
 */
package com.valtarex.dsview.common.xmlrpc;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * XML-RPC over HTTP: the request document is posted as UTF-8 XML and the response body is read as the
 * response document.
 */
public class XmlRpcHttpClient extends XmlRpcClient {
    protected XmlRpcHttpClient(URL url) {
        super(url);
    }

    @Override
    protected Document transport(URLConnection connection, Document request) throws IOException {
        // The cast requires an http or https URL.
        HttpURLConnection http = (HttpURLConnection) connection;
        http.setDoOutput(true);
        http.setRequestMethod("POST");
        http.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        // The writer is closed before reading, which completes the request body; getInputStream
        // then sends it and reads the reply.
        try (Writer out = new OutputStreamWriter(http.getOutputStream(), "UTF-8")) {
            XmlHelper.writeDocument(request, out);
        }
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), "UTF-8")) {
            return XmlHelper.readDocument(in);
        } catch (SAXException e) {
            // Parse errors are rethrown as IOException so that callers handle one exception type.
            throw new IOException(e);
        } finally {
            // This runs whether reading succeeded or not.
            http.disconnect();
        }
    }
}
