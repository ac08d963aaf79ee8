/*
 * Gives the session pages their shared steps. It resolves the signed-in user from the HTTP
 * session's user oid and caches it on the thread. It rejects requests without a user, writes a
 * numeric status as plain text, and either forwards or redirects to a page. It also keeps the last
 * launched session type in the HTTP session.
 */
package com.valtarex.dsview.server.page;

import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.LoginHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * What the session pages share (CreateSessionServlet, DestroySessionServlet, LaunchSessionServlet and
 * the session types): the check that a request comes from a signed-in user, the status answers, the
 * forward to a session's page, and the reference to the launched session kept in the HTTP session.
 */
public class PageHelper
{
    /** Session attribute: the session type that the user launched last. */
    static final String SESSION_REFERENCE = PageHelper.class.getName() + ".session";

    private PageHelper()
    {
    }

    /**
     * The user signed in on the request's session (LoginHelper), bound to this thread (not one that an
     * earlier request left there); null if none.
     */
    public static User getUser(HttpServletRequest req) throws ServletException
    {
        User user = User.getThreadUser();
        HttpSession session = req.getSession(false);
        // getSession(false) avoids creating an HTTP session just to learn that nobody is signed
        // in.
        Long oid = session == null ? null : (Long) session.getAttribute(LoginHelper.SESSION_USER);
        if (oid == null)
            return null;
        // The thread's user is reused only when its oid matches the session's; otherwise the user
        // is read again and bound to the thread. The comparison uses primitive longs.
        if (user == null || user.getOid() != oid.longValue())
        {
            try
            {
                user = User.findByOid(oid.longValue());
            }
            catch (SQLException e)
            {
                throw new ServletException(e);
            }
            User.setThreadUser(user);
        }
        return user;
    }

    /**
     * True if the request comes from a signed-in user; else answers 401 and gives false.
     */
    public static boolean isRequestValid(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        if (getUser(req) != null)
            return true;
        res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
        return false;
    }

    /** Answers a status with HTTP 200. */
    public static void sendMessage(int status, HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        sendMessage(status, HttpServletResponse.SC_OK, req, res);
    }

    /** Answers a status (0: done; else the error's number) as plain text with the given HTTP code. */
    public static void sendMessage(int status, int httpCode, HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        res.setStatus(httpCode);
        res.setContentType("text/plain");
        PrintWriter out = res.getWriter();
        // The status is written as its decimal text, for example 0 gives "0".
        out.print(status);
        out.flush();
    }

    /** Forwards the request to a page of this application, or redirects it to an absolute URL. */
    public static void sendTo(String url, HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        // Any URL containing "://" counts as absolute and gets a redirect; a path such as
        // "/page.jsp" is forwarded inside the application. As with any forward, the response must
        // not be committed yet.
        if (url.indexOf("://") != -1)
            res.sendRedirect(url);
        else
            req.getRequestDispatcher(url).forward(req, res);
    }

    /** Keeps the launched session's reference in the HTTP session. */
    static void addSessionReference(HttpServletRequest req, Object sessionType)
    {
        // getSession(true) creates an HTTP session if there is none, and any earlier reference is
        // replaced.
        req.getSession(true).setAttribute(SESSION_REFERENCE, sessionType);
    }

    /** Drops the launched session's reference. */
    public static void removeSessionReference(HttpServletRequest req)
    {
        // No HTTP session is created here; without one there is nothing to remove.
        HttpSession session = req.getSession(false);
        if (session != null)
            session.removeAttribute(SESSION_REFERENCE);
    }
}
