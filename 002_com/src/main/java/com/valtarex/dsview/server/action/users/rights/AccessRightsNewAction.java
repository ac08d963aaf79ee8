/*
 * Builds the two lists of the rights matrix in init: one Units row per unit of the active domain,
 * and UsersAndUserGroups rows for that domain's non-virtual users followed by its user groups.
 * Users and groups are loaded in full and filtered here by domain id. A database error while
 * loading logs the error, marks the request in error and leaves both attributes unset, so the page
 * gets no partial lists. startAction only returns the input forward, and both row types are plain
 * snapshots that keep a reference to the action.
 */
package com.valtarex.dsview.server.action.users.rights;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The rights matrix: the units of the user's active domain (request attribute
 * {@value #UNITS}) and its users and user groups ({@value #USERS_AND_GROUPS}), whose rights
 * are then read and applied through {@link ViewAccessRightsAction} and
 * {@link ApplyAccessRightsAction}.
 */
public class AccessRightsNewAction extends AbstractDSViewAction
{
    public static final String UNITS = "units";
    public static final String USERS_AND_GROUPS = "usersAndUserGroups";

    @Override
    public RightsRule getReadRightsRule()
    {
        // Both rights are needed, because the rule joins them with &.
        return new RightsRule("DOMAIN_USER_VIEW & DOMAIN_USER_GROUP_VIEW");
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean initOnly)
    {
        List units = new ArrayList();
        List usersAndGroups = new ArrayList();
        try
        {
            long domainId = User.getThreadUser().getActiveDomainId();
            // Each row is made with port 0, level 0 and hasChildren false.
            for(Iterator i = Unit.findAllByDomainId(domainId).iterator(); i.hasNext();)
                units.add(new Units(this, (Unit)i.next(), 0, false));
            for(Iterator i = User.findAll().iterator(); i.hasNext();)
            {
                User user = (User)i.next();
                // Virtual users are left out of the matrix.
                if(user.getDomainId() == domainId && !user.isVirtual())
                    usersAndGroups.add(new UsersAndUserGroups(this, user));
            }
            for(Iterator i = UserGroup.findAll().iterator(); i.hasNext();)
            {
                UserGroup group = (UserGroup)i.next();
                if(group.getDomainId() == domainId)
                    usersAndGroups.add(new UsersAndUserGroups(this, group));
            }
        }
        catch(SQLException e)
        {
            Trace.logError(AccessRightsNewAction.class.getName(), e.toString(), e);
            markInError(request);
            // Returning here keeps half-built lists out of the request.
            return;
        }
        request.setAttribute(UNITS, units);
        request.setAttribute(USERS_AND_GROUPS, usersAndGroups);
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        return mapping.getInputForward();
    }

    /**
     * A unit's row in the matrix: the unit's id, display type, IP address and name, copied at
     * construction, plus the port, child flag and level that the caller supplies.
     */
    public static class Units
    {
        private Long oid;
        private String displayType;
        private String ipAddress;
        private String name;
        private int port;
        private boolean hasChildren;
        /**
         * getName shows this value in place of a null unit name.
         */
        private static final String defaultName = decodeStrings(xorChars(""));
        Long level;
        final AccessRightsNewAction action;

        public Units(AccessRightsNewAction action, Unit unit,
                int pToUse, long l)
        {
            // Boxes the primitive level as a Long and always passes false for hasChildren.
            this(action, unit, pToUse, false, Long.valueOf(l));
        }

        // hasChildren stays false here, whatever hc says
        public Units(AccessRightsNewAction action, Unit unit,
                int pToUse, boolean hc)
        {
            // The level is fixed at 0; this is the form that init uses.
            this(action, unit, pToUse, false, Long.valueOf(0L));
        }

        /**
         * Every other constructor delegates here; hc and l are stored as given, and l may be null
         * because it is a boxed Long.
         */
        public Units(AccessRightsNewAction action, Unit unit,
                int pToUse, boolean hc, Long l)
        {
            this.action = action;
            oid = unit.getOid();
            displayType = unit.getDisplayType();
            ipAddress = unit.getIpAddress();
            name = unit.getName();
            port = pToUse;
            hasChildren = hc;
            level = l;
        }

        public Long getOid()
        {
            return oid;
        }

        public String getIpAddress()
        {
            return ipAddress;
        }

        public String getDisplayType()
        {
            return displayType;
        }

        public String getName()
        {
            // A null name reads as defaultName, so this getter never returns a null unit name.
            return (name == null ? defaultName : name);
        }

        public int getPort()
        {
            return port;
        }

        public boolean getHasChildren()
        {
            return hasChildren;
        }

        /**
         * This is the only way to mark a row as having children after construction, since all the
         * constructors above pass false.
         */
        public void setHasChildren(boolean hc)
        {
            hasChildren = hc;
        }

        public Long getLevel()
        {
            return level;
        }

        /**
         * Reads the flag directly from a row; it is the same value that getHasChildren returns.
         */
        static boolean peekHasChildren(Units units)
        {
            return units.hasChildren;
        }

        private static char[] xorChars(String s) {
            char chars[] = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= chars[0] = 123;
            }
            return chars;
        }

        /**
         * Changes the array in place, XOR-ing each char with a mask chosen by its index modulo 5
         * so the masks repeat every five chars, and returns the interned string.
         */
        private static String decodeStrings(char chars[]) {
            int mask;
            for (int i = 0, len = chars.length; i < len; i++) {
                switch (i % 5) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 53;
                    break;
                default:
                    mask = 123;
                    break;
                }
                chars[i] ^= mask;
            }
            return new String(chars).intern();
        }
    }

    /**
     * A user's or group's row: its oid, its name and the name of its authentication server.
     */
    public static class UsersAndUserGroups
    {
        public UsersAndUserGroups(AccessRightsNewAction action, User user)
        {
            this.action = action;
            // name and authName start empty, so an error in the try block leaves empty strings
            // rather than null; fields not reached yet keep their defaults.
            name = "";
            authName = "";

            try {
                oid = user.getOid();
                name = user.getName();
                authName = user.getAuthServer().getName(); 
            }
            catch (SQLException ex) {
                // The error is logged and swallowed, so the row is still added with whatever was
                // read before the failure.
                Logger.getLogger(AccessRightsNewAction.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        public UsersAndUserGroups(AccessRightsNewAction action, UserGroup userGroup)
        {
            this.action = action;
            name = "";
            authName = "";

            try {
                oid = userGroup.getOid();
                name = userGroup.getName();
                // Only group rows set authId, so getAuthid returns null for user rows.
                authId = userGroup.getAuthServerId();
                // With an auth server id of -1 the server isn't looked up, and authName stays
                // empty.
                if (!(authId == -1)) {
                    authName = userGroup.getAuthServer().getName(); 
                }
            }
            catch (SQLException ex) {
                Logger.getLogger(AccessRightsNewAction.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        public Long getOid()
        {
            return oid;
        }

        public String getName()
        {
            return name;
        }

        public Long getAuthid()
        {
            return authId;
        }

        public String getAuthname()
        {
            return authName;
        }

        /**
         * oid and authId are boxed, so they can stay null when they are never set.
         */
        private Long oid;
        private Long authId;
        private String name;
        private String authName;
        final AccessRightsNewAction action;
    }
}
