/*
 * Registers SessionListUpdateSocket as the WebSocket endpoint for this servlet and sets how long
 * an idle connection may stay open.
 */
package com.valtarex.dsview.server.servlet;

import com.valtarex.dsview.server.action.units.units.SessionListUpdateSocket;

import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

/* Servlet to start websocket for updating session list */
@SuppressWarnings("serial")
public class SessionListUpdateServlet extends WebSocketServlet {

    public SessionListUpdateServlet() {
    }

    public void configure(WebSocketServletFactory factory) {
    	// 3660000 ms is 61 minutes. Connections idle longer than this are closed under the factory
    	// policy.
    	Long idleTimeout = 3660000L;
        factory.getPolicy().setIdleTimeout(idleTimeout);
        factory.register(SessionListUpdateSocket.class);
    }
}
