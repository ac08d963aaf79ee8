/*
 * Routes each request to a target chosen by header-matching rules, or else to a child servlet.
 * init creates the child from a class named in an init parameter and builds a sorted set of
 * ForwardRule objects from each init parameter whose name starts with the rule prefix. service
 * finds the servlet path, splits it and its real file path into base and extension, and asks the
 * rules in set order for a target. The first non-null answer is dispatched and ends the request.
 * init must run before service, since both the child and the rule set are created there.
 */
package com.valtarex.dsview.server.servlet;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** <p>An HTTP servlet that delegates HTTP requests to other servlets or JSPs based on an HTTP
 * request header, forwarding or including as appropriate, and otherwise passes the request on
 * to a child servlet.</p>
 * 
 */
public class HttpServletUAFilter extends HttpServlet {
    
    /**
     * Handles every request that no rule claims; it is initialized and destroyed together with
     * this servlet.
     */
    private HttpServlet hsChild;
    /**
     * ForwardRule objects in their natural order, which fixes the order service tries them; rules
     * that compare as equal collapse into one entry.
     */
    private TreeSet tsUserAgents;
    
    private static final String[] strings= {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    public void init() throws ServletException {
        try {

            // The class named by init parameter strings[1] needs a public no-argument constructor;
            // any failure, including a class that is not an HttpServlet, becomes a
            // ServletException wrapping the cause.
            hsChild= (HttpServlet)(Class.forName(getInitParameter(strings[1])).newInstance());
        } catch (Exception e)   {
            throw new ServletException(strings[2], e);
        }       
        // The child receives this servlet's own config, so it reads the same init parameters.
        hsChild.init(getServletConfig());
        
        tsUserAgents= new TreeSet();
        for(Enumeration e= getInitParameterNames(); e.hasMoreElements(); )  {
            String strPN= (String)e.nextElement();
            if(strPN.startsWith(strings[0])) {
                
                // name: [prefix][priority].[user-agent]
                
                int intDot= strPN.indexOf('.', 11);
                // Assumes a ten-character prefix: the priority runs from index 10 to the first dot
                // found from index 11 on, so it has at least one digit. For the prefix followed by
                // "5.Opera", intDot is 11, the priority is 5 and the header part is "Opera". A
                // missing dot or a non-numeric priority throws from substring or parseInt.
                tsUserAgents.add(new ForwardRule(this, Integer.parseInt(strPN.substring(10, intDot)), ""+strPN.substring(intDot+1), getInitParameter(strPN)));
            }
        }
    }
    
    @Override
    public void destroy()   {
        hsChild.destroy();
        super.destroy();
    }

    /**
     * Splits at the last dot and keeps the dot with the extension: "/a/page.jsp" gives "/a/page"
     * and ".jsp", and a path with no dot gives the whole path and "".
     */
    private String[] splitExtension(String strPath)  {
        int intPoint= strPath.lastIndexOf('.');
        if(intPoint == -1)  {
            intPoint= strPath.length();
        }
        return new String[] {strPath.substring(0,intPoint), strPath.substring(intPoint)};
    }   

    public void service(HttpServletRequest hsrRequest, HttpServletResponse hsrResponse) throws IOException, ServletException  {

        // see if this request has already passed through a filter, and if so restore the appropriate servlet path
        String strRequestServletPath= (String)hsrRequest.getAttribute(strings[3]);
        // The attribute holds a servlet path saved by an earlier pass; without it, the container's
        // own servlet path is used.
        if(strRequestServletPath == null)   {
            strRequestServletPath= hsrRequest.getServletPath();
        } else if(strRequestServletPath.startsWith(hsrRequest.getContextPath())) {
            // Makes a saved path context-relative, as getRealPath and getRequestDispatcher expect:
            // with context "/app", "/app/x.jsp" becomes "/x.jsp".
            strRequestServletPath= strRequestServletPath.substring(hsrRequest.getContextPath().length());
        }
        String[] strPathinfo= splitExtension(getServletContext().getRealPath(strRequestServletPath));

        String[] servletinfo= splitExtension(strRequestServletPath);

        String strUserAgent= hsrRequest.getHeader(strings[4]);
        for(Iterator i= tsUserAgents.iterator(); i.hasNext();)  {

            // Each rule gets the header value, which is null when the header is absent, and
            // returns a dispatch path or null; if no rule answers, the child servlet handles the
            // request.
            String strForward= ((ForwardRule)i.next()).getForward(strUserAgent, strPathinfo[0], strPathinfo[1], servletinfo[0], servletinfo[1]);

            if(strForward != null)  {
                // we have the maximal justification to do the forward
                try {
                    // forward is not allowed once the response is committed, so a committed
                    // response has the target's output appended through include instead.
                    if(hsrResponse.isCommitted()){
                        hsrRequest.getRequestDispatcher(strForward).include(hsrRequest,hsrResponse);
                    }
                    else{
                        hsrRequest.getRequestDispatcher(strForward).forward(hsrRequest,hsrResponse);
                    }
                    // Only the first matching rule in set order is used.
                    return;
                }
                catch (IOException d){
                    throw d;
                }
            }
            
        }
        
        // we failed to discover a suitable forward, so pass along to the child servlet
        hsChild.service(hsrRequest, hsrResponse);
    }
    

    private static char[] decodeChars(String decode){
        char[] c= decode.toCharArray();
        if (c.length <2){
          c[0]^=0x43;
        }
    return c;
    }


    /**
     * XORs each character in place with one of five keys chosen by its index mod 5, then interns
     * the result.
     */
    private static String decodeString(char[] decode){

        for (int i= 0, length = decode.length; i < length; i++){
          switch(i%5){
            case 0:{
                decode[i]^= 121;
                break;
            }
            case 1:{
                decode[i]^= 123;
                break;
            }
            case 2:{
                decode[i]^= 111;
                break;
            }
            case 3:{
                decode[i]^= 93;
                break;
            }
            default :{
                decode[i]^= 67;
            }
          }
        }
    return new String(decode).intern();
    }
}
