/*
 * Constructing an SshService starts one SshServer and registers the object for model events, so a
 * later Settings change calls settingsChanged on that server. The port is a static field, so each
 * construction overwrites it and getPort reports the last port used. The singleton reference is
 * set separately through setInstance. modelEvent forwards a change only when this object is that
 * instance, so an object that was never installed, or was replaced, ignores settings events.
 */
package com.valtarex.dsview.server.service.ssh;

import com.valtarex.dsview.server.model.ModelListener;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.lib.debug.Trace;

/**
 * The SSH service of this server: runs the SshServer on the SSH port (the
 * given one, else the system property dsview.ssh.port, 22 by default), which
 * takes the shell policy of the settings anew when they change.
 * Made and dropped by its Startup and Shutdown tasks.
 */
public class SshService implements ModelListener
{
    private static final int DEFAULT_PORT = Integer.getInteger("dsview.ssh.port", 22).intValue();

    private static SshService instance;

    private static int port = DEFAULT_PORT;

    private SshServer server;

    public SshService(Integer sshPort)
    {
        // A null argument falls back to the system property, which is read once when the class
        // loads.
        port = sshPort == null ? DEFAULT_PORT : sshPort.intValue();
        // The static port must be assigned before this call, because startServer reads the field
        // rather than taking a parameter.
        server = startServer();
        Settings.addModelListener(this);
    }

    private static SshServer startServer()
    {
        SshServer server = new SshServer(port);
        server.start();
        Trace.logInfo(SshService.class.getName(), "SSH server on port " + port);
        return server;
    }

    public static SshService getInstance()
    {
        return instance;
    }

    static void setInstance(SshService service)
    {
        instance = service;
    }

    static SshServer getServer(SshService service)
    {
        return service.server;
    }

    public static int getPort()
    {
        return port;
    }

    @Override
    public synchronized void modelEvent(Class clazz, long oid, String event)
    {
        if (clazz == Settings.class && instance == this)
        {
            server.settingsChanged();
        }
    }
}
