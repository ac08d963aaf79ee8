/*
 * Checks sign-out when no user is set on the thread. LogoutAction runs against JDK dynamic proxies
 * for the servlet session, request and response. The session and response proxies append every
 * call they receive to one shared list, so the final assertion checks both which calls happened
 * and their order. The request proxy answers only getSession and getContextPath and returns null
 * for everything else.
 */
package com.valtarex.dsview.server.action.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valtarex.dsview.server.model.User;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * Sign-out of a request whose session has no user left (a sign-out with a user first writes the audit
 * log, whose event names hide their strings): the session ends and the browser goes to the sign-in page.
 */
public class LogoutActionTest
{
    @Test
    public void signOutEndsTheSessionAndGoesToTheSignInPage() throws Exception
    {
        // Shared by the session and response proxies, so the entries are in the order the action
        // made the calls.
        final List<String> calls = new ArrayList<String>();
        // The expression records the method name and returns null whatever add returns, so every
        // session method yields null.
        final HttpSession session = (HttpSession)Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
            new Class[] { HttpSession.class }, (proxy, method, args) -> calls.add(method.getName()) ? null : null);
        HttpServletRequest request = (HttpServletRequest)Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
            new Class[] { HttpServletRequest.class },
            (proxy, method, args) -> method.getName().equals("getSession") ? session
                : method.getName().equals("getContextPath") ? "/dsview" : null);
        // Records the method name with its first argument, so a redirect appears as "sendRedirect
        // /dsview/". A response method called with no arguments would get a null args array here.
        HttpServletResponse response = (HttpServletResponse)Proxy.newProxyInstance(
            HttpServletResponse.class.getClassLoader(), new Class[] { HttpServletResponse.class },
            (proxy, method, args) -> calls.add(method.getName() + " " + args[0]) ? null : null);
        // Leaves the thread without a user, so execute finds nobody signed in.
        User.setThreadUser(null);
        assertNull(new LogoutAction().execute(null, null, request, response));
        // The redirect target is the context path with a slash added: "/dsview" + "/".
        assertEquals("[invalidate, sendRedirect /dsview/]", calls.toString());
    }
}
