package com.valtarex.dsview.server.service.ssh;

import com.maverick.sshd.Connection;
import com.maverick.sshd.LocalForwardingChannel;

/**
 * Local forwarding channel for the sshd server that records
 * the forwarded local port of the session's active unit.
 *
 */
public class SshServerLocalForwardingChannel extends LocalForwardingChannel
{
	/**
	 * Registers the local port of the given connection.
	 * @param conn
	 */
    public SshServerLocalForwardingChannel(Connection conn)
    {
   		onChannelOpenConfirmation(conn);    	
    }
    
    /**
     * Stores the local port on the active unit and registers it as a forwarding port
     */
    protected void onChannelOpenConfirmation(Connection conn)
    {
    	int localPort = conn.getLocalPort();

    	String sessionId = conn.getSessionId();

	    // set the unit local port and hold it
	    SshActiveUnit unit = (SshActiveUnit)SshServer.getActiveUnit(sessionId);
	    if (unit != null) {
	    	
	    	unit.setLocalPort(new Integer(localPort));
	    }
    	
    	// register the forwarding port for this session
	    SshServer.addForwardingPort(new Integer(localPort), sessionId);
    }
}
