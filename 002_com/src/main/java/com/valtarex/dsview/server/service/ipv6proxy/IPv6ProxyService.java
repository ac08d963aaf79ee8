/*
 * Keeps up to two port forwarders in step with one Settings record: one that forwards to the SSH
 * service port and one that forwards to the proxy service port. Model events for the tracked
 * record, or inserts while no record is known, schedule a low-priority daemon thread. That
 * thread's run reads the settings, stops forwarders whose port or mode no longer fits, and starts
 * any that are missing. Startup creates the singleton and Shutdown tears it down. The SSH
 * forwarder belongs to the instance, while the proxy forwarder and its port are static.
 */
package com.valtarex.dsview.server.service.ipv6proxy;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ModelListener;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.service.proxy.ProxyService;
import com.valtarex.dsview.server.service.ssh.SshService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

public class IPv6ProxyService implements Runnable, ModelListener
{
    public static final int DEFAULT_PORT = 0;

    public static final String PROXY_DISABLED = decodeString(toXorChars(""));

    public static final int PROXY_ALL = 1;

    public static final int PROXY_NON_NETWORK = 2;

    public static final int PROXY_RANGE = 3;

    /**
     * Changed only through setInstance, which Startup and Shutdown call.
     */
    private static IPv6ProxyService instance;

    /**
     * Oid of the tracked Settings record, or -1 when none has been found; modelEvent filters on
     * it.
     */
    private long settingsOid = -1L;

    private IPv6ProxyServer sshProxyServer;

    /**
     * Port last applied to the SSH forwarder; run compares the newly read port with it to decide
     * on a restart.
     */
    private int listenPort = DEFAULT_PORT;

    /**
     * Static like proxyServer, so getProxyProxyPort can read both without an instance.
     */
    private static int proxyListenPort = 0;

    private static IPv6ProxyServer proxyServer;

    /**
     * True from scheduleUpdate until run starts, so several events before that lead to a single
     * update.
     */
    private boolean scheduled = false;

    /**
     * The running update thread, or null; run clears it in its finally block.
     */
    private Thread updateThread = null;

    private static final String[] lookupStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")) };

    private IPv6ProxyService()
    {
        Settings.addModelListener(this);

        // Registering before scheduling means events that arrive while the first update runs still
        // reach modelEvent.
        scheduleUpdate();
    }

    IPv6ProxyService(ConstructorAccess access)
    {
        // The argument is ignored; this package-level constructor lets Startup create the instance
        // while the no-argument one stays private.
        this();
    }

    private synchronized void scheduleUpdate()
    {
        if (!scheduled)
        {
            this.scheduled = true;
            // If an update thread already exists, only the flag is set and no second thread is
            // started.
            if (updateThread == null)
            {
                updateThread = new Thread(this, lookupStrings[0]);
                updateThread.setDaemon(true);
                updateThread.setPriority(Thread.MIN_PRIORITY);
                updateThread.start();
            }
        }
    }

    public synchronized void modelEvent(Class superclass, long oid, String event)
    {
        // With settingsOid 42, any event for oid 42 schedules an update; with settingsOid -1, only
        // an EVENT_INSERT does, whatever its class or oid.
        if (oid == settingsOid) scheduleUpdate();
        else
            if (settingsOid == -1L)
            {
                if (event.equals(ModelListener.EVENT_INSERT))
                {
                    scheduleUpdate();
                }
            }
    }

    public void run()
    {
        try
        {
            synchronized (this)
            {
                // Cleared first, so events arriving during this update can set it again.
                this.scheduled = false;
            }

            Settings settings = null;
            try
            {
                // The record is looked up with this server as both owner and target; null means no
                // such record exists.
                settings = Settings.findByOwnerAndTargetAndName(DSViewServer.getThisServer(),
                        DSViewServer.getThisServer(), lookupStrings[9]);
                // These defaults apply when no record exists or its values can't be parsed.
                int portNumber = DEFAULT_PORT;
                int proxyPort = 0;
                String sshProxyMode = lookupStrings[2];
                String httpsProxyMode = lookupStrings[3];
                synchronized (this)
                {
                    if (settings == null)
                    {
                        settingsOid = -1L;
                    }
                    else
                    {
                        settingsOid = settings.getOid();
                        try
                        {
                            // The properties are read in order, and a NumberFormatException skips
                            // the rest. If the first port is missing, its empty default makes
                            // parseInt throw and all four values keep their defaults. If only the
                            // second port fails, the first port and SSH mode are kept, and the
                            // HTTPS mode keeps its default.
                            portNumber = Integer.parseInt(settings.getProperty(lookupStrings[14], ""));
                            sshProxyMode = settings.getProperty(lookupStrings[8], lookupStrings[6]);
                            proxyPort = Integer.parseInt(settings.getProperty(lookupStrings[4], ""));
                            httpsProxyMode = settings.getProperty(lookupStrings[13], lookupStrings[11]);
                        }
                        catch (NumberFormatException nfe)
                        {}
                    }

                    // The SSH forwarder survives only if its port is unchanged and its mode
                    // differs from lookupStrings[5]; the field is cleared before stop, so it
                    // doesn't refer to a server being stopped.
                    if (portNumber != listenPort || sshProxyMode.compareTo(lookupStrings[5]) == 0)
                    {
                        IPv6ProxyServer oldServer = sshProxyServer;
                        sshProxyServer = null;
                        if (oldServer != null)
                            oldServer.stop();
                    }

                    // The same rule applies to the shared proxy forwarder, with its own port and
                    // lookupStrings[1].
                    if (proxyPort != IPv6ProxyService.proxyListenPort || httpsProxyMode.compareTo(lookupStrings[1]) == 0)
                    {
                        IPv6ProxyServer oldHttpsProxyServer = IPv6ProxyService.proxyServer;
                        IPv6ProxyService.proxyServer = null;
                        if (oldHttpsProxyServer != null)
                            oldHttpsProxyServer.stop();
                    }

                    if (sshProxyServer == null)
                    {
                        // A forwarder starts when none remains and the mode isn't
                        // lookupStrings[17]; a port change from 2000 to 2022 stops the old one
                        // above and starts one on 2022 that forwards to SshService.getPort().
                        if (sshProxyMode.compareTo(lookupStrings[17]) != 0)
                            sshProxyServer = new IPv6ProxyServer(portNumber, SshService.getPort());
                    }

                    if (IPv6ProxyService.proxyServer == null)
                    {
                        if (httpsProxyMode.compareTo(lookupStrings[12]) != 0)
                        {
                            // The same applies here, forwarding to ProxyService.getPort().
                            IPv6ProxyService.proxyServer = new IPv6ProxyServer(proxyPort, ProxyService.getPort());
                        }
                    }

                    // The ports are stored after the decisions, so the next run compares against
                    // the values just applied.
                    listenPort = portNumber;
                    IPv6ProxyService.proxyListenPort = proxyPort;
                }

            }
            catch (SQLException se)
            {
                se.printStackTrace();
                Trace.logError(lookupStrings[15], lookupStrings[10], se);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                Trace.logError(lookupStrings[7], lookupStrings[16], ex);
            }

        }
        finally
        {
            synchronized (this)
            {
                // Only the recorded thread clears the field, so the next scheduleUpdate can start
                // a new thread.
                if (updateThread == Thread.currentThread()) updateThread = null;
            }
        }
    }

    public static int getProxyProxyPort()
    {
        // Gives the last applied proxy port while a proxy forwarder exists, else DEFAULT_PORT,
        // which is 0.
        return (IPv6ProxyService.proxyServer != null) ? IPv6ProxyService.proxyListenPort : DEFAULT_PORT;
    }

    static IPv6ProxyService getInstance()
    {
        return instance;
    }

    static IPv6ProxyService setInstance(IPv6ProxyService v)
    {
        // Returns the assigned value; Startup and Shutdown call this while holding the class lock.
        return instance = v;
    }

    static IPv6ProxyServer getSshProxyServer(IPv6ProxyService thiz)
    {
        // Lets Shutdown read the private field of a given instance.
        return thiz.sshProxyServer;
    }

    static IPv6ProxyServer getProxyServer()
    {
        return IPv6ProxyService.proxyServer;
    }

    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x35);
        return chars;
    }

    // Decodes the XOR-encoded string constants.
    private static String decodeString(char[] chars)
    {
        char[] arr = chars;
        int len = chars.length;
        for (int i = 0; i < len; i++)
            arr[i] = (char) (arr[i] ^ new int[] { 60, 109, 3, 21, 53 }[(i % 5)]);
        return new String(arr).intern();
    }
}
