/*
 * Passes each request down the chain, wrapping the response in a CompressedResponseWrapper when a
 * system property turns the feature on and a request header contains a given token. The on/off
 * decision is made on the first request and cached in an instance field. After the chain returns,
 * finishResponse completes the wrapped output. Every other request passes through untouched.
 */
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

public class GZipFilter implements Filter
{
    // 0 = not yet determined, 1 = compression enabled, 2 = compression disabled
    private int compressionMode = 0;

    @Override
    public void destroy()
    {

    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException
    {

        if (compressionMode == 0)
        {
            // An unset property takes the strings[1] default, which is then compared
            // case-insensitively with strings[4].
            compressionMode =
                    System.getProperty(strings[2], strings[1]).equalsIgnoreCase(strings[4]) ? 1
                            : 2;
        }

        // Non-HTTP requests bypass wrapping even when the feature is enabled.
        if (compressionMode == 1 && request instanceof HttpServletRequest)
        {

            HttpServletRequest req = (HttpServletRequest) request;
            HttpServletResponse res = (HttpServletResponse) response;
            String ae = req.getHeader(strings[0]);
            // A missing header yields null and no wrapping; indexOf is a case-sensitive substring
            // match.
            if (ae != null && ae.indexOf(strings[3]) != -1)
            {
                CompressedResponseWrapper c = new CompressedResponseWrapper(req.getRequestURI(), res);
                chain.doFilter(request, c);
                // Runs only when the chain returns normally; if the chain throws, finishResponse
                // is skipped.
                CompressedResponseWrapper.finishResponse(c);
                return;
            }
        }

        chain.doFilter(request, response);
        return;
    }

    @Override
    public void init(FilterConfig config) throws ServletException
    {

    }

    /**
     * Five entries, built once during class initialisation.
     */
    private static final String strings[] = {
        decode(prepareChars("")), decode(prepareChars("")),
        decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars(""))
    };

    /**
     * Gives decode its own array; a one-character input is XORed with 38 first.
     */
    private static char[] prepareChars(final String s)
    {
        final char[] c = s.toCharArray();
        if (c.length < 2)
        {
            c[0] ^= 38;
        }
        return c;
    }

    /**
     * Same scheme with keys 74, 56, 54, 47, 38 for index mod 5 = 0 to 4, so index 6 uses 56.
     */
    private static String decode(final char[] chars)
    {
        for (int i = 0, l = chars.length; i < l; i++)
        {
            final char c = chars[i];
            switch (i % 5)
            {
                case 1:
                    chars[i] = (char) (c ^ 56);
                    break;
                case 2:
                    chars[i] = (char) (c ^ 54);
                    break;
                case 4:
                    chars[i] = (char) (c ^ 38);
                    break;
                case 0:
                    chars[i] = (char) (c ^ 74);
                    break;
                case 3:
                    chars[i] = (char) (c ^ 47);
                    break;
            }
        }
        return new String(chars).intern();
    }
}
