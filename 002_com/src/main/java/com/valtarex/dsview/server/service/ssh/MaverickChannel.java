/*
 * Connects one SSH daemon session channel to a pass-through connection strategy. onSessionStart
 * parses the login name, looks up and validates the user, then asks the access manager's factory
 * for a strategy and opens it. onSessionData forwards client input to that strategy, and
 * onSessionClosed closes it and frees the user's license session. All output to the client passes
 * through sendChannelDataWithBuffering into the stream set by setClientOutput.
 */
package com.valtarex.dsview.server.service.ssh;

import com.maverick.sshd.Channel;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.ssh.connection.ConnectionStrategyInterface;
import com.valtarex.dsview.server.service.ssh.manager.ClientChannel;
import com.valtarex.lib.debug.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The session channel of an SSH pass-through client: when the session starts,
 * its login name gives the user and the target device; a user that
 * UserValidation admits (the right to the target and an SSH user license) is
 * connected to the target by the strategy of the server's access manager. The
 * client's input goes to the strategy; what the target sends goes to the
 * client's output, which the SSH daemon hands the channel.
 */
public class MaverickChannel extends Channel implements ClientChannel
{
    private ConnectionInformation information;

    private User user;

    private ConnectionStrategyInterface strategy;

    private SshServerAccessManager accessManager;

    /**
     * Until setClientOutput is called, data sent to the client is only collected in memory.
     */
    private OutputStream clientOutput = new ByteArrayOutputStream();

    /** The stream to the client. */
    public void setClientOutput(OutputStream clientOutput)
    {
        this.clientOutput = clientOutput;
    }

    /**
     * The session starts: true when the user is admitted and connected.
     */
    public boolean onSessionStart(SshServerAccessManager manager)
    {
        // Stored first so that onSessionClosed can release the license session even when the start
        // fails part way.
        accessManager = manager;
        // Any failure, including an unknown domain or target, is logged and refuses the session
        // instead of reaching the daemon.
        try
        {
            information = new ConnectionInformation(getConnection().getUsername());
            information.initialize();
            user = User.findByDomainAndName(information.getUserDomain(), information.getUserName());
            // A missing user or a failed validation refuses the session before any strategy is
            // made, so onSessionData then ignores the client's input.
            if (user == null
                    || !new UserValidation().validateUser(user, this, manager.getSshUserLicenseManager()))
            {
                return false;
            }
            strategy = manager.getConnectionStrategyFactory().createConnectionStrategy(this);
            strategy.openConnection();
            return true;
        }
        catch (Exception e)
        {
            Trace.logError(getClass().getName(), e.getMessage(), e);
            return false;
        }
    }

    public void onSessionData(byte[] data)
    {
        if (strategy != null)
        {
            strategy.processStdinData(data);
        }
    }

    public void onSessionClosed()
    {
        // The strategy is cleared after closing, so a second call, such as from close() after a
        // write error, doesn't close it again. The license session is removed on every call.
        if (strategy != null)
        {
            strategy.closeConnection();
            strategy = null;
        }
        if (accessManager != null)
        {
            accessManager.getSshUserLicenseManager().removeSession(this);
        }
    }

    @Override
    public String getUserName()
    {
        return information == null ? null : information.getUserName();
    }

    @Override
    public String getPackedUserName()
    {
        return getConnection() == null ? null : getConnection().getUsername();
    }

    @Override
    public User getCachedUser()
    {
        return user;
    }

    /** The target's appliance is the target itself: its connection is resolved by the strategy. */
    @Override
    public Long getApplianceOID()
    {
        return getTargetOID();
    }

    @Override
    public Long getTargetOID()
    {
        return information == null ? null : information.getTargetDeviceOID();
    }

    @Override
    public Long getPortNumber()
    {
        // Always -1, since this channel has no port number of its own.
        return Long.valueOf(-1);
    }

    @Override
    public boolean getSol()
    {
        return false;
    }

    @Override
    public void sendMessage(String message)
    {
        // Each message becomes a UTF-8 line ended by CR LF.
        sendStdoutData((message + "\r\n").getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void sendChannelDataWithBuffering(byte[] data, int offset, int length)
    {
        try
        {
            clientOutput.write(data, offset, length);
        }
        catch (IOException e)
        {
            // A failed write closes the whole session: the strategy, the license session and the
            // SSH connection.
            close();
        }
    }

    @Override
    public void sendStdoutData(byte[] data)
    {
        sendChannelDataWithBuffering(data, 0, data.length);
    }

    @Override
    public void close()
    {
        onSessionClosed();
        if (getConnection() != null)
        {
            getConnection().disconnect();
        }
    }
}
