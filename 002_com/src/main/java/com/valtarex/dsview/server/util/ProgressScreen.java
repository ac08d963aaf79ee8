package com.valtarex.dsview.server.util;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class displays a progress screen to the end user while some operation
 * is in progress. The constructor should be called and passed the current
 * request and response objects. The show method should then be called prior
 * to some time consuming operation. Once the operation is complete the hide
 * method should be called.
 */
public class ProgressScreen
{
    private HttpServletRequest _request;

    private HttpServletResponse _response;

    private int _index;

    private static int _count = 0;

    public ProgressScreen(HttpServletRequest request,
        HttpServletResponse response)
    {
        _request = request;
        _response = response;
        _index = _count++;
    }

    /**
     * Call show prior to the start of an operation.
     * 
     * @throws ServletException
     *             if the included resource throws an exception.
     * @throws IOException
     *             if there is a problem communicating with the browser.
     */
    public void show() throws IOException, ServletException
    {
        _request.setAttribute(stringTable[3], _index + "");
        _request.getRequestDispatcher(stringTable[2]).include(_request,
            _response);
        _response.flushBuffer();
    }

    /**
     * Call hide when the operation is complete.
     * 
     * @throws ServletException
     *             if the included resource throws an exception.
     * @throws IOException
     *             if there is a problem communicating with the browser.
     */
    public void hide() throws IOException, ServletException
    {
        _request.setAttribute(stringTable[0], _index + "");
        _request.getRequestDispatcher(stringTable[1]).include(_request,
            _response);
        _response.flushBuffer();
    }

    //
    // String table decoding
    //
    private static char[] toChars(String s) {
        char[] v = s.toCharArray();
        if (v.length < 2)
            v[0] ^= 39;
        return v;
    }

    private static String decode(char[] v) {
        char[] buf = new char[v.length];
        int m;
        for (int i=0, n = buf.length; i < n; i++) {
            m = i % 5;
            char b;
            switch (m) {
                case 0: b = 'n'; break;
                case 1: b = 'r'; break;
                case 2: b = '9'; break;
                case 3: b = ':'; break;
                default: b = '\''; break;
            }
            buf[i] = (char)(v[i] ^ b);
        }
        return new String(buf).intern();
    }

    private static final String[] stringTable = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
    };
}
