/*
 * Holds the shared pieces of the appliance resync wizard's pages: their display data maps, checks
 * on input and on detected changes, the form reset, and the request setup. The setup serves pages
 * that compare the database's connections with the discovered ones. populateRequest reads the
 * appliance's stored connections through the given TransactionManager. It wraps both sides in
 * ResyncApplianceWizard$DebugConnection so one page can show them together.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.unitstatus.unitsync.DetectedChange;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The wizard that resynchronizes an appliance's units and connections in the database with what
 * a search of the network finds on it. Its pages are the ResyncApplianceWizard$... classes.
 */
public class ResyncApplianceWizard extends WizardAction
{
    /**
     * The TransactionManager is set by static injection, so it is shared by every use of the
     * class.
     */
    @Inject
    protected static TransactionManager tranz;

    /** Display data of the detected changes page and of the select ports page. */
    private static final Map changesPageData = new LinkedHashMap();
    /**
     * Both maps are static, so one pair serves every request and user of the wizard; LinkedHashMap
     * keeps entries in insertion order for display.
     */
    private static final Map portsPageData = new LinkedHashMap();

    static Map getChangesPageData()
    {
        return changesPageData;
    }

    static Map getPortsPageData()
    {
        return portsPageData;
    }

    /** Answers whether the value is a non-empty string of digits only, such as a unit oid. */
    static boolean containsOnlyNumbers(String value)
    {
        // The whole string must be digits, so "007" passes while "", "-1" and "12a" don't, and
        // null gives false.
        return value != null && value.matches("\\d+");
    }

    /**
     * Answers whether a detected change removes something from the database, which the user is
     * to be told of before the resync goes on.
     */
    static boolean isFlaggedChange(DetectedChange change)
    {
        // A missing category counts as 0. A change is flagged when its category lies in either of
        // two inclusive ranges of DetectedChange constants, so the result depends on how those
        // constants' values are ordered.
        int category = change.getCategory() == null ? 0 : change.getCategory().intValue();
        return (category >= DetectedChange.TYPE_REMOVE_CASCADE_CONNECTION
                && category <= DetectedChange.TYPE_REMOVE_POWER_CONNECTION)
            || (category >= DetectedChange.TYPE_REMOVE_OFFLINE_RIP && category <= DetectedChange.TYPE_REMOVE_RIP);
    }

    /** Drops the values the wizard collected, so that it starts anew. */
    static void resetFormToDefaults(WizardActionForm form)
    {
        // The whole form map is cleared.
        form.getMap().clear();
    }

    /**
     * Puts in the request the appliance, the discovered appliance, and their connections side by
     * side (as ResyncApplianceWizard$DebugConnection) for the pages that show them.
     */
    static void populateRequest(TransactionManager tm, HttpServletRequest request, Unit unit, DiscoveredUnit discUnit)
        throws SQLException
    {
        List dbaseConnections = new ArrayList();
        for (Iterator i = UnitConnection.findAllByUserSideUnit(tm, unit).iterator(); i.hasNext();)
        {
            // The flag tells which side a connection comes from: false for the database, true for
            // the discovery.
            dbaseConnections.add(new ResyncApplianceWizard$DebugConnection((UnitConnection)i.next(), false));
        }
        List discoveredConnections = new ArrayList();
        for (Iterator i = discUnit.getConnections().iterator(); i.hasNext();)
        {
            discoveredConnections.add(new ResyncApplianceWizard$DebugConnection((DiscoveredConnection)i.next(), true));
        }
        // These are the four request attribute names the pages read.
        request.setAttribute("unit", unit);
        request.setAttribute("discoveredUnit", discUnit);
        request.setAttribute("dbaseConnections", dbaseConnections);
        request.setAttribute("discoveredConnections", discoveredConnections);
    }
}
