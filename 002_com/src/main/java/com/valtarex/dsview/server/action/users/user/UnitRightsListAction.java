/*
 * Builds a table of one user's rights on every unit of the active domain and stores it, filtered
 * and sorted, as a request attribute for the input page. init does all the work: it looks up the
 * user, rejects a bad id or a user of another domain by marking the request in error, asks the
 * domain's authorizer for the rights the user's auth groups hold on each unit, and wraps each
 * result in a UnitRights row. startAction then only forwards to the input page. Each UnitRights
 * getter turns one right index into a small display code.
 */
package com.valtarex.dsview.server.action.users.user;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.AuthorizationTarget;
import com.valtarex.dsview.server.auth.AuthorizerFactory;
import com.valtarex.dsview.server.auth.AuthorizerInterface;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Lists the rights of a user of the active domain (request parameter {@value #USER_ID}) on
 * each unit of the domain, sorted by the column {@value #SORT}, in the request under
 * {@value #UNIT_RIGHTS}: the rights granted through the user's groups, with no rights to
 * fall back on.
 */
public class UnitRightsListAction extends AbstractDSViewAction
{
    /**
     * Holds the user's oid, which is parsed with Long.parseLong; a missing or non-numeric value
     * ends in the NumberFormatException branch.
     */
    public static final String USER_ID = "oid";
    public static final String SORT = "sort";
    public static final String UNIT_RIGHTS = "unitRights";

    @Override
    public RightsRule getReadRightsRule()
    {
        // Only callers who hold DOMAIN_USER_VIEW may read this list.
        return new RightsRule("DOMAIN_USER_VIEW");
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean initOnly)
    {
        // Gets one row per unit. On any failure below, init returns before the attribute is set,
        // so the page finds no list at all rather than a partial one.
        List unitRights = new ArrayList();
        try
        {
            User user = User.find(Long.parseLong(request.getParameter(USER_ID)));
            long domainId = User.getThreadUser().getActiveDomainId();
            // A user of another domain is handled the same as an unknown oid, so an oid from
            // another domain cannot be used to read its rights.
            if(user == null || user.getDomainId() != domainId)
            {
                markInError(request);
                return;
            }
            AuthorizerInterface authorizer = AuthorizerFactory.getAuthorizer(domainId);
            // This one empty Rights object is the fallback for every row, so resolveAccess's
            // fallback checks can only report what an empty Rights holds.
            Rights none = new Rights();
            for(Iterator i = Unit.findAllByDomainId(domainId).iterator(); i.hasNext();)
            {
                Unit unit = (Unit)i.next();
                // Each row gets the rights that the authorizer resolves for the user's group set
                // on the unit, which is passed as an AuthorizationTarget.
                unitRights.add(new UnitRights(this, unit, authorizer.getRights(user.getAuthGroups(), (AuthorizationTarget)unit), none));
            }
        }
        catch(NumberFormatException e)
        {
            markInError(request);
            return;
        }
        catch(SQLException e)
        {
            // A database failure is logged with its stack before the request is marked in error; a
            // bad id is not logged.
            Trace.logError(UnitRightsListAction.class.getName(), e.toString(), e);
            markInError(request);
            return;
        }
        // The page reads the list that getFilteredList returns, not the raw rows; the sort column
        // from the request and this class's name are passed with it.
        request.setAttribute(UNIT_RIGHTS, ActionUtils.getFilteredList(request, unitRights,
            request.getParameter(SORT), UnitRightsListAction.class.getName()));
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        // No work is done here, because init has already put the list in the request.
        return mapping.getInputForward();
    }

    /**
     * One row of the rights table, for either a unit or a unit group; the getters are read by name
     * as bean properties from the page.
     */
    public static class UnitRights {
        private Unit unit;
        private UnitGroup unitGroup;
        private Rights rights;
        private Rights fallbackRights;
        private boolean hasChildren;
        /**
         * Only the six-argument constructor sets the port; every other row reports 0.
         */
        private int port;
        final UnitRightsListAction action;

        /**
         * Builds a row for one unit. unitGroup stays null, so isUnitGroup is false and getName
         * reads the unit.
         */
        public UnitRights(UnitRightsListAction parentAction, Unit unit, Rights rights, Rights fallbackRights) {
            action = parentAction;
            this.unit = null;
            unitGroup = null;
            this.rights = null;
            this.fallbackRights = null;
            hasChildren = false;
            this.unit = unit;
            this.rights = rights;
            this.fallbackRights = fallbackRights;
        }

        /**
         * Builds a row for a unit group. unit stays null, so getName reads the group and getUnit
         * returns null.
         */
        public UnitRights(UnitRightsListAction parentAction, UnitGroup unitGroup, Rights rights, Rights fallbackRights) {
            action = parentAction;
            unit = null;
            this.unitGroup = null;
            this.rights = null;
            this.fallbackRights = null;
            hasChildren = false;
            this.unitGroup = unitGroup;
            this.rights = rights;
            this.fallbackRights = fallbackRights;
        }

        public UnitRights(UnitRightsListAction parentAction, Unit unit, Rights rights, Rights fallbackRights, boolean hasChildren) {
            action = parentAction;
            this.unit = null;
            unitGroup = null;
            this.rights = null;
            this.fallbackRights = null;
            this.hasChildren = false;
            this.unit = unit;
            this.rights = rights;
            this.fallbackRights = fallbackRights;
            this.hasChildren = hasChildren;
        }

        /**
         * Builds a unit row that also records whether the unit has children and which port it
         * uses.
         */
        public UnitRights(UnitRightsListAction parentAction, Unit unit, Rights rights, Rights fallbackRights, boolean hasChildren, int port) {
            action = parentAction;
            this.unit = null;
            unitGroup = null;
            this.rights = null;
            this.fallbackRights = null;
            this.hasChildren = false;
            this.unit = unit;
            this.rights = rights;
            this.fallbackRights = fallbackRights;
            this.hasChildren = hasChildren;
            this.port = port;
        }

        /**
         * Requires that the row holds a unit or a group; if both are null, the call on unitGroup
         * throws.
         */
        public String getName() {
            if (unit != null) {
                return unit.getName();
            } else {
                return unitGroup.getName();
            }
        }

        public Unit getUnit() {
            return unit;
        }

        public boolean getHasChildren() {
            return hasChildren;
        }

        public int getPort() {
            return port;
        }

        public UnitGroup getUnitgroup() {
            return unitGroup;
        }

        public boolean isUnitGroup() {
            if (unitGroup != null) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Each column getter maps to one fixed right index. For example, getViewerSessions is
         * index 5 and getView is index 0, and the resulting code is worked out by resolveAccess.
         */
        public int getViewerSessions() {
            return resolveAccess(5);
        }

        public int getPowerControl() {
            return resolveAccess(6);
        }

        public int getReboot() {
            return resolveAccess(1);
        }

        public int getFlashUpgrade() {
            return resolveAccess(2);
        }

        public int getView() {
            return resolveAccess(0);
        }

        public int getConfigure() {
            return resolveAccess(3);
        }

        public int getVmSessions() {
            return resolveAccess(7);
        }

        public int getReservedVmSessions() {
            return resolveAccess(8);
        }

        public int getLocalUsers() {
            return resolveAccess(4);
        }

        public int getDataloggingSessions() {
            return resolveAccess(9);
        }

        public int getEstablishSPAccessBrowserSessions() {
            return resolveAccess(10);
        }

        public int getEstablishSPAccessAutoLoginSessions() {
            return resolveAccess(11);
        }

        public int getEstablishSPAccessVKVMSessions() {
            return resolveAccess(12);
        }

        // Explicit rights win over the fallback rights; inherited flags map to 2/4, explicit ones to 1/3.
        private int resolveAccess(int i) {
            // The inherit flag is used only when the primary rights set deny or allow. Example:
            // deny with inherit gives 4, and allow without inherit gives 1. Deny is checked first,
            // so it wins when both are set.
            Boolean inherit = rights.getInheritFlag(i);
            Boolean denyFlag = new Boolean(rights.getDenyFlag(i));
            if (denyFlag.booleanValue()) {
                return !inherit.booleanValue() ? 3 : 4;
            }
            Boolean allowFlag = new Boolean(rights.getAllowFlag(i));
            if (allowFlag.booleanValue()) {
                return !inherit.booleanValue() ? 1 : 2;
            }
            // The fallback rights are checked only when the primary rights neither deny nor allow.
            // They always give the inherited codes: 4 for deny and 2 for allow.
            denyFlag = new Boolean(fallbackRights.getDenyFlag(i));
            if (denyFlag.booleanValue()) {
                return 4;
            }
            allowFlag = new Boolean(fallbackRights.getAllowFlag(i));
            if (allowFlag.booleanValue()) {
                return 2;
            } else {
                // 0 means the right is neither allowed nor denied in either set.
                return 0;
            }
        }
    }
}
