/*
 * Passes external session launches on to the SSH launch action's logging unchanged.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.model.Unit;

import org.apache.struts.action.Action;

/**
 * The session launch action; the embedded launch actions log their external launches through it.
 */
public class SessionLaunchAction extends Action
{
    /**
     * Logs the start of an external session of the given launch mode on the given unit.
     */
    public static void logExternalLaunch(String launchMode, Unit targetUnit)
    {
        // The launch mode and the unit go through as given.
        SshLaunchAction.logExternalLaunch(launchMode, targetUnit);
    }
}
