/*
 * Names a connection path by a text built from the oids of its connections, and finds a path in a
 * list by that text. The lookup rebuilds the text for each candidate path and compares it with the
 * text it was given.
 */
package com.valtarex.dsview.server.util.nmm.mapping;

import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.UnitConnection;

import java.util.Iterator;
import java.util.List;

/**
 * The element ids by which the plug-ins name a connection path: the oids of the path's
 * connections, in order, joined by {@link #SEPARATOR}.
 */
public class NmmElemHelper
{
    /**
     * If this separator changes, element ids built earlier no longer match getConnectionPath.
     */
    public static final String SEPARATOR = ".";

    private NmmElemHelper()
    {
    }

    /** @return the element ids of the path */
    public static String getConnPathElemIds(ConnectionPath path)
    {
        StringBuilder ids = new StringBuilder();
        for (Iterator i = path.iterator(); i.hasNext();)
        {
            // The separator is added only before the second and later oids. Connections 12, 40 and
            // 7 give "12.40.7", and an empty path gives "".
            ids.append(ids.length() == 0 ? "" : SEPARATOR).append(((UnitConnection) i.next()).getOid());
        }
        return ids.toString();
    }

    /** @return the path of the list whose element ids are the given ones, or null */
    public static ConnectionPath getConnectionPath(List connPaths, String elemIds)
    {
        // A null list or a null id text gives null instead of an exception.
        if (connPaths == null || elemIds == null)
        {
            return null;
        }
        for (Iterator i = connPaths.iterator(); i.hasNext();)
        {
            ConnectionPath path = (ConnectionPath) i.next();
            // Ids are recomputed for every path on each call, and the first path in list order
            // whose ids match is returned.
            if (elemIds.equals(getConnPathElemIds(path)))
            {
                return path;
            }
        }
        return null;
    }
}
