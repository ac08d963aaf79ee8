/*
 * Checks every request against a known calling server, rejecting unknown callers with 401 before
 * any other work. It then branches on the path-info prefix. One prefix takes the exclusive
 * DBSyncService semaphore unless the session already carries a marker attribute, shortens the
 * session timeout, binds a SessionReleaseListener and wraps the request. Another prefix only
 * removes a session attribute. The session is registered in DSViewFilter.activeRequests around the
 * chain call and unregistered in the finally block, and a failure from the chain strips a session
 * attribute before it is rethrown.
 */
package com.valtarex.dsview.server.servlet;

import com.valtarex.dsview.server.auth.DSViewServerAuthentication;
import com.valtarex.dsview.server.db.symmetricds.DBSyncService;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.lib.debug.Trace;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class FilterDSViewServerAuthentication implements Filter
{
    // wait at most 2 minutes for unisync to complete
    public static final long MAX_UNISYNC_WAIT = Long
            .getLong(decode(prepareChars("")), //$NON-NLS-1$
                    120000);

    // unisync session expires after 5 minutes of inactivity
    public static final int MAX_UNISYNC_INACTIVE = Integer
            .getInteger(decode(prepareChars("")), //$NON-NLS-1$
                    300);

    public DSViewServer[] m_currentServer = new DSViewServer[1];

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, final FilterChain chain)
            throws IOException, ServletException
    {
        // Built from the remote address and full request URL and appended to every log message of
        // this request so its entries can be matched up.
        String context = strings[47] + request.getRemoteAddr()
                + strings[4] + ((HttpServletRequest) request).getRequestURL() + strings[8];

        try
        {
            Trace.logInfo(strings[12], strings[48] + context);
            // A null result means no server was identified: the response gets 401 and the chain is
            // not called.
            if (DSViewServerAuthentication.identifyServer((HttpServletRequest) request) == null)
            {
                Trace.logError(strings[6], strings[23] + context);
                ((HttpServletResponse) response)
                        .sendError(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }
            Trace.logInfo(strings[11], strings[39] + context);
        }
        catch (FileNotFoundException e)
        {
            // Both caught types are IOException subclasses and map to 404 and 505 respectively;
            // any other IOException from identifyServer propagates to the container.
            Trace.logError(strings[50], strings[40] + context, e);
            ((HttpServletResponse) response).sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        catch (UnsupportedEncodingException e)
        {
            Trace.logError(strings[9], strings[20] + context, e);
            ((HttpServletResponse) response)
                    .sendError(HttpServletResponse.SC_HTTP_VERSION_NOT_SUPPORTED);
            return;
        }

        // Passing true creates a session if none exists, so s is non-null for the attribute checks
        // and registration below.
        HttpSession s = ((HttpServletRequest) request).getSession(true);

        Trace.logInfo(strings[24], strings[28] + context);
        if (((HttpServletRequest) request).getPathInfo() != null
                && ((HttpServletRequest) request).getPathInfo().startsWith(strings[34]))
        {
            Trace.logInfo(strings[31],
                    strings[17] + MAX_UNISYNC_WAIT + strings[7] + context);
            // Short-circuits so the semaphore is only requested when the strings[19] attribute is
            // absent; if acquireExclusive times out, the method returns without calling the chain
            // and without sending an error.
            if (s.getAttribute(strings[19]) == null
                    && !DBSyncService.getSemaphore().acquireExclusive(MAX_UNISYNC_WAIT))
            {
                Trace.logInfo(strings[15], strings[22] + context);
                return;
            }
            // Applies the shorter timeout on every request with this prefix, not only when the
            // semaphore was just acquired.
            s.setMaxInactiveInterval(MAX_UNISYNC_INACTIVE);
            // Binds the listener, built with this filter, under the strings[18] key only when
            // strings[29] is absent; otherwise the request only logs.
            if (s.getAttribute(strings[29]) == null) {
                Trace.logInfo(strings[35], strings[14] + context);
                s.setAttribute(strings[18],
                        new SessionReleaseListener(this));
            }
            else
            {
                Trace.logInfo(strings[13], strings[32] + context);
            }
            // Replacing the local variable means both the chain and the catch blocks below see the
            // wrapper instead of the original request.
            request =
                    new PathInfoRequestWrapper(this, (HttpServletRequest) request,
                            context);
        }
        else if (((HttpServletRequest) request).getPathInfo() != null
                && ((HttpServletRequest) request).getPathInfo().startsWith(strings[0]))
        {
            // getSession(true) returns the same session as s here, so this removes strings[10]
            // from it.
            Trace.logInfo(strings[44], strings[30] + context);
            ((HttpServletRequest) request).getSession(true).removeAttribute(
                    strings[10]);
        }
        else if (((HttpServletRequest) request).getPathInfo() != null
                && ((HttpServletRequest) request).getPathInfo().startsWith(strings[38]))
        {
            Trace.logInfo(strings[37], strings[25] + context);
        }
        else
        {
            Trace.logInfo(strings[16], strings[41] + context);
        }

        // Captured after any wrapping so the catch blocks use the same request object that went
        // down the chain.
        final HttpServletRequest request_for_exceptions = (HttpServletRequest) request;

        // The response is wrapped for status logging only when the strings[42] attribute is
        // present in the session.
        if (((HttpServletRequest) request).getSession(true).getAttribute(
                strings[42]) != null)
        {
            response =
                    new StatusLoggingResponse(this, (HttpServletResponse) response,
                            context, request_for_exceptions);
        }

        try
        {
            // Registered immediately before the chain call; the finally block unregisters it even
            // when the chain throws an Error.
            DSViewFilter.activeRequests.registerSession(s);

            Trace.logInfo(strings[1], strings[27] + context);
            chain.doFilter(request, response);
        }
        catch (IOException e)
        {
            // Each handler logs, removes one session attribute, and rethrows the same exception so
            // the container still sees the failure.
            Trace.logError(strings[51], strings[43] + context, e);
            request_for_exceptions.getSession(true).removeAttribute(strings[49]);
            throw e;
        }
        catch (ServletException e)
        {
            Trace.logError(strings[45], strings[46] + context, e);
            request_for_exceptions.getSession(true).removeAttribute(strings[21]);

            throw e;
        }
        catch (RuntimeException e)
        {
            Trace.logError(strings[3], strings[33] + context, e);
            request_for_exceptions.getSession(true).removeAttribute(strings[5]);
            throw e;
        }
        catch (Error e)
        {
            Trace.logError(strings[36], strings[2] + context, e);
            request_for_exceptions.getSession(true).removeAttribute(strings[26]);
            throw e;
        }
        finally
        {
            DSViewFilter.activeRequests.unregisterSession(s);
        }
    }

    @Override
    public void destroy()
    {
    }

    @Override
    public void init(FilterConfig config)
    {
    }

    /**
     * Holds 52 entries (indices 0–51), all built during class initialisation. The two constants
     * above are initialised first in textual order, which is why they call decode directly and do
     * not read this array.
     */
    private static final String strings[] = {
        decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
        decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
        decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
        decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
        decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
        decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
        decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
        decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
        decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
        decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
        decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
        decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
        decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars(""))
    };

    /**
     * toCharArray gives decode a fresh array to change in place. For a one-character input the
     * character is XORed with 37; longer inputs come back unchanged.
     */
    private static char[] prepareChars(final String s)
    {
        final char[] c = s.toCharArray();
        if (c.length < 2)
        {
            c[0] ^= 37;
        }
        return c;
    }

    /**
     * XORs each char in place with a key chosen by index mod 5 (0→69, 1→45, 2→83, 3→25, 4→37), so
     * index 7 uses 83. The result is interned so equal strings share one instance.
     */
    private static String decode(final char[] chars)
    {
        for (int i = 0, l = chars.length; i < l; i++)
        {
            final char c = chars[i];
            switch (i % 5)
            {
                case 1:
                    chars[i] = (char) (c ^ 45);
                    break;
                case 2:
                    chars[i] = (char) (c ^ 83);
                    break;
                case 4:
                    chars[i] = (char) (c ^ 37);
                    break;
                case 0:
                    chars[i] = (char) (c ^ 69);
                    break;
                case 3:
                    chars[i] = (char) (c ^ 25);
                    break;
            }
        }
        return new String(chars).intern();
    }

}
