/*
 * Signs out the thread's current user. It records a logout audit event for the user's domain, lets
 * LoginHelper end the session and send the response, and then notifies the static session observer
 * with the user's name. The User object is read once, before the logout, and that same object is
 * used for both the audit entry and the notice. When no user is bound to the thread, only the
 * logout itself happens.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.action.units.units.SessionListUpdateSocket;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.LoginHelper;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Signs the user out: writes it to the audit log, ends the session, goes to the sign-in
 * page and tells the pages that watch the user's sessions.
 */
public class LogoutAction extends Action
{
    /** Tells the session list pages of a sign-out; set by {@link SessionListUpdateSocket}. */
    public static SessionListUpdateSocket.SessionStatusObserver sessionObserver;

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        User user = User.getThreadUser();
        if(user != null)
        {
            try
            {
                // A failure to find the domain or to write the audit entry is only logged; the
                // sign-out continues either way.
                AuditLogService.log(Domain.findByOid(user.getDomainId()), AuditEvent.EVENT_AUTH_LOGOUT, user.getName(), null);
            }
            catch(SQLException e)
            {
                Trace.logError(LogoutAction.class.getName(), "sign-out of " + user.getName() + " not logged", e);
            }
        }
        LoginHelper.logoutAndRedirect(request, response);
        // The observer is a static that stays null until something assigns it, so the notice is
        // skipped until then.
        if(user != null && sessionObserver != null)
            sessionObserver.update(user.getName());
        // Returning null tells Struts that the response is already complete, so no forward is
        // followed.
        return null;
    }
}
