/*
 * Drives Windows dial-up with the rasdial command. A dial names the unit's phone book entry and
 * number, and only after it succeeds is a route to the unit added through DialupIpCommands. A
 * hang-up removes that route first and then disconnects. The status is read from rasdial's list of
 * open connections.
 */
package com.valtarex.dsview.server.service.dialup;

import com.valtarex.lib.debug.Trace;

import java.util.Map;

/**
 * The dial-up worker on Windows: dials the unit through the Windows phone book
 * entry named after the unit (rasdial, with its saved credentials), and routes
 * the unit's remote address over the link's local one while it is up.
 */
public class WinDialupWorker extends DialupWorker
{
    private static final String RASDIAL = "rasdial";

    public WinDialupWorker()
    {
    }

    public WinDialupWorker(Map unitInfo, Map sysInfo)
    {
        super(unitInfo, sysInfo);
    }

    private String phoneNumber()
    {
        // Modem type 0 dials the prefix before the number (prefix "9" and phone "123" dial
        // "9123"); any other type dials the number alone.
        return getUnitModemType() == 0 ? getUnitDialupPrefix() + getUnitDialupPhone() : getUnitDialupPhone();
    }

    private ExecResponse rasdial(String[] cmd) throws DialupException
    {
        try
        {
            // Every command line is logged before it runs. A failure to start it becomes a
            // DialupException with code -1, so callers only ever deal with DialupException.
            Trace.logInfo("WinDialupWorker", ExecUtil.generateMessage(cmd));
            return ExecUtil.exec(cmd);
        }
        catch (ExecException e)
        {
            throw new DialupException(e.getMessage(), -1, e);
        }
    }

    public void establishConnection() throws DialupException
    {
        ExecResponse response = rasdial(new String[] {RASDIAL, getUnitName(), "/PHONE:" + phoneNumber()});
        // A non-zero exit stops before the route is added; rasdial's error text and code travel in
        // the exception.
        if (response.getCode() != 0)
            throw new DialupException(response.getErr(), response.getCode());
        new DialupIpCommands(this).addRoute();
    }

    public void terminateConnection() throws DialupException
    {
        // The route is removed before the hang-up; if removing it throws, the link stays up.
        new DialupIpCommands(this).removeRoute();
        ExecResponse response = rasdial(new String[] {RASDIAL, getUnitName(), "/DISCONNECT"});
        if (response.getCode() != 0)
            throw new DialupException(response.getErr(), response.getCode());
    }

    /** 0 while rasdial lists the unit's entry among the open connections, else 1 */
    public int checkConnectionStatus()
    {
        try
        {
            ExecResponse response = rasdial(new String[] {RASDIAL});
            // Lines may end in CRLF or LF. A match is the unit name alone on a line, ignoring case
            // and surrounding blanks. If rasdial cannot run, the status is 1.
            for (String line : response.getOut().split("\\r?\\n"))
                if (line.trim().equalsIgnoreCase(getUnitName()))
                    return 0;
        }
        catch (DialupException e)
        {
            Trace.logInfo("WinDialupWorker", e.getMessage());
        }
        return 1;
    }

    /** Windows keeps the dial-in accounts itself: there are no PAP/CHAP files to write. */
    public String updatePAPCHAPSecret(PPPUser[] pppUsers)
    {
        return null;
    }

    public String getLocalDialupIP()
    {
        return getUnitLocalIpAddr();
    }

    public String getRemoteDialupIP()
    {
        return getUnitRemoteIpAddr();
    }

    /** The modems are set up in Windows. */
    public void initializeModems()
    {
    }
}
