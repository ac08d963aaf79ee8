/*
 * Starts the server twice over one temporary home and checks two things: HTTPS answers with the
 * key copied into jetty.cert, and requests are redirected under /dsview. keytool creates a PKCS12
 * key pair; its certificate and key are written to jetty.cert beside this test class. The same
 * store becomes the client's trust store. request builds a connection that trusts only that
 * certificate and never follows redirects.
 */
package com.valtarex.dsview.server.util.jetty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

public class JettyServerMainTest
{
    /** The start's job, twice over one home: HTTPS comes up with the key of jetty.cert, and / is sent to /dsview. */
    @Test
    public void serverAnswersHttpsAndRedirectsTheRoot() throws Exception
    {
        File home = Files.createTempDirectory("dsview-home").toFile();
        new File(home, "etc").mkdirs();
        // Both properties point into the temporary home before createServer runs.
        System.setProperty("jetty.home", home.getPath());
        System.setProperty("user.dir", home.getPath() + "/bin");
        File p12 = new File(home, "jetty.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "default", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
                "-keystore", p12.getPath(), "-storetype", "PKCS12", "-storepass", "secret").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(p12), "secret".toCharArray());
        byte[] cert = keys.getCertificate("default").getEncoded();
        byte[] key = keys.getKey("default", "secret".toCharArray()).getEncoded();
        // getResource("") is this class's package directory on the classpath. The layout is a
        // length-prefixed certificate, then a length-prefixed key.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(
                new File(getClass().getResource("").toURI()).getPath() + "/jetty.cert")))
        {
            out.writeInt(cert.length);
            out.write(cert);
            out.writeInt(key.length);
            out.write(key);
        }

        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Trusting only the store that holds the generated certificate means a handshake succeeds
        // only if the server presents that key.
        trust.init(keys);
        SSLContext client = SSLContext.getInstance("TLS");
        // No key managers are given, so the client presents no certificate of its own.
        client.init(null, trust.getTrustManagers(), null);
        // the second start reads the etc/DSVKeyStore that the first one wrote
        for (int start = 0; start < 2; start++)
        {
            Server server = JettyServerMain.createServer(new File(home, "webapps"));
            ServerConnector connector = (ServerConnector) server.getConnectors()[0];
            // Port 0 binds a free port. The actual port is read back through getLocalPort after
            // start.
            connector.setPort(0);
            server.start();
            try
            {
                HttpsURLConnection connection = request(client, connector, "GET", "/");
                assertEquals(302, connection.getResponseCode());
                assertTrue(connection.getHeaderField("Location").endsWith("/dsview"));
                // any other path goes under /dsview/obwi with its query; a POST keeps its method (307)
                connection = request(client, connector, "GET", "/a?x=1");
                assertEquals(302, connection.getResponseCode());
                assertTrue(connection.getHeaderField("Location").endsWith("/dsview/obwi/a?x=1"));
                connection = request(client, connector, "POST", "/a");
                assertEquals(307, connection.getResponseCode());
                assertEquals("/dsview/obwi/a", connection.getHeaderField("Location"));
            }
            finally
            {
                // Stopping in finally frees the port, so the second pass builds a fresh server
                // over the same home.
                server.stop();
            }
        }
    }

    private static HttpsURLConnection request(SSLContext client, ServerConnector connector, String method, String path)
            throws Exception
    {
        // openConnection does not connect. The request goes out when getResponseCode is first
        // called.
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://localhost:" + connector.getLocalPort()
                + path).openConnection();
        connection.setSSLSocketFactory(client.getSocketFactory());
        // Redirects are not followed, so the test can check the 302 or 307 code and the Location
        // header itself.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        return connection;
    }
}
