/*
 * Wraps each HTTP request and response in WrappedHttpSerlvetRequest and WrappedHttpServletResponse
 * and passes the wrappers down the filter chain in place of the originals. An info message is
 * logged first on every call. init and destroy do nothing, and the filter keeps no per-request
 * fields.
 */
package com.valtarex.dsview.server.servlet;

import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PluginWebRequestFilter implements Filter {
    public static final String TRACE_CTXT = decodeString(decodeChars(""));
    
    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    public void init(FilterConfig config) {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)throws IOException, ServletException {
            // Logged before wrapping on every request, so the message appears even if the chain
            // fails later.
            DebugHelper.showInfoMsg(strings[0], strings[1]);
        WrappedHttpSerlvetRequest wrapped_request = null;
        WrappedHttpServletResponse wrapped_response = null;
        if (request instanceof HttpServletRequest) {
            wrapped_request = new WrappedHttpSerlvetRequest((HttpServletRequest)request);
        }
        if (response instanceof HttpServletResponse) {
            wrapped_response = new WrappedHttpServletResponse((HttpServletResponse)response);
        }
        // Later filters and the target servlet see only the wrappers, so whatever the wrapper
        // classes change applies to all downstream processing.
        chain.doFilter(wrapped_request, wrapped_response);
    }

    public void destroy() {
    }

    private static char[] decodeChars(String encode) {
        char[] decode = encode.toCharArray();
        if (decode.length < 2) {
            decode[0] ^= 0x49;
        }
        return decode;
    }
    
    /**
     * Uses the same in-place XOR as the other decoders, with this class's own five keys chosen by
     * index mod 5; the interned result is shared with equal strings.
     */
    private static String decodeString(char[] encode) {
        for (int i = 0, length = encode.length; i < length; i++) {
            switch (i%5) {
                case 0: {
                    encode[i] ^= 99;
                    break;
                }
                case 1: {
                    encode[i] ^= 2;
                    break;
                }
                case 2: {
                    encode[i] ^= 24;
                    break;
                }
                case 3: {
                    encode[i] ^= 28;
                    break;
                }
                default: {
                    encode[i] ^= 73;
                }
            }
        }
        return new String(encode).intern();
    } 
}
