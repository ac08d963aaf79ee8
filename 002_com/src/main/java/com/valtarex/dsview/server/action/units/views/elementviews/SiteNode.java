/*
 * Root of the site view. Its child names are the oids, as strings, of the active domain's sites,
 * sorted by SiteNodeComparator. getChild turns a name back into its site, checks it, and builds a
 * node labelled with the site's name that queries the units of that site and domain. The root
 * itself has no view and takes no units.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.framework.elementview.ElementView;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.model.SiteLocDept;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The site view: one child per site of the active domain, by the site's id; a child shows the
 * units of its site, and a unit added to it gets the site.
 */
public class SiteNode implements UnitElementViewNode
{
    /** The type of the SiteLocDept rows that are sites. */
    private static final int SITE = 1;

    public Collection getChildNames(String viewName)
    {
        List names = new ArrayList();
        try
        {
            // Only rows of the site type in the thread user's active domain.
            for (Iterator it = SiteLocDept.findAll("o.domainId = ?1 and o.type = ?2", new Object[] {
                    Long.valueOf(User.getThreadUser().getActiveDomainId()), Integer.valueOf(SITE) }).iterator(); it.hasNext();)
            {
                // The oid, not the name, is the child key; the label comes later from getChild.
                names.add(String.valueOf(((SiteLocDept) it.next()).getOid()));
            }
        }
        catch (SQLException e)
        {
            // no sites to show
        }
        // A database error leaves names with whatever was read before it, and the list is still
        // sorted.
        Collections.sort(names, new SiteNodeComparator(this));
        return Collections.unmodifiableList(names);
    }

    public ElementViewNode getChild(String name, String viewName)
    {
        try
        {
            // A name that is not a number throws here and ends as null.
            long siteId = Long.parseLong(name);
            SiteLocDept site = SiteLocDept.find(siteId);
            long domainId = User.getThreadUser().getActiveDomainId();
            // Rejects a missing row, a row of another type and a site of another domain, so a
            // stale or foreign oid gives no child.
            if (site == null || site.getType() != SITE || site.getDomainId() != domainId)
            {
                return null;
            }
            // Units added here go through SiteMembership with this site's id.
            return new BasicUnitElementViewNode(site.getName(), false,
                new UnitQueryView("o.domainId = ?1 and o.siteId = ?2",
                    new Object[] { Long.valueOf(domainId), Long.valueOf(siteId) }),
                false, viewName, new SiteMembership(this, siteId, null));
        }
        catch (NumberFormatException e)
        {
        }
        catch (SQLException e)
        {
        }
        // Parse errors and database errors both end here as no child.
        return null;
    }

    public ElementView getElementView()
    {
        return null;
    }

    public String getLabel(String viewName)
    {
        return UnitElementViews.getViewLabel(viewName);
    }

    public void addUnitToView(TransactionManager tm, Unit unit)
    {
    }

    public int getViewMemberType()
    {
        return -1;
    }
}
