/*
 * Signs users in: finds the domain and the user, asks the user's authenticator, or the domain's
 * external directory services for an unknown name, and turns the answer into a user, a pending
 * challenge or a Struts error plus an audit entry. The authenticator's status is kept in the
 * session's credentials map across challenge rounds. After success, loginUser moves the session's
 * attributes to a new session and binds the user to the session and the thread; completeLogin adds
 * the credentials cleanup, the audit entry and the redirect. The other methods track the last time
 * the user acted and end sessions.
 */
package com.valtarex.dsview.server.util;

import com.valtarex.dsview.server.auth.AuthenticatorFactory;
import com.valtarex.dsview.server.auth.AuthenticatorInterface;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Signs users in to the web application: checks the name and password with the user's
 * authenticator (or, for a name that no user holds yet, with the domain's directory services,
 * which then get a virtual user), keeps the state of challenge sign-ins (RSA, RADIUS) in the
 * session's credentials map, and binds the signed-in user to the session.
 */
public class LoginHelper
{
    /** Session attribute: the signed-in user's oid. */
    public static final String SESSION_USER = "dsview.user";
    /** Session attribute: when the user last acted, in milliseconds. */
    public static final String SESSION_LAST_ACCESS = "dsview.lastAccess";
    /** Request attribute: the request is a status poll and not the user's act. */
    public static final String REQUEST_IGNORE_ACCESS = "dsview.ignoreAccess";
    /** Credentials map key: the status of the last sign-in attempt (an AUTH_ value). */
    public static final String CREDMAP_KEY_STATUS = "status";

    private static final String ERROR_LOGIN_FAILED = "error.login.failed";
    private static final String ERROR_PASSWORD_EXPIRED = "error.login.passwordExpired";
    private static final String ERROR_ACCOUNT_DISABLED = "error.login.accountDisabled";
    private static final String ERROR_SERVER = "error.login.server";

    private LoginHelper()
    {
    }

    /** The map in which a challenge sign-in keeps its state, made when missing. */
    public static HashMap getCredentialsMap(HttpSession session)
    {
        // Reads and creates the map under the key that authenticators also use, so the map keeps
        // their challenge state from one request to the next.
        HashMap map = (HashMap) session.getAttribute(AuthenticatorInterface.CREDMAP);
        if (map == null)
        {
            map = new HashMap();
            session.setAttribute(AuthenticatorInterface.CREDMAP, map);
        }
        return map;
    }

    public static void clearCredentialsMap(HttpSession session)
    {
        session.removeAttribute(AuthenticatorInterface.CREDMAP);
    }

    /**
     * Checks a user's name and password in a domain (the top-level domain when none is named).
     *
     * @param errors gets the reason of a refusal, when given
     * @param session holds the credentials map of a challenge sign-in, when given
     * @param attributes more values for the authenticator (such as the client's address)
     * @return the user, or null when refused or when a challenge sign-in goes on
     */
    public static User authenticateUser(String username, String password, String domainName, ActionErrors errors,
                                        HttpSession session, Map attributes) throws SQLException
    {
        // A null or empty domain name means the top-level domain; any other name is looked up by
        // its exact name.
        Domain domain = domainName == null || domainName.length() == 0
            ? Domain.findTopLevelDomain()
            : Domain.find("o.name = ?1", new Object[] { domainName });
        // An unknown domain or a null name is refused before any authenticator is asked and
        // without an audit entry.
        if (domain == null || username == null)
        {
            addError(errors, ERROR_LOGIN_FAILED);
            return null;
        }
        Map parameters = new HashMap();
        if (attributes != null)
        {
            parameters.putAll(attributes);
        }
        if (session != null)
        {
            parameters.put(AuthenticatorInterface.CREDMAP, getCredentialsMap(session));
        }
        // These values are put after the caller's attributes, so they override any attributes with
        // the same keys.
        parameters.put(AuthenticatorInterface.CREDMAP_KEY_PASS, password);
        parameters.put(AuthenticatorInterface.KEY_DOMAIN, domain.getName());

        // Users are looked up by domain oid and exact name, so the same name in two domains refers
        // to two different users.
        User user = User.find("o.domainId = ?1 and o.name = ?2", new Object[] { Long.valueOf(domain.getOid()), username });
        int status;
        if (user != null)
        {
            parameters.put(AuthenticatorInterface.CREDMAP_KEY_USER, user);
            // A known user is asked only of their own auth server; when that authenticator can't
            // be obtained, the status becomes -1.
            status = authenticate(authenticatorOf(user.getAuthServerId()), parameters);
        }
        else
        {
            // a name that no user holds yet: the domain's directory services are asked in turn
            parameters.put(AuthenticatorInterface.CREDMAP_KEY_USER, username);
            status = AuthenticatorInterface.AUTH_FAILURE;
            List services = AuthServer.findAllEnabledMainServicesByDomain(domain);
            // The loop goes on only while the status is a plain failure, so a success, a continue
            // or -1 from one service stops it. With services [internal, directory X, RADIUS], the
            // internal one is skipped, X fails and a continue from RADIUS ends the loop without
            // any user being made.
            for (Iterator it = services.iterator(); it.hasNext() && status == AuthenticatorInterface.AUTH_FAILURE;)
            {
                AuthServer server = (AuthServer) it.next();
                // Internal services are skipped because a name held by no user can't be checked by
                // them.
                if (server.getType() == AuthServer.AUTH_SERVER_TYPE_INTERNAL)
                {
                    continue;
                }
                status = authenticate(server.getAuthenticator(), parameters);
                // A first external success saves a virtual user tied to that service, so the next
                // sign-in finds the user and asks that service directly.
                if (status == AuthenticatorInterface.AUTH_SUCCESS)
                {
                    user = new User();
                    user.setName(username);
                    user.setDomainId(domain.getOid());
                    user.setAuthServerId(server.getOid());
                    user.setVirtual(true);
                    user.save();
                }
            }
        }
        if (session != null)
        {
            // Every outcome, and not only a success, is stored so that a challenge page can read
            // the status of the last attempt.
            getCredentialsMap(session).put(CREDMAP_KEY_STATUS, Integer.valueOf(status));
        }
        switch (status)
        {
            case AuthenticatorInterface.AUTH_SUCCESS:
                return user;
            // A challenge in progress returns null with no error and no audit entry; the caller is
            // expected to ask for the next answer.
            case AuthenticatorInterface.AUTH_CONTINUE:
                return null;
            case AuthenticatorInterface.AUTH_EXPIRED_PASSWORD:
                addError(errors, ERROR_PASSWORD_EXPIRED);
                break;
            case AuthenticatorInterface.AUTH_ACCOUNT_DISABLED:
            case AuthenticatorInterface.AUTH_ACCOUNT_EXPIRED:
                addError(errors, ERROR_ACCOUNT_DISABLED);
                break;
            // -1 comes from the authenticate helper when no authenticator was found or the request
            // failed, and it is shown as a server error rather than as wrong credentials.
            case -1:
                addError(errors, ERROR_SERVER);
                break;
            default:
                addError(errors, ERROR_LOGIN_FAILED);
        }
        // Every refusal reaches this line, so each one is audited, whatever error key it got.
        AuditLogService.log(domain, AuditEvent.EVENT_AUTH_FAILURE, username, null);
        return null;
    }

    private static AuthenticatorInterface authenticatorOf(long authServerId)
    {
        try
        {
            return AuthenticatorFactory.getAuthenticator(authServerId);
        }
        catch (ExceptionRequestFailed | ExceptionNoValue e)
        {
            Trace.logError("LoginHelper", "authenticator of auth server " + authServerId, e);
            return null;
        }
    }

    /** An authenticator's answer; -1 when it can't be asked. */
    private static int authenticate(AuthenticatorInterface authenticator, Map parameters)
    {
        if (authenticator == null)
        {
            return -1;
        }
        try
        {
            return authenticator.authenticate(parameters);
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError("LoginHelper", "authentication request failed", e);
            return -1;
        }
    }

    private static void addError(ActionErrors errors, String key)
    {
        if (errors != null)
        {
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(key));
        }
    }

    /** Binds a signed-in user to the session and to this request's thread. */
    public static void loginUser(HttpServletRequest request, User user)
    {
        // the session from before the sign-in is replaced by a new one that keeps its attributes
        Map saved = new HashMap();
        // The attributes must be read before invalidate, because an invalidated session no longer
        // gives them out.
        HttpSession old = request.getSession(false);
        if (old != null)
        {
            for (Enumeration names = old.getAttributeNames(); names.hasMoreElements();)
            {
                String name = (String) names.nextElement();
                saved.put(name, old.getAttribute(name));
            }
            // Invalidating the old session and opening a new one gives the signed-in session a new
            // id, so the id used before the sign-in no longer leads to it.
            old.invalidate();
        }
        HttpSession session = request.getSession(true);
        for (Iterator it = saved.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            session.setAttribute((String) entry.getKey(), entry.getValue());
        }
        // The oid is stored rather than the User object, and the last access time starts now so
        // the new session isn't taken as idle.
        session.setAttribute(SESSION_USER, Long.valueOf(user.getOid()));
        session.setAttribute(SESSION_LAST_ACCESS, Long.valueOf(System.currentTimeMillis()));
        User.setThreadUser(user);
    }

    /** Binds the user, writes the sign-in to the audit log and goes to the home page. */
    public static void completeLogin(HttpServletRequest request, HttpServletResponse response, User user)
        throws IOException
    {
        loginUser(request, user);
        // loginUser copied the challenge state into the new session, so it is removed only
        // afterwards.
        clearCredentialsMap(request.getSession());
        // A failed audit write is logged and does not stop the sign-in.
        try
        {
            AuditLogService.log(Domain.findByOid(user.getDomainId()), AuditEvent.EVENT_AUTH_LOGIN, user.getName(), null);
        }
        catch (SQLException e)
        {
            Trace.logError("LoginHelper", "sign-in of " + user.getName() + " not logged", e);
        }
        goHome(request, response);
    }

    public static void goHome(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        response.sendRedirect(request.getContextPath() + "/");
    }

    /** Ends the session and goes to the sign-in page. */
    public static void logoutAndRedirect(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        HttpSession session = request.getSession(false);
        if (session != null)
        {
            session.invalidate();
        }
        // The thread may serve other requests later, so the user is unbound from it as well as
        // from the session.
        User.setThreadUser(null);
        goHome(request, response);
    }

    /** Counts this request as the user's act, unless it is marked as a status poll. */
    public static void updateSessionTimeout(HttpServletRequest request)
    {
        if (request.getAttribute(REQUEST_IGNORE_ACCESS) == null)
        {
            // getSession(true) makes a session when there is none, so this call always leaves a
            // time stamp; ignoreAccess must have run earlier in the same request to prevent it.
            request.getSession(true).setAttribute(SESSION_LAST_ACCESS, Long.valueOf(System.currentTimeMillis()));
        }
    }

    /** Marks this request as a status poll, which doesn't keep an idle session alive. */
    public static void ignoreAccess(HttpServletRequest request)
    {
        request.setAttribute(REQUEST_IGNORE_ACCESS, Boolean.TRUE);
    }
}
