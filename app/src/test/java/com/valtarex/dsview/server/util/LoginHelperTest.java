/*
 * Fakes servlet requests and sessions with java.lang.reflect.Proxy, keeping their attributes in
 * plain maps, so LoginHelper can be called without a container. The first test checks that a
 * request marked by ignoreAccess leaves no last-access time in the session while an unmarked one
 * records it. The second checks that loginUser invalidates the old session, copies its attributes
 * into the session handed out afterwards and stores the user there. The third opens the database
 * and checks that a sign-in to an unknown domain returns null with error.login.failed.
 */
package com.valtarex.dsview.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import com.valtarex.dsview.server.model.User;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.junit.Test;

public class LoginHelperTest {
    /** A proxy of the interface whose attributes live in the map; getSession gives the session. */
    private static <T> T attributes(Class<T> type, Map<String, Object> map, Object session) {
        // getSession returns the given session for any overload; every other method returns null,
        // which would throw NullPointerException for a method with a primitive return type.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) -> {
            switch (method.getName()) {
            case "getAttribute":
                return map.get(args[0]);
            case "setAttribute":
                // Returns the previous value, as Map.put does.
                return map.put((String) args[0], args[1]);
            case "getSession":
                return session;
            default:
                return null;
            }
        }));
    }

    @Test
    public void aStatusPollDoesNotKeepTheSessionAlive() {
        Map<String, Object> sessionMap = new HashMap<String, Object>();
        // A session has no getSession of its own, so null is passed.
        HttpSession session = attributes(HttpSession.class, sessionMap, null);
        HttpServletRequest poll = attributes(HttpServletRequest.class, new HashMap<String, Object>(), session);
        LoginHelper.ignoreAccess(poll);
        LoginHelper.updateSessionTimeout(poll);
        assertNull(sessionMap.get(LoginHelper.SESSION_LAST_ACCESS));
        // A fresh request with no ignoreAccess mark records the last access in the same session.
        LoginHelper.updateSessionTimeout(attributes(HttpServletRequest.class, new HashMap<String, Object>(), session));
        assertNotNull(sessionMap.get(LoginHelper.SESSION_LAST_ACCESS));
    }

    /** Signing in ends the session from before, whose id others may know, and keeps its attributes in a new one. */
    @Test
    public void signingInStartsANewSession() {
        Map<String, Object> before = new HashMap<String, Object>();
        before.put("kept", "value");
        // A one-element array so the lambda can change it; a captured local must be effectively
        // final.
        boolean[] ended = new boolean[1];
        HttpSession old = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class[] { HttpSession.class },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    // loginUser reads the names here to copy each attribute into the new session.
                    case "getAttributeNames":
                        return Collections.enumeration(before.keySet());
                    case "getAttribute":
                        return before.get(args[0]);
                    // Marks the old session as ended, which switches what getSession returns.
                    case "invalidate":
                        ended[0] = true;
                        return null;
                    default:
                        return null;
                    }
                });
        Map<String, Object> after = new HashMap<String, Object>();
        HttpSession fresh = attributes(HttpSession.class, after, null);
        // getSession gives the old session until invalidate has been called and the fresh one
        // after, so attributes reach the new map only if loginUser invalidates first.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class[] { HttpServletRequest.class }, (proxy, method, args) -> "getSession".equals(method.getName()) ? (ended[0] ? fresh : old) : null);
        try {
            LoginHelper.loginUser(request, new User());
        } finally {
            // Clears the thread's user so later tests on this thread start with none.
            User.setThreadUser(null);
        }
        assertEquals("value", after.get("kept"));
        // An unsaved User gives Long 0 as the stored user id.
        assertEquals(Long.valueOf(0), after.get(LoginHelper.SESSION_USER));
    }

    @Test
    public void aSignInToAnUnknownDomainIsRefused() throws Exception {
        // The domain lookup needs the database.
        WebServiceTestSupport.open();
        ActionErrors errors = new ActionErrors();
        // A domain name made unique by nanoTime, which no row can hold.
        assertNull(LoginHelper.authenticateUser("admin", "secret", "no-domain-" + System.nanoTime(), errors, null, null));
        // The first error message's key tells the cause of the refusal.
        assertEquals("error.login.failed", ((ActionMessage) errors.get().next()).getKey());
    }
}
