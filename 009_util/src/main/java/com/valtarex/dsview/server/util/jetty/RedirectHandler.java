/*
 * Redirects HTTP requests under Jetty so that browsing lands inside the /dsview application. Paths
 * starting with /sync or /dsview pass untouched, the root and requests with no URI go to /dsview,
 * and any other path is moved under /dsview/obwi with its query string kept. The lifecycle methods
 * only track one started flag. The handle method casts its arguments to Jetty's own Request and
 * Response classes, so it needs the unwrapped objects Jetty passes in.
 */
package com.valtarex.dsview.server.util.jetty;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.component.LifeCycle;

public class RedirectHandler implements Handler
{
    /**
     * Only lifecycle state: start and stop set it, isStarted and isRunning report it.
     */
    private boolean m_bStarted = false;
    private Server m_server = null;

    public void start() throws Exception
    {
        m_bStarted = true;
    }

    public void stop() throws InterruptedException
    {
        m_bStarted = false;
    }

    public boolean isStarted()
    {
        return m_bStarted;
    }

    public boolean isStarting()
    {
        return false;
    }

    public boolean isStopping()
    {
        return false;
    }

    public void destroy()
    {
    }

    public Server getServer()
    {
        return m_server;
    }

    public boolean isFailed()
    {
        return false;
    }

    public boolean isRunning()
    {
        return m_bStarted;
    }

    public boolean isStopped()
    {
        return false;
    }

    public void handle(String target, Request baseRequest, HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws IOException,
            ServletException
    {
        // A response already committed gets no redirect, but is still marked handled below.
        if (!httpResponse.isCommitted())
        {
            String strPath = httpRequest.getRequestURI();
            Trace.logInfo("RedirectHandler:handle", "Get request uri = [" + httpRequest.getRequestURI() + "]");
            if (strPath != null)
            {
                // Plain prefix test, so "/dsviewer" or "/synchronize" also pass without a
                // redirect.
                if (strPath.startsWith("/sync") || strPath.startsWith("/dsview")){
                    //don't redirect
                } else {
                    if(strPath.equals("/")){
                        ((Response)httpResponse).sendRedirect("/dsview");
                    }else{
                        String query = httpRequest.getQueryString();
                        
                        String redirectUrl = null;
                        // An empty query string counts as none; "/foo?a=1" becomes
                        // "/dsview/obwi/foo?a=1", while "/foo" becomes "/dsview/obwi/foo".
                        if (null != httpRequest.getQueryString() && !"".equals(query)){
                            redirectUrl = "/dsview/obwi" + strPath + "?" + query;
                        }else{
                            redirectUrl = "/dsview/obwi" + strPath;
                        }
                        // Other methods go through sendRedirect, which answers with a 302 status.
                        if (httpRequest.getMethod().equalsIgnoreCase("post")){
                            // keep the POST method and body across the redirect
                            httpResponse.setStatus(HttpServletResponse.SC_TEMPORARY_REDIRECT);
                            httpResponse.addHeader("Location",redirectUrl);
                        }else{
                            ((Response) httpResponse).sendRedirect(redirectUrl);
                        }
                    }
                    
                }
            }else{
                ((Response)httpResponse).sendRedirect("/dsview");;
            }
        } 
        ((Request)httpRequest).setHandled(true);
    }

    public void setServer(Server server)
    {
        m_server = server;
    }

    /**
     * Registering a lifecycle listener throws, so callers that add listeners to handlers fail
     * here.
     */
    public void addLifeCycleListener(LifeCycle.Listener listener)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void removeLifeCycleListener(LifeCycle.Listener listener)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
