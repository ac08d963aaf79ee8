/*
 * On requests whose method equals saveStrings[7], records the current location in a session map,
 * keyed by the evaluated key, as String[]{location, target oid parameter}; other methods store
 * nothing. Location comes from request attribute saveStrings[2] when a Struts 2 ActionContext
 * exists. Otherwise a Struts 1 mapping gives context path plus mapping path plus a suffix, and
 * without a mapping the request attribute saveStrings[1] is used. If all these give null, the
 * request URL is used. The tag always skips its body.
 */
package com.valtarex.dsview.server.taglib;

import com.valtarex.dsview.server.util.ELEvaluator;
import com.valtarex.lib.debug.Trace;
import com.opensymphony.xwork2.ActionContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.action.ActionMapping;

public class LocationSaveTag extends TagSupport {
	/**
	 * Public constant computed once at class load.
	 */
	public static final String LOCATIONS_KEY = decrypt(toXorChars(""));

	private String m_szKey;

	private String m_szParam;

	public void setKey(String szKey) {
		m_szKey = szKey;
	}

	public void setTargetOidParameter(String szParam) {
		m_szParam = szParam;
	}

	public int doStartTag() throws JspException {
		if (((HttpServletRequest) pageContext.getRequest()).getMethod().equalsIgnoreCase(
				saveStrings[7])) {
			// get the session map
			Map map = (Map) pageContext.getSession().getAttribute(saveStrings[5]);
			if (map == null) {
				// Synchronized because several requests in one session may write the map at the
				// same time.
				map = Collections.synchronizedMap(new HashMap());
				pageContext.getSession().setAttribute(saveStrings[0], map);
			}

			// location override from the request, if any
			String szLocation = (String) pageContext.getRequest().getAttribute(
					saveStrings[1]);
			// When an ActionContext exists, this result replaces the value read from
			// saveStrings[1].
			if (ActionContext.getContext() != null ) {
				szLocation = pageContext.getRequest().getAttribute(saveStrings[2]).toString();
			} else {
				ActionMapping ac = (ActionMapping) pageContext.getRequest().getAttribute(saveStrings[8]);
				if (ac != null) {
					szLocation = ((HttpServletRequest) pageContext.getRequest()).getContextPath() + ac.getPath() + saveStrings[6];
				}
			}
			if (szLocation == null) {
				// if override isn't specified
				szLocation = ((HttpServletRequest) pageContext.getRequest()).getRequestURL()
						.toString();
			}

			// append the query if any
			String szQuery = ((HttpServletRequest) pageContext.getRequest()).getQueryString();
			if (szQuery != null) {
				// The query string is appended so the saved location keeps the current request's
				// parameters.
				szLocation += "" + szQuery;
			}

			// store the location together with the target oid parameter
			map.put(ELEvaluator.evaluateString(m_szKey, pageContext), new String[] {
				szLocation, m_szParam
			});
			// Logs the raw key attribute, not its evaluated value, with the stored location.
			Trace.logInfo(saveStrings[3], saveStrings[4] + m_szKey + saveStrings[9] + szLocation);
		}

		return SKIP_BODY;
	}
	
	private static final String[] saveStrings = new String[] {
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars(""))
	};
	
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if(chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 82);
		}
		return chars;
	}
	
	/**
	 * XORs each char in place with a key cycling by position modulo 5 and returns the interned
	 * string.
	 */
	private static String decrypt(char[] carr){
		int LEN = carr.length;
		char key = 82;
		for(int i=0; LEN>i; i++) {
			switch(i%5) {
			case 0 : key = 1;
				break;
			case 1 : key = 60;
				break;
			case 2 : key = 97;
				break;
			case 3 : key = 126;
				break;
			default : key = 82;
			}
			carr[i] = (char) (carr[i] ^ key);
		}
		return new String(carr).intern();
	}
}
