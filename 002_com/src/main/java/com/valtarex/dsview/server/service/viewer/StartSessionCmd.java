/*
 * Handles a viewer's session start: it resolves the unit named in the request through the
 * inherited getUnit and logs the caller's address with that unit's name.
 */
package com.valtarex.dsview.server.service.viewer;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;

import java.net.InetAddress;

import org.w3c.dom.Element;

/**
 * The viewer's start of a session on a unit. Made through the injector
 * (UnitCmd is bound to it), so its transaction is injected; it resolves the
 * unit the request names.
 */
public class StartSessionCmd extends UnitCmd
{
    @Override
    public void execute(InetAddress inetAddress, Element request, Element response)
    {
        // A null unit is logged as no unit; nothing is written into the response.
        Unit unit = getUnit(request);
        Trace.logInfo(getClass().getName(), "session start from " + inetAddress + " on "
                + (unit == null ? "no unit" : unit.getName()));
    }
}
