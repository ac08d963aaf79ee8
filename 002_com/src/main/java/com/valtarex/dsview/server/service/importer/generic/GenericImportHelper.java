/*
 * Runs after the import steps. logEvents walks a map whose values may be lists of imported objects
 * and writes one audit entry for each object it recognises, charged to the thread's user and
 * active domain. logImportErrors turns a collection of ImportError objects into a CSV string under
 * a header row. Neither method changes the imported data.
 */
package com.valtarex.dsview.server.service.importer.generic;

import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * The last steps of an import: the audit of what it wrote, and its errors as CSV text.
 */
public class GenericImportHelper
{
    /**
     * Only static methods are offered, so no instances are made.
     */
    private GenericImportHelper()
    {
    }

    /** Logs an "added" audit event for each unit, unit group, user, user group and authentication server the map's lists hold. */
    public static void logEvents(Map importMap)
    {
        // With no thread user, both userName and domain stay null and every event is still logged
        // with those nulls.
        User user = User.getThreadUser();
        String userName = user == null ? null : user.getName();
        Domain domain = null;
        try
        {
            domain = user == null ? null : user.getActiveDomain();
        }
        catch (SQLException e)
        {
            // A failed domain lookup is only traced; the events still go out, with a null domain,
            // rather than stopping.
            Trace.logError(GenericImportHelper.class.getName(), e.getMessage(), e);
        }
        for (Iterator i = importMap.values().iterator(); i.hasNext();)
        {
            Object value = i.next();
            // Values that are not collections are passed over, so the map may carry other entries
            // beside the lists.
            if (!(value instanceof Collection))
            {
                continue;
            }
            for (Iterator o = ((Collection) value).iterator(); o.hasNext();)
            {
                logEvent(domain, userName, o.next());
            }
        }
    }

    /**
     * An item of any other type, or a null item, falls through every branch and logs nothing.
     */
    static void logEvent(Domain domain, String userName, Object item)
    {
        if (item instanceof Unit)
        {
            Unit unit = (Unit) item;
            // Only the unit event also passes the object itself; the others pass just its name as
            // the event argument.
            AuditLogService.log(domain, AuditEvent.EVENT_UNIT_ADDED, unit, userName, new String[] { unit.getName() });
        }
        else if (item instanceof UnitGroup)
        {
            AuditLogService.log(domain, AuditEvent.EVENT_UNIT_GROUP_ADDED, userName,
                    new String[] { ((UnitGroup) item).getName() });
        }
        else if (item instanceof User)
        {
            AuditLogService.log(domain, AuditEvent.EVENT_USER_ADDED, userName, new String[] { ((User) item).getName() });
        }
        else if (item instanceof UserGroup)
        {
            AuditLogService.log(domain, AuditEvent.EVENT_USERGROUP_ADDED, userName,
                    new String[] { ((UserGroup) item).getName() });
        }
        else if (item instanceof AuthServer)
        {
            AuditLogService.log(domain, AuditEvent.EVENT_AUTHSERVER_ADDED, userName,
                    new String[] { ((AuthServer) item).getName() });
        }
    }

    /** The import errors as CSV text: the header, then a line for each error. */
    public static String logImportErrors(Collection errors) throws IOException
    {
        StringWriter text = new StringWriter();
        BufferedWriter out = new BufferedWriter(text);
        // The header is written even when errors is empty, which gives a one-line result.
        out.write(ImportError.getCSVHeader());
        out.newLine();
        for (Iterator i = errors.iterator(); i.hasNext();)
        {
            // Every element must be an ImportError, or the cast fails.
            out.write(((ImportError) i.next()).getCSV());
            out.newLine();
        }
        // Closing flushes the buffer into the StringWriter; without it the returned text could be
        // cut short or empty.
        out.close();
        return text.toString();
    }
}
