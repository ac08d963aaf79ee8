/*
 * Prepares the rights assignment page in init. It first sets the navigation location, and the view
 * name when the page was opened from a list, using the subclass hooks. It then loads every user
 * and user group of the active domain into one list sorted by name. startAction only returns the
 * input page, which renders from those request attributes. On a database failure the location
 * attributes stay set, the list is left out and the request is marked in error.
 */
package com.valtarex.dsview.server.action.units.rights;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The page that assigns access rights on a unit or a unit group: it lists the users and the user
 * groups of the active domain to choose from, with the navigation location and the name of the
 * view that the page was opened from. The subclasses name the locations and the view.
 */
public abstract class AbstractAssignRightsAction extends AbstractDSViewAction
{
    /**
     * Context name under which load failures are traced.
     */
    public static final String TRACE_CONTEXT = "AbstractAssignRightsAction";

    // request parameters
    public static final String VIEW_PARAM = "view";

    // request attributes
    public static final String USERS_AND_GROUPS = "usersAndGroups";
    /**
     * Set on every request, from either the list hook or the drill-down hook.
     */
    public static final String NAV_LOCATION = "navLocation";
    /**
     * Set only when the page was opened from a list.
     */
    public static final String VIEW_NAME = "viewName";

    // the kinds of UserOrGroup
    public static final String TYPE_USER = "user";
    /**
     * Type values stored on each UserOrGroup, so that the page can tell users from groups.
     */
    public static final String TYPE_GROUP = "group";

    /**
     * @param view - the list view the page was opened from
     * @return the navigation location of the page when it was opened from a list
     */
    public abstract String getNavLocationFromList(String view);

    /**
     * @return the navigation location of the page when it was opened by drilling down to a unit
     */
    public abstract String getNavLocationDrillDown();

    /**
     * @param view - the list view the page was opened from
     * @return the name of that view, as shown on the page
     */
    public abstract String getViewName(String view);

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean session)
    {
        // An absent view parameter and an empty one both mean the page was reached by drilling
        // down.
        String view = request.getParameter(VIEW_PARAM);
        if (view != null && view.length() > 0)
        {
            request.setAttribute(NAV_LOCATION, getNavLocationFromList(view));
            request.setAttribute(VIEW_NAME, getViewName(view));
        }
        else
        {
            request.setAttribute(NAV_LOCATION, getNavLocationDrillDown());
        }

        try
        {
            request.setAttribute(USERS_AND_GROUPS, getUsersAndGroups());
        }
        catch (SQLException e)
        {
            // The failure is traced, shown through its message as a global error, and the request
            // is marked in error. USERS_AND_GROUPS stays unset.
            Trace.logError(TRACE_CONTEXT, "init", e);
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(e.getMessage()));
            markInError(request);
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        // No work happens here, because init has already set everything the page needs.
        return mapping.getInputForward();
    }

    /**
     * @return the users and the user groups of the thread user's active domain, by name
     */
    private List getUsersAndGroups() throws SQLException
    {
        // One parameter array, holding the active domain id, serves both queries.
        Object[] domain = new Object[] { new Long(User.getThreadUser().getActiveDomainId()) };
        List list = new ArrayList();
        // Users are added before groups, and the sort then mixes them by name.
        for (Iterator it = User.findAll("o.domainId = ?1", domain).iterator(); it.hasNext();)
        {
            User user = (User) it.next();
            list.add(new UserOrGroup(this, user.getOid(), user.getName(), TYPE_USER,
                    getServerName(user.getAuthServerId())));
        }
        for (Iterator it = UserGroup.findAll("o.domainId = ?1", domain).iterator(); it.hasNext();)
        {
            UserGroup group = (UserGroup) it.next();
            list.add(new UserOrGroup(this, group.getOid(), group.getName(), TYPE_GROUP,
                    getServerName(group.getAuthServerId())));
        }
        final Collator collator = DSViewI18n.getCollator();
        // Collections.sort is stable, so when a user and a group share a name, the user stays
        // first.
        Collections.sort(list, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                // Names are compared with the application's collator rather than by plain String
                // order.
                return collator.compare(((UserOrGroup) o1).getName(), ((UserOrGroup) o2).getName());
            }
        });
        return list;
    }

    /**
     * @return the name of the authentication server, "" for the internal one (-1)
     */
    private static String getServerName(long authServerId) throws SQLException
    {
        if (authServerId == -1)
        {
            return "";
        }
        // A server id that finds no server also gives an empty name, so the page shows it the same
        // way as the internal server.
        AuthServer server = AuthServer.findByOid(authServerId);
        return server == null ? "" : server.getName();
    }

    /**
     * A user or a user group that rights can be assigned to.
     */
    public static class UserOrGroup
    {
        private long oid;
        private String name;
        private String type;
        private String serverName;
        final AbstractAssignRightsAction action;

        /**
         * Holds the values as given. The name is what the sort compares.
         */
        public UserOrGroup(AbstractAssignRightsAction action, long oid, String name, String type, String serverName)  {
            this.action     = action;
            this.oid        = oid;
            this.name       = name;
            this.type       = type;
            this.serverName = serverName;
        }

        public long getOid() {
            return oid;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getServerName() {
            return serverName;
        }
    }
}
