/*
 * Wraps a primary destination and, only when the primary's openConnection returns false, builds a
 * ConnectSSH from DialupConnectionLogic's map for the appliance, target and port. The
 * dialupConnection field switches the whole object: while it is set, both streams and closing go
 * to the dial-up link, otherwise to the primary. Until openConnection has fallen back, the streams
 * always come from the primary.
 */
package com.valtarex.dsview.server.service.ssh.connection;

import com.valtarex.dsview.server.service.ssh.ConnectSSH;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Opens the given destination; when it can't be reached, dials the appliance
 * up and connects to the target through the dial-up link instead.
 */
public class FallbackDialupDestination implements DestinationSession
{
    private final DestinationSession primary;
    private final Long applianceOid;
    private final Long targetOid;
    private final Long portNumber;
    /**
     * Null until a dial-up link has started, and set back to null when starting fails or the link
     * is closed.
     */
    private ConnectSSH dialupConnection;

    public FallbackDialupDestination(DestinationSession primary, Long applianceOid, Long targetOid,
            Long portNumber, boolean sol)
    {
        this.primary = primary;
        this.applianceOid = applianceOid;
        this.targetOid = targetOid;
        this.portNumber = portNumber;
    }

    @Override
    public OutputStream getOutputStream()
    {
        return (dialupConnection != null) ? dialupConnection.getOutputStream() : primary.getOutputStream();
    }

    @Override
    public InputStream getInputStream()
    {
        return (dialupConnection != null) ? dialupConnection.getInputStream() : primary.getInputStream();
    }

    @Override
    public boolean openConnection()
    {
        if (primary.openConnection())
        {
            return true;
        }
        try
        {
            dialupConnection = new ConnectSSH(new DialupConnectionLogic().createConnectionMap(
                    applianceOid, targetOid, portNumber, ""));
            if (dialupConnection.startSSH())
            {
                return true;
            }
        }
        catch (SQLException e)
        {
            Trace.logError(getClass().getName(), e.getMessage(), e);
        }
        catch (IOException e)
        {
            Trace.logError(getClass().getName(), e.getMessage(), e);
        }
        // Clearing the field on every failure path keeps the streams on the primary, so a dial-up
        // object that never started is not used.
        dialupConnection = null;
        return false;
    }

    @Override
    public void closeConnection()
    {
        // Only one side is closed: once the dial-up link has taken over, the primary is left
        // alone.
        if (dialupConnection != null)
        {
            dialupConnection.closeConnection("");
            dialupConnection = null;
        }
        else
        {
            primary.closeConnection();
        }
    }
}
