/*
 * Logs the launch of a plug-in defined browser session by handing the unit, with the plug-in
 * session type, to the general external launch logging.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.model.Unit;

import org.apache.struts.action.Action;

/**
 * The launch of a browser session that a plug-in (add-on) defines; the virtualization browser
 * launch logs its launches through it.
 */
public class AddOnBrowserLaunchAction extends Action
{
    /**
     * Logs the start of a plug-in defined browser session on the unit.
     */
    public static void logExternalLaunch(Unit unit)
    {
        // The launch mode is always the plug-in defined type.
        SessionLaunchAction.logExternalLaunch(DSViewConstantsInterface.SESSION_TYPE_PLUGIN_DEFINED, unit);
    }
}
