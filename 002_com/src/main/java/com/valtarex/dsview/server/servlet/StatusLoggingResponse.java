/*
 * Response wrapper that watches error and status codes: each sendError call, and each setStatus
 * call with a code other than 200, logs an error entry with the code and the request URI captured
 * at construction, then removes a session attribute before delegating to the wrapped response. A
 * status of 200 passes straight through with no log and no session change.
 */
package com.valtarex.dsview.server.servlet;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Response wrapper which logs error statuses along with the request URI and
 * removes a session attribute when one is set.
 */
class StatusLoggingResponse extends HttpServletResponseWrapper
{
    /**
     * The logged URI is the value given at construction; it is not read again from the request.
     */
    final String requestUri;
    
    final HttpServletRequest request;
	
    private static final String[] strings = {
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor(""))
    };	
	
    final FilterDSViewServerAuthentication authentication;

    /**
     * Constructor.
     * @param fdsa_ the FilterDSViewServerAuthentication object
     * @param response_ the response object to override
     * @param requestUri_ the URI of the request
     * @param request_ the HttpServletRequest object
     */
    StatusLoggingResponse(FilterDSViewServerAuthentication fdsa_, HttpServletResponse response_, String requestUri_, HttpServletRequest request_)
    {
        super(response_);
        authentication = fdsa_;
        requestUri = requestUri_;
        request = request_;
    }

    /*
     * @see javax.servlet.http.HttpServletResponseWrapper#sendError(int)
     */
    public void sendError(int sc_) throws IOException
    {
        // Logging happens before delegating, so the entry is written even if super.sendError
        // throws, for example when the response is already committed.
        Trace.logError(strings[9], strings[10] + sc_ + " " + requestUri);

        // clear out the session attribute
        request.getSession(true).removeAttribute(strings[11]);		
        super.sendError(sc_);
    }

    /*
     * @see javax.servlet.http.HttpServletResponseWrapper#sendError(int, java.lang.String)
     */
    public void sendError(int sc_, String msg_) throws IOException
    {
        // The message is concatenated as given, so a null message is logged as the text null.
        Trace.logError(strings[0], strings[1] + sc_ + " " + msg_ + " " + requestUri);

        // clear out the session attribute
        request.getSession(true).removeAttribute(strings[2]);		
        super.sendError(sc_, msg_);
    }

    /*
     * @see javax.servlet.http.HttpServletResponseWrapper#setStatus(int)
     */
    public void setStatus(int sc_)
    {
        // SC_OK is 200; every other code, including other 2xx and all 3xx codes, is treated as an
        // error here, logged and clears the attribute.
        if(sc_ != SC_OK) {
            Trace.logError(strings[3], strings[4] + sc_ + " " + requestUri);
            request.getSession(true).removeAttribute(strings[5]);
        }
        super.setStatus(sc_);
    }

    /*
     * @see javax.servlet.http.HttpServletResponseWrapper#setStatus(int, java.lang.String)
     */
    public void setStatus(int sc_, String sm_)
    {
        // Same rule as the one-argument setStatus, but it reads different entries of the strings
        // table for its log arguments and attribute name.
        if(sc_ != SC_OK) {
            Trace.logError(strings[8], strings[7] + sc_ + " " + requestUri);
            request.getSession(true).removeAttribute(strings[6]);
        }
        super.setStatus(sc_, sm_);
    }	 

    private static char[] toCharArrayXor(String input_)
    {
        char[] arr = input_.toCharArray();
        if(arr.length < 2) {
            arr[0] = (char)(arr[0] ^ 'K');
        }
        return(arr);
    }

    /**
     * XORs each char with a key chosen by index mod 5, for example index 3 uses 0x2, and interns
     * the result.
     */
    private static String xorToString(char[] input_)
    {
        for(int i = 0; i < input_.length; ++i) {
            switch(i % 5) {
            case 0:
                input_[i] = (char)(input_[i] ^ 'D');
                break;
            case 1:
                input_[i] = (char)(input_[i] ^ 'O');
                break;
            case 2:
                input_[i] = (char)(input_[i] ^ '=');
                break;
            case 3:
                input_[i] = (char)(input_[i] ^ 0x2);
                break;
            case 4:
            default:
                input_[i] = (char)(input_[i] ^ 'K');
            }
        }

        final String str = new String(input_);
        final String res = str.intern();
        return(res);
    }
}
