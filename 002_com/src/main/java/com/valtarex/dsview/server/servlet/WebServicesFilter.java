/*
 * Screens requests before web services. With tracing on, it logs the client address, scheme and
 * URL. When DSViewFilter.ALLOW_HTTP is false, a scheme equal, ignoring case, to the entry at index
 * 0 gets 401. Clients that AddressFilter refuses also get 401. Other requests pass down the chain.
 */
package com.valtarex.dsview.server.servlet;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebServicesFilter implements Filter {

	/**
	 * Created in the constructor with this filter passed in, so each filter instance has its own
	 * address rules.
	 */
	private AddressFilter addressFilter;
	private static final String[] encodedStrings = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};

	public WebServicesFilter() {
		addressFilter = new AddressFilter(this);
	}

	public void init(FilterConfig filterconfig) {
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest servletrequest,
			ServletResponse servletresponse, FilterChain filterchain)
			throws IOException, ServletException {
		// The casts assume an HTTP request; any other request type throws ClassCastException here.
		if (Trace.isTraceEnabled()) {
			Trace.logInfo(encodedStrings[6], encodedStrings[7]
					+ ((HttpServletRequest) servletrequest).getRemoteAddr());
			Trace.logInfo(encodedStrings[8], encodedStrings[2]
					+ servletrequest.getScheme());
			Trace.logInfo(encodedStrings[9], encodedStrings[10]
					+ ((HttpServletRequest) servletrequest).getRequestURL());
		}
		// The first block only logs; the next block with the same condition does the scheme check.
		if (!DSViewFilter.ALLOW_HTTP) {
			Trace.logInfo(encodedStrings[3], encodedStrings[12]);
		}
		if (!DSViewFilter.ALLOW_HTTP) {
			Trace.logInfo(encodedStrings[5], encodedStrings[11]);
			if (servletrequest.getScheme().equalsIgnoreCase(encodedStrings[0])) {
				Trace.logInfo(encodedStrings[4], encodedStrings[1]);
				((HttpServletResponse) servletresponse)
						.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				// Returning without calling the chain means no later filter or servlet sees the
				// request.
				return;
			}
		}
		// Checks the client address as the container reports it, and only after the scheme check
		// has passed.
		if (!addressFilter
				.isAllowed(servletrequest.getRemoteAddr())) {
			((HttpServletResponse) servletresponse)
					.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			return;
		}
		filterchain.doFilter(servletrequest, servletresponse);
	}

	private static char[] toXorChars(String s) {
		char ac[] = s.toCharArray();
		if (ac.length < 2) {
			ac[0] = (char) (ac[0] ^ 0x46);
		}
		return ac;
	}

	/**
	 * Same in-place scheme with this class's own keys. Index 6 gives 6 % 5 = 1, key 33.
	 */
	private static String xorDecode(char ac[]) {
		int i = ac.length;
		char ac1[] = ac;
		for (int j = 0; i > j; j++) {
			char c = ac1[j];
			int k;
			switch (j % 5) {
			case 0:
				k = 84;
				break;
			case 1:
				k = 33;
				break;
			case 2:
				k = 64;
				break;
			case 3:
				k = 61;
				break;
			default:
				k = 70;
				break;
			}
			ac1[j] = (char) (c ^ k);
		}
		return (new String(ac1)).intern();
	}
}
