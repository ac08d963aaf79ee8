package com.valtarex.dsview.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.lang.reflect.Proxy;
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
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) -> {
            switch (method.getName()) {
            case "getAttribute":
                return map.get(args[0]);
            case "setAttribute":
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
        HttpSession session = attributes(HttpSession.class, sessionMap, null);
        HttpServletRequest poll = attributes(HttpServletRequest.class, new HashMap<String, Object>(), session);
        LoginHelper.ignoreAccess(poll);
        LoginHelper.updateSessionTimeout(poll);
        assertNull(sessionMap.get(LoginHelper.SESSION_LAST_ACCESS));
        LoginHelper.updateSessionTimeout(attributes(HttpServletRequest.class, new HashMap<String, Object>(), session));
        assertNotNull(sessionMap.get(LoginHelper.SESSION_LAST_ACCESS));
    }

    @Test
    public void aSignInToAnUnknownDomainIsRefused() throws Exception {
        WebServiceTestSupport.open();
        ActionErrors errors = new ActionErrors();
        assertNull(LoginHelper.authenticateUser("admin", "secret", "no-domain-" + System.nanoTime(), errors, null, null));
        assertEquals("error.login.failed", ((ActionMessage) errors.get().next()).getKey());
    }
}
