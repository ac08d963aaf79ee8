/*
 * Starts an embedded Jetty server on loopback with LaunchSessionServlet under /launch. It then
 * sends a request carrying only the unit parameter and no session, and expects 401.
 */
package com.valtarex.dsview.server.page;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

/**
 * A session launch (LaunchViewerServlet's, which inherits it) asked for without signing in is refused
 * with 401, served by Jetty on this machine.
 */
public class LaunchSessionServletTest
{
    @Test
    public void aLaunchWithoutSignInIsUnauthorized() throws Exception
    {
        Server server = new Server();
        // No port is set, so a free one is bound at start and read back with getLocalPort when the
        // URL is built.
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        // Session support is on, but the plain request below carries no session cookie, so no
        // signed-in user can be found.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addServlet(LaunchSessionServlet.class, "/launch");
        server.setHandler(context);
        server.start();
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + connector.getLocalPort()
                    + "/launch?" + LaunchSessionServlet.UNIT_PARAMETER + "=1").openConnection();
            assertEquals(HttpURLConnection.HTTP_UNAUTHORIZED, connection.getResponseCode());
        }
        finally
        {
            // The server is stopped even when the assertion fails, so its port and threads are not
            // left behind.
            server.stop();
        }
    }
}
