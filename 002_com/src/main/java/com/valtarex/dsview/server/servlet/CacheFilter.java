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

public class CacheFilter
        implements Filter
{
    private static final String[] encodedStrings = new String[] { decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")),
                                                                 decodeString(xorToChars("")) };
    
    public void destroy()
    {
    }
    
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException,
                                                                                     ServletException
    {
        if (((HttpServletRequest)req).isSecure())
        {
            if ((!((HttpServletRequest)req).getRequestURI().endsWith(encodedStrings[1]))
                    && (!((HttpServletRequest)req).getRequestURI().contains(encodedStrings[8]))
                    && (!((HttpServletRequest)req).getRequestURI().contains(encodedStrings[4]))
                    && (!((HttpServletRequest)req).getRequestURI().contains(encodedStrings[5])))
            {
                ((HttpServletResponse)resp).addHeader(encodedStrings[0], encodedStrings[6]);               
                ((HttpServletResponse)resp).setDateHeader(encodedStrings[3], -1L);
                ((HttpServletResponse)resp).addHeader(encodedStrings[7], encodedStrings[2]);
            }
        }
        chain.doFilter(req, resp);
    }
    
    public void init(FilterConfig config) throws ServletException
    {
    }

    private static char[] xorToChars(String message)
    {
        char[] msg = message.toCharArray();
        if (msg.length < 2)
        {
            msg[0] ^= 0x4;
        }
        return msg;
    }

    private static String decodeString(char[] msg)
    {
        char[] chars;
        int length = (chars = msg).length;
        for (int i = 0; i < length; i++)
        {
            chars[i] = (char)(chars[i] ^ "B\nW\u0011\u0004".charAt(i % "B\nW\u0011\u0004".length()));
        }
        return new String(msg).intern();
    }
}
