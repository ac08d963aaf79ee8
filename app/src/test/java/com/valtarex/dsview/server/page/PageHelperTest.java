/*
 * Checks that the session pages take their user from the request's web session, not from whatever
 * user is set on the current thread. Jetty Request objects are built directly, and a session
 * holding a user's oid is attached when the test wants someone signed in. One user is put on the
 * thread first to show it is ignored. The thread user is cleared after each test.
 */
package com.valtarex.dsview.server.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.LoginHelper;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.session.Session;
import org.eclipse.jetty.server.session.SessionData;
import org.eclipse.jetty.server.session.SessionHandler;
import org.junit.After;
import org.junit.Test;

/**
 * The session pages' sign-in check (CreateSessionServlet, DestroySessionServlet, LaunchViewerServlet): the
 * user is the one signed in on the request's web session (database test), whatever user an earlier request
 * left on the server's thread. The requests are Jetty's own.
 */
public class PageHelperTest
{
    /**
     * With a user, attaches a resident session holding that user's oid as a Long under
     * LoginHelper.SESSION_USER; with null, leaves the request without a session.
     */
    private static Request request(User signedIn)
    {
        Request request = new Request(null, null);
        if (signedIn != null)
        {
            // A unique id from nanoTime, context path "/", zero times, and a max inactive interval
            // of -1, so the session does not expire during the test.
            Session session = new Session(new SessionHandler(), new SessionData("s" + System.nanoTime(), "/", "0.0.0.0", 0, 0, 0, -1));
            session.setResident(true);
            session.setAttribute(LoginHelper.SESSION_USER, Long.valueOf(signedIn.getOid()));
            request.setSession(session);
        }
        return request;
    }

    /**
     * Clears the thread user so a later test on the same thread does not start with the user set
     * here.
     */
    @After
    public void freeThread()
    {
        User.setThreadUser(null);
    }

    @Test
    public void theUserIsTheOneSignedInOnTheRequestsSession() throws Exception
    {
        WebServiceTestSupport.open();
        User earlier = WebServiceTestSupport.signIn();
        User signedIn = WebServiceTestSupport.signIn();

        // The earlier user is left on the thread on purpose, as an earlier request might leave it.
        User.setThreadUser(earlier);
        // No session means no user, even though a user is set on the thread.
        assertNull(PageHelper.getUser(request(null)));
        assertEquals(signedIn.getOid(), PageHelper.getUser(request(signedIn)).getOid());
        // After the lookup, the thread holds the session's user in place of the earlier one.
        assertEquals(signedIn.getOid(), User.getThreadUser().getOid());
    }
}
