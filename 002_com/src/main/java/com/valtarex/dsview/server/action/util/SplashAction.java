/*
 * Shows startup progress while the server's services come up, then sends the user on. For a
 * request whose method equals decodedStrings[2], execute walks InitializationHelper's service list
 * in order and counts finished services up to the first unfinished one. It puts the percentage,
 * that service's name, the counts and the elapsed seconds into request attributes, then returns
 * the input forward. Any other request clears saved errors and redirects to a URL kept in the
 * session, or goes home through LoginHelper.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.lifecycle.IDSViewService;
import com.valtarex.dsview.server.lifecycle.InitializationHelper;
import com.valtarex.dsview.server.util.LoginHelper;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SplashAction extends Action
{   
    public static final String SERVICES_OBJECTS =
            decodeString(decodeChars(""));

    public static final String SERVICES_OBJECT_DESCR =
            decodeString(decodeChars(""));

    public static final String SERVICES_PROGRESS =
            decodeString(decodeChars(""));

    public static final String SERVICES_OBJECTS_LOADED =
            decodeString(decodeChars(""));

    public static final String LAPSED_TIME =
            decodeString(decodeChars(""));

    public static final String SERVICES_OBJECTS_TOTAL =
            decodeString(decodeChars(""));

    
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException
    {
        Trace.logInfo(decodedStrings[8], decodedStrings[1]);

        // Only this request method gets the progress data; every other method falls through to the
        // redirect below.
        if (request.getMethod().equals(decodedStrings[2])) 
        {
            int percent = 0;
            int serviceObjectsLoaded = 0;
            String serviceObjectDescr = "";
            List serviceObjects = InitializationHelper.getIDSViewServiceObjects();        
            int serviceObjectsTotal = serviceObjects.size();
            
            // Each service's share of the bar; with 8 services it is 12.5. With no services the
            // float division gives Infinity instead of throwing, the loop never runs and percent
            // stays 0.
            float step = 100.0f / serviceObjectsTotal;

            for(Iterator it = serviceObjects.iterator(); it.hasNext();) 
            {
                IDSViewService service = (IDSViewService)it.next();
                
                if (service.isInitializationComplete()) {
                    ++serviceObjectsLoaded;
                    // Below the 85 threshold the value is the truncated product, so 3 of 8 gives
                    // (int) 37.5 = 37. Once the previous value is above 85, each further finished
                    // service sets 100; with 10 services the ninth gives 90 and the tenth then
                    // gives 100.
                    percent = (percent > 85 || percent > 100) ? 100 : (int) (serviceObjectsLoaded * step);
                }
                else {
                    // Stopping at the first unfinished service means later services are not
                    // counted even if they are done, and the page names the one still starting.
                    serviceObjectDescr = service.getServiceName();
                    break;
                }
            }
            
            request.setAttribute(decodedStrings[5], serviceObjectDescr);
            request.setAttribute(decodedStrings[4], percent);
            request.setAttribute(decodedStrings[7], serviceObjectsTotal);
            request.setAttribute(decodedStrings[9], serviceObjectsLoaded);
            request.setAttribute(decodedStrings[6], servicesElapsedSeconds());

            return mapping.getInputForward();
        }
        
        // Struts drops the errors attribute when given an empty ActionErrors, so no stale messages
        // carry over.
        saveErrors(request, new ActionErrors());
      
        HttpSession session = request.getSession(true);
        String nextUrl = (String)session.getAttribute(decodedStrings[0]);
        
        if (nextUrl != null)
        {
            response.sendRedirect(nextUrl);
            session.removeAttribute(decodedStrings[3]);
        }
        else
        {
            LoginHelper.goHome(request, response);
        }
        
        // A null forward makes Struts do no further forwarding; the response stays as the branch
        // above left it.
        return null;
    }
    
    /**
     * Returns 0 while the recorded start time is still 0; otherwise the division truncates, so
     * 2,999 ms gives 2 seconds.
     */
    private long servicesElapsedSeconds()
    {
        long seconds = 0L;
        long servicesStartTime = InitializationHelper.getServicesStartTime();
        
        if(servicesStartTime != 0L)
        {
            long millis = System.currentTimeMillis() - servicesStartTime;
            seconds = millis/1000L;
        }
        return seconds; 
    }
    
    private final static String decodedStrings[] = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };
    
    // first step of decoding the obfuscated string constants
    private static char[] decodeChars(String string) {
        char[] c = string.toCharArray();
        if (c.length < 2) c[0] ^= '!';
        return c;
    }

    // XORs each character with a five-character key and interns the result
    private static String decodeString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            c[i] ^= (i % 5 == 0) ? ')' : (i % 5 == 1) ? 'v' : (i % 5 == 2) ? '\u001e' : (i % 5 == 3) ? '/' : '!';
        }
        return new String(c).intern();
    }
}
