/*
 * Runs one third-party telnet session. prepareSession opens a viewer with the launch parameters as
 * its context and asks it to start the session. launchApplication builds the program's argument
 * list from the meta data and starts it on a runner thread, and destroy ends the viewer. The
 * viewer field is shared by these steps and guarded by the object's monitor, while guiLock orders
 * the reading of the launch result against the runner thread.
 */
package com.valtarex.dsview.client.telnet;

import com.valtarex.dsview.client.viewer.InterfaceViewer3Impl;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.SessionStatus;

import java.awt.EventQueue;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * A serial session run in a third-party telnet program. The launch parameters name the program
 * (<code>command</code>, its <code>arguments</code>, its working <code>directory</code>), the session
 * (<code>name</code>, <code>id</code>, <code>permission</code>), and hold the viewer context with which
 * the session is asked of the management server.
 */
abstract class AbstractSession
{
    static final String NAME = "name";
    static final String COMMAND = "command";
    static final String ARGUMENTS = "arguments";
    static final String DIRECTORY = "directory";
    static final String ID = "id";
    static final String PERMISSION = "permission";

    /** The events logged on the server. */
    static final int EVENT_SESSION_STARTED = 1;
    static final int EVENT_CLIENT_DIED = 2;
    static final int EVENT_SERVER_DIED = 3;

    /** How long a launch is watched for a failure at once, in ms. */
    private static final long LAUNCH_WAIT = 2000;

    private final String name;
    /**
     * The launch parameters, kept by reference; prepareSession copies them into the viewer
     * context, and useDefaultClient turns each entry into a key=value argument.
     */
    private final Map parameters;
    private final Object guiLock = new Object();
    /**
     * Set by prepareSession once the viewer has initialised and cleared by destroy, so it is null
     * before, after, and when initialisation failed.
     */
    private InterfaceViewer3Impl viewer;

    protected AbstractSession(String name, Map parameters)
    {
        this.name = name;
        this.parameters = parameters;
    }

    String getName()
    {
        return name;
    }

    /**
     * Asks the management server for the session.
     *
     * @return the server's answer, or null when it could not be asked
     */
    protected SessionStatus prepareSession()
    {
        Properties context = new Properties();
        context.putAll(parameters);
        InterfaceViewer3Impl lViewer = new InterfaceViewer3Impl();
        // A non-zero result from init leaves the field unset, so no events will reach the server
        // for this session.
        if (lViewer.init(context) != 0)
        {
            return null;
        }
        synchronized (this)
        {
            viewer = lViewer;
        }
        String permission = (String) parameters.get(PERMISSION);
        // A missing permission counts as 0; a present one is trimmed and parsed, so text that is
        // not an integer throws NumberFormatException.
        return lViewer.startSession((String) parameters.get(ID),
            (permission == null) ? 0 : Integer.parseInt(permission.trim()));
    }

    /**
     * Starts the telnet program, its arguments' occurrences of each key of the meta data replaced by
     * its value.
     *
     * @return false when the program failed at once
     */
    protected boolean launchApplication(Map metaData)
    {
        String arguments = (String) parameters.get(ARGUMENTS);
        StringBuffer argumentList = new StringBuffer((arguments == null) ? "" : arguments);
        for (Iterator i = metaData.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            String key = (String) entry.getKey();
            // Each match is replaced and the search resumes just past the inserted value, so a
            // value containing its own key is not expanded again. For example, key %p with value
            // 23 turns "-p %p" into "-p 23" and searching continues after 23. Keys are applied in
            // the map's iteration order, so a later key can match text an earlier value inserted.
            for (int index = argumentList.indexOf(key); index != -1; index = argumentList.indexOf(key, index))
            {
                argumentList.replace(index, index + key.length(), (String) entry.getValue());
                index += ((String) entry.getValue()).length();
            }
        }
        // The flags are one-element arrays, so the runner thread that receives them and this
        // method share the same storage: the flag returned as the result and the request to fall
        // back to the built-in viewer.
        boolean[] mayReport = { true };
        boolean[] useDefault = { false };
        CommandRunnerThread runner = new CommandRunnerThread(this, name, argumentList, mayReport, guiLock, useDefault);
        runner.start();
        try
        {
            // Waits at most LAUNCH_WAIT ms; the flags are then read whether or not the runner has
            // ended.
            runner.join(LAUNCH_WAIT);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        synchronized (guiLock)
        {
            // a failure dialog, if one is open, is answered now
            if (useDefault[0])
            {
                useDefaultClient();
            }
            return mayReport[0];
        }
    }

    /**
     * Starts the built-in viewer with this session's launch parameters.
     */
    protected void useDefaultClient()
    {
        // The array is sized from the map and filled by one pass of its iterator, so the map must
        // not change while this runs.
        String[] args = new String[parameters.size()];
        Iterator i = parameters.entrySet().iterator();
        for (int n = 0; n < args.length; n++)
        {
            Map.Entry entry = (Map.Entry) i.next();
            args[n] = entry.getKey() + "=" + entry.getValue();
        }
        new Thread(new ViewerLauncher(args), name).start();
    }

    /**
     * The text of the server's answer: the message of its status code.
     */
    protected String getSessionStatusMessage(SessionStatus status)
    {
        // The message key is sessionStatus. followed by the status code, or sessionStatus.none
        // when there is no answer; for example, code 3 gives sessionStatus.3.
        return ThirdPartyTelnet.getMessage("sessionStatus." + ((status == null) ? "none" : "" + status.getSessionStatusCode()),
            (String[]) null);
    }

    protected void notifyLauncherOfShutdown()
    {
        EventQueue.invokeLater(new SessionCloseNotifier(this));
    }

    protected void logSessionStarted()
    {
        logEvent(EVENT_SESSION_STARTED);
    }

    protected void logSessionClientDied()
    {
        logEvent(EVENT_CLIENT_DIED);
    }

    protected void logSessionServerDied()
    {
        logEvent(EVENT_SERVER_DIED);
    }

    private synchronized void logEvent(int event)
    {
        Trace.logInfo(name, "event " + event);
        if (viewer != null)
        {
            viewer.logEvent(event, new String[] { name });
        }
    }

    /**
     * Ends the session with the server (once).
     */
    protected synchronized void destroy()
    {
        if (viewer != null)
        {
            // Cleared after destroying, so a second call does nothing and later events go only to
            // the trace.
            viewer.destroy();
            viewer = null;
        }
    }

    static String getCommand(AbstractSession session)
    {
        return (String) session.parameters.get(COMMAND);
    }

    static String getWorkingDirectory(AbstractSession session)
    {
        return (String) session.parameters.get(DIRECTORY);
    }

    static String getSessionName(AbstractSession session)
    {
        return session.name;
    }

    static String nameOf(AbstractSession session)
    {
        return session.name;
    }
}
