package com.valtarex.dsview.server.linchpin.util;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DSVServerTypeFilter implements Filter {
    private static final String serverTypeHeaderName = decodeString(stringToChars(""));

    public static final String DSV_SERVER_TYPE_HEADER;

    public void destroy()
    {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterchain) throws IOException,
                                                                                                            ServletException
    {
        if(request instanceof HttpServletRequest)
        {
            HttpServletResponse httpServletResponse = (HttpServletResponse)response;
            String nodeGroupType = DBUtil.getCurrentServerNodeGroupId();
            httpServletResponse.addHeader(serverTypeHeaderName,nodeGroupType);
        }
        filterchain.doFilter(request, response);
    }

    public void init(FilterConfig config) throws ServletException
    {
    }

    static {
        DSV_SERVER_TYPE_HEADER = decodeString(stringToChars(""));
    }

    private static String decodeString(char[] inputCharArray) {
        char[] outputCharArray = inputCharArray;
        char characterBlob;
        for (int charBlob = 0; charBlob < outputCharArray.length; charBlob++) {
            switch (charBlob % 5) {
                case 0:
                    characterBlob = 'T';
                    break;
                case 1:
                    characterBlob = 'x';
                    break;
                case 2:
                    characterBlob = 'a';
                    break;
                case 3:
                    characterBlob = 'C';
                    break;
                default:
                    characterBlob = '\u0007';
                    break;
            }
            outputCharArray[charBlob] ^= characterBlob;
        }
        return (new String(outputCharArray)).intern();
    }

    private static char[] stringToChars(String inputString) {
        char[] inputCharArray = inputString.toCharArray();
        char characterBlob = '\u0007';
        if (inputCharArray.length < 2) {
            inputCharArray[(0)] ^= characterBlob;
        }
        return inputCharArray;
    }
}
