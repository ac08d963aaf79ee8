/*
 * Establishes who is making each SOAP service call and binds that user to the current thread.
 * checkAuthentication reads credentials from the request's SOAP headers and stores the header as a
 * message context property. It then tries, in order, a given session id, a user name and password
 * (signing the user into the HTTP session), and the request's existing HTTP session. answer wraps
 * a service's work: it signs in first, then stamps version and time on the response and turns SQL
 * errors into faults. Every failure leaves as an AxisFault built by createFault.
 */
package com.valtarex.dsview.server.webservices;

import com.valtarex.dsview.event.BaseModelBean;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.LoginHelper;
import com.valtarex.dsview.server.util.SessionMonitor;
import com.valtarex.dsview.server.webservices.common.CommonResponseType;
import com.valtarex.dsview.server.webservices.common.CredentialInfoType;
import com.valtarex.dsview.server.webservices.common.FaultType;
import com.valtarex.dsview.server.webservices.common.SessionHeaderType;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.transport.http.HTTPConstants;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * What every SOAP service of the server does first: finds who calls, from the session header's
 * credentials or session id or from the HTTP session, binds that user to the thread, and builds
 * the faults the services throw.
 */
public class WebServiceHelper
{
    private static final Logger logger = Logger.getLogger(WebServiceHelper.class.getName());

    /** Message context property that holds the caller's session header. */
    public static final String SESSION_HEADER = "dsview.ws.sessionHeader";

    /** Session attribute of an appliance, server or auth server signed in by its certificate. */
    public static final String SESSION_AUTHENTICATED_ELEMENT = "dsview.ws.authenticatedElement";

    /**
     * Signs the caller in, or finds it signed in, and binds it to this thread.
     *
     * @return the user, or null when the session belongs to an element signed in by certificate
     * @throws RemoteException a BadCredentials fault when no one is signed in
     */
    public static User checkAuthentication() throws RemoteException
    {
        MessageContext context = MessageContext.getCurrentContext();
        // Outside an Axis call there is no request to read, so this is a system error rather than
        // bad credentials.
        if (context == null)
        {
            throw createFault(FaultType.SystemError);
        }
        SessionHeaderType header = readSessionHeader(context);
        // Stored before any check. A later login changes the same credentials object, so the
        // stored header then carries the new session id too.
        context.setProperty(SESSION_HEADER, header);
        CredentialInfoType credentials = header.getCredentials();
        try
        {
            User user = null;
            HttpSession session = null;
            // A given session id wins when its session is found: no password login and no fallback
            // to the request's session follow, even if that session holds no user.
            if (credentials.getSessionId() != null)
            {
                session = SessionMonitor.getSession(credentials.getSessionId());
                user = userOf(session);
            }
            // Password login runs only when no session id was sent or no session was found for it.
            if (user == null && session == null && credentials.getUserName() != null)
            {
                user = LoginHelper.authenticateUser(credentials.getUserName(), credentials.getPassword(), null,
                        null, null, null);
                if (user == null)
                {
                    throw createFault(FaultType.BadCredentials);
                }
                HttpServletRequest request = getRequest(context);
                // Without an HTTP request the user is still accepted, but no session is opened and
                // the session id stays as sent.
                if (request != null)
                {
                    LoginHelper.loginUser(request, user);
                    // The id of the session the login used is written back into the header's
                    // credentials.
                    credentials.setSessionId(request.getSession().getId());
                }
            }
            if (user == null && session == null)
            {
                HttpServletRequest request = getRequest(context);
                // Uses only a session the request already has; getSession(false) never opens a new
                // one.
                session = request == null ? null : request.getSession(false);
                user = userOf(session);
            }
            // A session without a user passes only when it holds a certificate-signed element. In
            // that case null is bound and returned.
            if (user == null && (session == null || session.getAttribute(SESSION_AUTHENTICATED_ELEMENT) == null))
            {
                throw createFault(FaultType.BadCredentials);
            }
            User.setThreadUser(user);
            return user;
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "sign-in of a web service call failed", e);
            throw createFault(FaultType.SystemError);
        }
    }

    private static User userOf(HttpSession session) throws SQLException
    {
        // The session keeps the user's oid as a Long, and the user is loaded by it. A missing
        // session or attribute gives null without a query.
        Object oid = session == null ? null : session.getAttribute(LoginHelper.SESSION_USER);
        return oid == null ? null : User.findByOid(((Long) oid).longValue());
    }

    /**
     * The caller's session header: the credentials of the first SOAP header that holds a user
     * name, password or session id (read by their element names, whatever the header's namespace).
     */
    private static SessionHeaderType readSessionHeader(MessageContext context) throws RemoteException
    {
        // One credentials object is reused for every header, so each header's values replace the
        // previous ones. If no header matches, the last header's values remain.
        CredentialInfoType credentials = new CredentialInfoType();
        try
        {
            SOAPEnvelope envelope = context.getRequestMessage() == null ? null
                    : context.getRequestMessage().getSOAPEnvelope();
            if (envelope != null)
            {
                for (Iterator i = envelope.getHeaders().iterator(); i.hasNext();)
                {
                    Element element = ((SOAPHeaderElement) i.next()).getAsDOM();
                    credentials.setUserName(textOf(element, "userName"));
                    credentials.setPassword(textOf(element, "password"));
                    credentials.setSessionId(textOf(element, "sessionId"));
                    // A password alone does not stop the search; only a user name or session id
                    // does.
                    if (credentials.getUserName() != null || credentials.getSessionId() != null)
                    {
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure reading the envelope or its DOM becomes SystemError rather than
            // BadCredentials.
            logger.log(Level.WARNING, "session header of a web service call unreadable", e);
            throw createFault(FaultType.SystemError);
        }
        SessionHeaderType header = new SessionHeaderType();
        header.setCredentials(credentials);
        return header;
    }

    private static String textOf(Element element, String localName)
    {
        // Any namespace is tried first, then the plain tag name for elements built without
        // namespaces. Only the first match counts and its text is trimmed, so " bob " gives "bob".
        NodeList nodes = element.getElementsByTagNameNS("*", localName);
        if (nodes.getLength() == 0)
        {
            nodes = element.getElementsByTagName(localName);
        }
        Node node = nodes.item(0);
        return node == null ? null : node.getTextContent().trim();
    }

    private static HttpServletRequest getRequest(MessageContext context)
    {
        // Axis sets this property only for calls over HTTP; otherwise it is null.
        return (HttpServletRequest) context.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
    }

    /** The HTTP session of the current call, opened when there is none. */
    public static HttpSession getCurrentSession() throws RemoteException
    {
        MessageContext context = MessageContext.getCurrentContext();
        HttpServletRequest request = context == null ? null : getRequest(context);
        if (request == null)
        {
            throw createFault(FaultType.SystemError);
        }
        return request.getSession(true);
    }

    /** Marks the current session as signed in by the element whose certificate matched. */
    public static void setAuthenticatedElement(BaseModelBean element) throws RemoteException
    {
        // Opens a session if needed, so a later call sending this session's id passes
        // checkAuthentication with no user.
        getCurrentSession().setAttribute(SESSION_AUTHENTICATED_ELEMENT, element);
    }

    /** A service call's work for the signed-in user (null for an element signed in by certificate). */
    public interface Call<T>
    {
        T answer(User user) throws SQLException, RemoteException;
    }

    /**
     * Signs the caller in and answers the call with the common fields of the service's version; an SQL
     * error is logged as the service's failure and answered with a SystemError fault.
     */
    static <T extends CommonResponseType> T answer(String version, Logger serviceLogger, String failure,
            Call<T> call) throws RemoteException
    {
        // Sign-in runs outside the try, so its faults pass through unchanged and are not logged as
        // the service's failure.
        User user = checkAuthentication();
        try
        {
            // A RemoteException thrown by the work passes through unchanged; only SQLException is
            // converted.
            return withCommonFields(version, call.answer(user));
        }
        catch (SQLException e)
        {
            throw systemError(serviceLogger, failure, e);
        }
    }

    /** The response with the service's version and the time it is given. */
    static <T extends CommonResponseType> T withCommonFields(String version, T response)
    {
        response.setVersion(version);
        // The current time, in the default time zone.
        response.setTimestamp(Calendar.getInstance());
        return response;
    }

    /** The SystemError fault of a failed service call, the failure logged to the service's logger. */
    static RemoteException systemError(Logger serviceLogger, String failure, Exception e)
    {
        // Returned rather than thrown, so callers write throw systemError(...) and the compiler
        // sees the method end.
        serviceLogger.log(Level.WARNING, failure, e);
        return createFault(FaultType.SystemError);
    }

    /** The SOAP fault of the given type, its code and text the type's value. */
    public static AxisFault createFault(FaultType type)
    {
        // For a type whose value is V, the fault code is V in the empty namespace and the fault
        // string is V too, with no actor or details.
        return new AxisFault(new QName("", type.getValue()), type.getValue(), null, null);
    }
}
