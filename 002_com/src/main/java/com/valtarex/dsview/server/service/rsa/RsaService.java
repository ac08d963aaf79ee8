/*
 * Keeps the RSA SecurID agent of this server and the files it is made from. init writes the
 * configuration record into the folder named by the dsview.rsa.dir property, or rsa when it is
 * unset, and makes the static factory from that folder. createUserSession, checkCommunication and
 * isInitialized all read that one static factory. The thread only waits: stopThread ends its wait,
 * and run then shuts the agent down and clears the factory. init and shutdownAgent are both
 * synchronized on the class, so the factory is never made and shut down at the same time.
 */
package com.valtarex.dsview.server.service.rsa;

import com.rsa.authagent.authapi.AuthAgentException;
import com.rsa.authagent.authapi.AuthSession;
import com.rsa.authagent.authapi.AuthSessionFactory;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * The RSA SecurID agent of this server: keeps the agent's configuration files
 * (the configuration record, the options record and the node secret the agent
 * leaves there) in its folder and the agent made from them. Started and
 * stopped by its Startup and Shutdown tasks; the thread shuts the agent down
 * when it is stopped.
 */
public class RsaService extends Thread
{
    static RsaService m_rsaInstance;

    public static AuthSessionFactory m_authapi;

    private static final File CONFIG_DIR = new File(System.getProperty("dsview.rsa.dir", "rsa"));

    private static final File CONFIG_FILE = new File(CONFIG_DIR, "sdconf.rec");

    private static final File OPTIONS_FILE = new File(CONFIG_DIR, "sdopts.rec");

    private static final File SECRET_FILE = new File(CONFIG_DIR, "securid");

    private volatile boolean running = true;

    RsaService()
    {
        super(RsaService.class.getSimpleName());
        setDaemon(true);
    }

    @Override
    public void run()
    {
        // Waits on the thread's own monitor until stopThread clears running and notifies. The loop
        // goes back to waiting after a wakeup that comes without that change. An interrupt also
        // ends the wait, and the agent is shut down either way.
        synchronized (this)
        {
            while (running)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    break;
                }
            }
        }
        shutdownAgent();
    }

    void stopThread()
    {
        synchronized (this)
        {
            running = false;
            notifyAll();
        }
    }

    /**
     * Writes the agent's configuration record and makes the agent from it;
     * true when the agent is ready.
     */
    public static synchronized boolean init(byte[] configData) throws SQLException
    {
        // Nothing is written while the agent exists and its configuration is still there, so any
        // new configData is ignored in that case.
        if (m_authapi != null && CONFIG_FILE.exists())
        {
            return true;
        }
        try
        {
            // Null or empty data keeps whatever record is already in the folder, and the agent is
            // then made only if such a record exists.
            if (configData != null && configData.length > 0)
            {
                write(CONFIG_FILE, configData);
            }
            if (!CONFIG_FILE.exists())
            {
                return false;
            }
            m_authapi = AuthSessionFactory.getInstance(CONFIG_DIR.getAbsolutePath());
            return true;
        }
        catch (IOException e)
        {
            Trace.logError(RsaService.class.getName(), e.getMessage(), e);
        }
        catch (AuthAgentException e)
        {
            Trace.logError(RsaService.class.getName(), e.getMessage(), e);
        }
        // Any failure leaves no agent, so isInitialized and checkCommunication report false
        // afterwards.
        m_authapi = null;
        return false;
    }

    public static boolean isInitialized()
    {
        return m_authapi != null;
    }

    public static AuthSession createUserSession() throws AuthAgentException
    {
        if (m_authapi == null)
        {
            throw new AuthAgentException("agent not initialized");
        }
        return m_authapi.createUserSession();
    }

    /**
     * Whether the agent can be asked: it is made and its configuration is there.
     */
    public static boolean checkCommunication()
    {
        return m_authapi != null && CONFIG_FILE.exists();
    }

    /**
     * Whether the agent has received its node secret.
     */
    public static boolean secretExists() throws SQLException
    {
        return SECRET_FILE.exists();
    }

    public static void createSdOpts(byte[] data) throws IOException
    {
        write(OPTIONS_FILE, data);
    }

    public static void deleteRsaConfigFiles()
    {
        // Each file is tried even when an earlier one can't be deleted. A file that is not there
        // counts as done.
        for (File file : new File[] { CONFIG_FILE, OPTIONS_FILE, SECRET_FILE })
        {
            if (file.exists() && !file.delete())
            {
                Trace.logError(RsaService.class.getName(), "cannot delete " + file);
            }
        }
    }

    private static synchronized void shutdownAgent()
    {
        if (m_authapi != null)
        {
            try
            {
                m_authapi.shutdown();
            }
            catch (AuthAgentException e)
            {
                Trace.logError(RsaService.class.getName(), e.getMessage(), e);
            }
            // The factory is cleared even when its shutdown fails, so the next init makes a new
            // agent.
            m_authapi = null;
        }
    }

    private static void write(File file, byte[] data) throws IOException
    {
        // Creates the folder on first use. FileOutputStream replaces any earlier contents of the
        // file, and the finally block closes the stream even when the write fails.
        CONFIG_DIR.mkdirs();
        OutputStream out = new FileOutputStream(file);
        try
        {
            out.write(data);
        }
        finally
        {
            out.close();
        }
    }
}
