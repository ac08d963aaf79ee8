package com.valtarex.dsview.server.servlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Filter that gzips the response when the client accepts it and the URI is not excluded.
 */
public class GZipServletFilter implements Filter {

    private static final String[] strings= {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    // the list of URIs to be excluded from gzip compression
    private static String excludedUris = System.getProperties().getProperty(decodeString(decodeChars("")), "");

    /**
     * @param config the FilterConfig
     */
    public void init(FilterConfig config) throws ServletException {
    }

    public void destroy() {
    }

    /**
     * @param request The servlet request we are processing
     * @param response The servlet response we are creating
     * @param chain The filter chain we are processing
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet error occurs
     */
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException {
        
        HttpServletRequest httpRequest = (HttpServletRequest)request;
        HttpServletResponse httpResponse = (HttpServletResponse)response;
        
        if (acceptsGzip(httpRequest) && ! isExcluded(httpRequest)) {
            
            // The client accepts gzip and the requested URI is not excluded
            // so we will gzip the response.
            httpResponse.addHeader(strings[2], strings[1]);
            
            // Wrap the response object so output will be automatically gzipped.
            GzipResponseWrapper wrappedResponse = new GzipResponseWrapper(httpResponse);
        
            chain.doFilter(request, wrappedResponse);
            
            // The chain.doFilter is done.
            // Calls close() on wrappedResponse object so that the output stream gets finished properly.
            wrappedResponse.close();
            
        } else {
            // we don't gzip the response if the client doesn't accept it
            // or if the request URI is excluded.
            chain.doFilter(request, response);
        }
    }

    private boolean isExcluded(HttpServletRequest httpRequest) {
        // check to see if the requested URI is excluded for gzipping
        String uri = httpRequest.getRequestURI();
        if (uri != null) {
            // compare against an internal list
            if (uri.contains(strings[0]) || excludedUris.contains(uri)) {
                return true;
            }
        }
        return false;
    }

    private boolean acceptsGzip(HttpServletRequest httpRequest) {
        // check if client accepts gzip encoding
        String ae = httpRequest.getHeader(strings[4]);
        return ae != null && ae.indexOf(strings[3]) != -1;
    }
    

    private static char[] decodeChars(String decode){
        char[] c= decode.toCharArray();
        if (c.length <2){
          c[0]^=0x30;
        }
    return c;
    }


    private static String decodeString(char[] decode){

        for (int i= 0, length = decode.length; i < length; i++){
          switch(i%5){
            case 0:{
                decode[i]^= 5;
                break;
            }
            case 1:{
                decode[i]^= 7;
                break;
            }
            case 2:{
                decode[i]^= 28;
                break;
            }
            case 3:{
                decode[i]^= 113;
                break;
            }
            default :{
                decode[i]^= 48;
            }
          }
        }
    return new String(decode).intern();
    }
}
