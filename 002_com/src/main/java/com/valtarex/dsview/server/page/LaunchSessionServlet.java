/*
 * Handles a GET that launches a session. The checks run in order and each ends the request with
 * its own error: sign-in gives 401, an unknown type 404, an unparsable unit oid 400, and a
 * disallowed unit 403. Only a request that passes every check has its type stored in the HTTP
 * session and processed.
 */
package com.valtarex.dsview.server.page;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.page.sessions.SessionHelper;
import com.valtarex.dsview.server.page.sessions.SessionType;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Launches a session of one of SessionHelper's types for the signed-in user, on the unit whose oid the
 * request names (parameter UNIT_PARAMETER), when the type is available to the user on that unit.
 */
public class LaunchSessionServlet extends HttpServlet
{
    /** The request parameter holding the unit's oid. */
    static final String UNIT_PARAMETER = "unit";

    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        // isRequestValid has already sent the 401 when it returns false.
        if (!PageHelper.isRequestValid(req, res))
            return;
        SessionType type = (SessionType) SessionHelper.getTypes().get(req.getParameter(LaunchViewerRequestWrapper.paramName));
        if (type == null)
        {
            res.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        User user = PageHelper.getUser(req);
        Unit unit = null;
        String unitOid = req.getParameter(UNIT_PARAMETER);
        try
        {
            // Without the parameter the unit stays null; a type that needs no unit is still
            // checked for the user with a null unit.
            if (unitOid != null)
                unit = Unit.findByOid(Long.parseLong(unitOid));
        }
        catch (NumberFormatException e)
        {
            // A unit value such as "abc" doesn't parse as a long and is answered with 400.
            res.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
        catch (SQLException e)
        {
            throw new ServletException(e);
        }
        if ((type.isUnitRequired() && unit == null) || !type.isAvailableFor(user, unit))
        {
            res.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        // The reference is stored before process runs, so the type finds it already in the HTTP
        // session.
        PageHelper.addSessionReference(req, type);
        type.process(req, res, user, unit);
    }
}
