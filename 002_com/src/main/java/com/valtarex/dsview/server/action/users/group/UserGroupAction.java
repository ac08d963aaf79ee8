/*
 * Resolves the group from the oid parameter, rejects groups outside the thread user's active
 * domain, and in init puts the group in the request for the page. When startAction also gets a
 * role parameter, it publishes the role through the static szRole, lets the group recompute its
 * role-based rights in its own transaction, audits the change and clears szRole again. Viewing
 * needs DOMAIN_USER_GROUP_VIEW and changing needs DOMAIN_USER_GROUP_EDIT.
 */
package com.valtarex.dsview.server.action.users.group;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Shows a user group of the active domain (request parameter {@value #GROUP_ID}, put in the
 * request under {@value #GROUP}) and gives it the rights of the role sent in the request
 * parameter {@value #ROLE}.
 */
public class UserGroupAction extends AbstractDSViewAction
{
    public static final String GROUP_ID = "oid";
    public static final String ROLE = "role";
    public static final String GROUP = "userGroup";

    /**
     * The role being applied, read by {@link UserGroup#setRoleBasedAccessRights}; empty
     * when the group's stored role applies.
     */
    public static String szRole = "";

    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule("DOMAIN_USER_GROUP_VIEW");
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule("DOMAIN_USER_GROUP_EDIT");
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean initOnly)
    {
        UserGroup group = findGroup(request);
        // When the group is missing, findGroup has already marked the request, so the attribute is
        // simply left unset.
        if(group != null)
            request.setAttribute(GROUP, group);
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        UserGroup group = findGroup(request);
        String role = request.getParameter(ROLE);
        // Without a role the request only shows the group, so nothing is changed.
        if(group == null || role == null)
            return mapping.getInputForward();
        // szRole is a single static shared by all requests; locking on the class keeps two
        // requests from applying their roles over each other between setting it and clearing it.
        synchronized(UserGroupAction.class)
        {
            szRole = role;
            try
            {
                group.setRoleBasedAccessRights(group.getTransaction());
                AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_USERGROUP_MODIFIED,
                    User.getThreadUser().getName(), new String[] { group.getName() });
            }
            catch(SQLException | ExceptionRequestFailed e)
            {
                Trace.logError(UserGroupAction.class.getName(), e.toString(), e);
                markInError(request);
            }
            finally
            {
                // szRole is cleared in finally, so a failed apply doesn't leave the role behind
                // for the next reader.
                szRole = "";
            }
        }
        return mapping.getInputForward();
    }

    // The group of the request, when it is in the user's active domain
    private UserGroup findGroup(HttpServletRequest request)
    {
        try
        {
            // A missing oid parameter makes Long.parseLong throw NumberFormatException, which is
            // handled below like a bad number.
            UserGroup group = UserGroup.find(Long.parseLong(request.getParameter(GROUP_ID)));
            if(group == null)
            {
                markInError(request);
                return null;
            }
            // Domain ids are compared, so a group of another domain is treated as unauthorized
            // rather than as not found.
            if(group.getDomainId() != User.getThreadUser().getActiveDomainId())
            {
                markUnauthorized(request);
                return null;
            }
            return group;
        }
        catch(NumberFormatException e)
        {
            markInError(request);
        }
        catch(SQLException e)
        {
            Trace.logError(UserGroupAction.class.getName(), e.toString(), e);
            markInError(request);
        }
        return null;
    }
}
