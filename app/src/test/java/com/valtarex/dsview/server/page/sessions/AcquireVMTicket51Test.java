/*
 * Tests the VM console ticket client against an HTTPS end point on loopback. Before the tests,
 * keytool makes a self-signed key store, and the same file becomes both Jetty's key store and the
 * process trust store. The end point answers the three SOAP calls, and the client must carry the
 * session cookie from sign-in into the clone-ticket call. After the tests, the earlier trust store
 * property is restored and the file deleted. Tests run one after another in this class, and one
 * swaps the trust store for a moment and puts it back.
 */
package com.valtarex.dsview.server.page.sessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLHandshakeException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The VM console's ticket (HTML5VMWareAction): sign-in and clone ticket over vSphere's SOAP calls, against
 * a small vSphere end point on this machine whose certificate the trust store (javax.net.ssl.trustStore) holds.
 */
public class AcquireVMTicket51Test
{
    /**
     * It holds &, <, > and a quote, so sign-in only matches if the client escapes them in the XML:
     * the end point compares the parsed text, not the raw bytes.
     */
    private static final String PASSWORD = "p&<w>\"d";
    /**
     * Started once for the class and stopped in stopEndPoint.
     */
    private static Server server;
    /**
     * The temporary PKCS12 file keytool writes, deleted when the class is done.
     */
    private static File keyStore;
    /**
     * The trust store property as it was before, or null if unset, so it can be restored.
     */
    private static String trustStore;
    /**
     * The end point's address, built after start once the bound port is known.
     */
    private static String url;

    @BeforeClass
    public static void startEndPoint() throws Exception
    {
        // Only a unique path is wanted, so the empty file is deleted and keytool creates the store
        // itself.
        keyStore = File.createTempFile("vsphere", ".p12");
        keyStore.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-alias", "vsphere", "-dname", "CN=localhost", "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", "changeit").inheritIO().start();
        // Stops here if keytool failed, since nothing else can work without the store.
        assertEquals(0, keytool.waitFor());
        trustStore = System.getProperty("javax.net.ssl.trustStore");
        // This is process-wide, so every TLS client created after this line trusts the self-signed
        // certificate.
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");

        SslContextFactory.Server ssl = new SslContextFactory.Server();
        ssl.setKeyStorePath(keyStore.getPath());
        ssl.setKeyStorePassword("changeit");
        server = new Server();
        ServerConnector connector = new ServerConnector(server, ssl);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        server.setHandler(new AbstractHandler()
        {
            public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response) throws IOException
            {
                // Marks the request handled so Jetty does not go on to a not-found answer.
                base.setHandled(true);
                answer(request, response);
            }
        });
        server.start();
        // The path /sdk is not checked by the handler; every request goes to answer.
        url = "https://127.0.0.1:" + connector.getLocalPort() + "/sdk";
    }

    @AfterClass
    public static void stopEndPoint() throws Exception
    {
        server.stop();
        if (trustStore == null)
            System.clearProperty("javax.net.ssl.trustStore");
        else
            System.setProperty("javax.net.ssl.trustStore", trustStore);
        System.clearProperty("javax.net.ssl.trustStorePassword");
        keyStore.delete();
    }

    /** vSphere's three calls: service content, sign-in (sets the session cookie), clone ticket (needs it). */
    private static void answer(HttpServletRequest exchange, HttpServletResponse response) throws IOException
    {
        String body;
        int status = 200;
        // Read before parsing. The clone-ticket branch needs it to equal exactly the value that
        // Login set, quotes included.
        String cookie = exchange.getHeader("Cookie");
        try
        {
            // Each call is recognised only by which element names appear in the parsed body.
            Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getInputStream());
            if (request.getElementsByTagName("RetrieveServiceContent").getLength() > 0)
                body = "<returnval><sessionManager type=\"SessionManager\">SessionManager-7</sessionManager></returnval>";
            else if (request.getElementsByTagName("Login").getLength() > 0
                    && request.getElementsByTagName("_this").item(0).getTextContent().equals("SessionManager-7")
                    && request.getElementsByTagName("userName").item(0).getTextContent().equals("root")
                    && request.getElementsByTagName("password").item(0).getTextContent().equals(PASSWORD))
            {
                // The cookie set only on a successful Login; the clone-ticket branch accepts
                // nothing else.
                response.addHeader("Set-Cookie", "vmware_soap_session=\"s42\"; Path=/; HttpOnly");
                body = "<returnval><key>s42</key></returnval>";
            }
            else if (request.getElementsByTagName("AcquireCloneTicket").getLength() > 0
                    && "vmware_soap_session=\"s42\"".equals(cookie))
                body = "<returnval>cst-VCT-42</returnval>";
            else
            {
                // Anything else gets 500 with InvalidLogin, such as a wrong password, or a clone
                // ticket asked for without the cookie.
                status = 500;
                body = "<faultstring>InvalidLogin</faultstring>";
            }
        }
        catch (Exception e)
        {
            // A body that does not parse gets 400, with the exception text as the fault.
            status = 400;
            body = "<faultstring>" + e + "</faultstring>";
        }
        // Every answer, faults included, is wrapped in the same SOAP envelope and sent as UTF-8.
        byte[] answer = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>" + body
                + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
        response.setStatus(status);
        response.setContentType("text/xml; charset=utf-8");
        response.getOutputStream().write(answer);
    }

    @Test
    public void signsInAndGetsTheCloneTicketInThatSession() throws Exception
    {
        // Passes only when all three calls succeed in order and the cookie carries over into the
        // third.
        assertEquals("cst-VCT-42", new AcquireVMTicket51().acquireTicket(url, "root", PASSWORD, "webmks"));
    }

    @Test
    public void aRefusedSignInFailsWithTheEndPointsAnswer() throws Exception
    {
        try
        {
            new AcquireVMTicket51().acquireTicket(url, "root", "wrong", "webmks");
            fail("signed in with a wrong password");
        }
        catch (IOException e)
        {
            // The client's IOException is expected to carry both the status and the fault string
            // from the end point's answer.
            assertTrue(e.getMessage(), e.getMessage().contains("500") && e.getMessage().contains("InvalidLogin"));
        }
    }

    @Test
    public void anEndPointWhoseCertificateIsNotTrustedGetsNoPassword() throws Exception
    {
        // The runtime's default trust store does not hold the self-signed certificate, so the
        // handshake fails before any request is sent.
        System.setProperty("javax.net.ssl.trustStore", System.getProperty("java.home") + "/lib/security/cacerts");
        try
        {
            new AcquireVMTicket51().acquireTicket(url, "root", PASSWORD, "webmks");
            fail("signed in to an untrusted end point");
        }
        catch (SSLHandshakeException e)
        {
            // refused before anything was sent
        }
        finally
        {
            // Put back in finally so later tests trust the end point again, whether or not this
            // one passed.
            System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        }
    }
}
