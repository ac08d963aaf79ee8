/*
 * Resolves a web session id to its signed-in User. SessionMonitor gives the session, the
 * LoginHelper.SESSION_USER attribute gives the user oid, and the database gives the User for that
 * oid.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.util.LoginHelper;
import com.valtarex.dsview.server.util.SessionMonitor;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;

import java.sql.SQLException;

import javax.servlet.http.HttpSession;

/**
 * The client sessions of the plug-in API: a plug-in names a user by the id of the user's live
 * web session.
 */
public class ClientSessionSupport
{
    private ClientSessionSupport()
    {
    }

    /** @return the user signed in to the live web session with this id, or null */
    public static User getUserBySessionId(Nmm nmm, String sessionId)
    {
        HttpSession session = SessionMonitor.getSession(sessionId);
        // A missing session and a session with no user both give a null oid, so both end in a null
        // answer.
        Object oid = session == null ? null : session.getAttribute(LoginHelper.SESSION_USER);
        if (oid == null)
        {
            return null;
        }
        try
        {
            // The attribute must hold a Long; any other type throws ClassCastException, which is
            // not caught here.
            return User.findByOid(((Long) oid).longValue());
        }
        catch (SQLException e)
        {
            // A database failure is logged against the NMM and answered with null, the same as an
            // unknown session.
            DebugHelper.showErrorMsg(nmm, "ClientSessionSupport", "reading the user of a client session", e);
            return null;
        }
    }
}
