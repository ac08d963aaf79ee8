/*
 * Wraps a request so that getPathInfo() returns a value built from the strings table and a system
 * property instead of the wrapped request's path info, and logs that value together with the one
 * given at construction. Every other request method falls through to the wrapped request. The
 * strings table is filled at class load through toCharArrayXor and xorToString.
 */
package com.valtarex.dsview.server.servlet;

import com.valtarex.lib.debug.Trace;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Wrapper for request which allows overriding of the pathInfo value.
 */
class PathInfoRequestWrapper extends HttpServletRequestWrapper
{
    private static final String[] strings = {
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor(""))
    };
	
    /**
     * Used only in the log line of getPathInfo; it never becomes the returned path.
     */
    final String origin;
	
    final FilterDSViewServerAuthentication authentication;

    /**
     * Constructor.
     * @param fdsa_ the FilterDSViewServerAuthentication object
     * @param request_ the request to override
     * @param pathInfo_ the value logged along with the returned pathInfo
     */
    PathInfoRequestWrapper(FilterDSViewServerAuthentication fdsa_, HttpServletRequest request_, String pathInfo_)
    {
        super(request_);
        authentication = fdsa_;
        origin = pathInfo_;
    }

    /*
     * @see javax.servlet.http.HttpServletRequestWrapper#getPathInfo()
     */
    public String getPathInfo()
    {
        // System.getProperty falls back to strings[4] when the property named by strings[3] is
        // unset, and the value is read again on each call, so a change to the property shows up in
        // later calls.
        String ret = strings[0] + System.getProperty(strings[3], strings[4]);
        Trace.logInfo(strings[2], strings[1] + ret + " " + origin);
        return (ret);
    }

    private static char[] toCharArrayXor(String input_)
    {
        char[] arr = input_.toCharArray();
        if(arr.length < 2) {
            arr[0] = (char)(arr[0] ^ '#');
        }
        return(arr);
    }

    /**
     * The same per-index XOR scheme as the other classes here, but with this class's own five
     * keys.
     */
    private static String xorToString(char[] input_)
    {
        for(int i = 0; i < input_.length; ++i) {
            switch(i % 5) {
            case 0:
                input_[i] = (char)(input_[i] ^ 0xc);
                break;
            case 1:
                input_[i] = (char)(input_[i] ^ 0x17);
                break;
            case 2:
                input_[i] = (char)(input_[i] ^ 0x14);
                break;
            case 3:
                input_[i] = (char)(input_[i] ^ ';');
                break;
            case 4:
            default:
                input_[i] = (char)(input_[i] ^ '#');
            }
        }

        final String str = new String(input_);
        final String res = str.intern();
        return(res);
    }
}
