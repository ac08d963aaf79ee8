/*
 * Renders a link to a location held in a session Map under linkStrings[2], keyed by the evaluated
 * key, with String[]{location, oid parameter name} values. doStartTag can replace that parameter
 * with the oid of the request's DbBean. It then writes the opening markup with the filtered
 * location, optional style and class, and includes the body. doEndTag writes the closing markup
 * only if doStartTag wrote the opening.
 */
package com.valtarex.dsview.server.taglib;

import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.util.ELEvaluator;

import java.io.IOException;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.util.ResponseUtils;

public class LocationLinkTag extends BodyTagSupport {
	private String m_szKey;

	private String m_szStyle;

	private String m_szStyleClass;

	/**
	 * Reset at the start of every doStartTag, so a reused tag instance never closes a link it did
	 * not open.
	 */
	private boolean m_bOutputTag;

	public void setKey(String m_szKey) {
		this.m_szKey = m_szKey;
	}

	public void setStyle(String szStyle) {
		m_szStyle = szStyle;
	}

	public void setStyleClass(String szStyleClass) {
		m_szStyleClass = szStyleClass;
	}

	public int doStartTag() throws JspException {
		m_bOutputTag = false;
		Map map = (Map) pageContext.getSession().getAttribute(linkStrings[2]);
		if (map == null) {
			return SKIP_BODY;
		}

		// Entry [0] is the location and [1] the oid parameter name, which may be null.
		String[] ss = (String[]) map.get(ELEvaluator.evaluateString(m_szKey, pageContext));
		String szLocation = ss[0];
		if (szLocation == null) {
			return SKIP_BODY;
		}

		// Rewriting happens only when a parameter name is stored and the request carries attribute
		// linkStrings[0].
		if (ss[1] != null && pageContext.getRequest().getAttribute(linkStrings[0]) != null) {
			// see if the parameter is already present
			int nStart = szLocation.indexOf('?' + ss[1] + '=');
			if (nStart == -1) {
				nStart = szLocation.indexOf('&' + ss[1] + '=');
			}

			if (nStart != -1) {
				// Example with "/a?x=1&id=5&y=2" and "id": nStart is 6 and nStop is 11, giving
				// "/a?x=1&" + "y=2"; for "/a?x=1&id=5", no later '&' cuts it to "/a?x=1".
				int nStop = szLocation.indexOf('&', nStart + 1);
				if (nStop == -1) {
					// at end: chop off at the current location
					szLocation = szLocation.substring(0, nStart);
				}
				else {
					// reestablish the two strings
					szLocation = szLocation.substring(0, nStart + 1) + szLocation.substring(nStop + 1);
				}
			}

			DbBean dbBean = (DbBean) pageContext.getRequest().getAttribute(linkStrings[5]);
			// '?' is used when no query is left, e.g. "/a?id=5" chopped to "/a"; otherwise '&'.
			szLocation += ((szLocation.indexOf('?') > -1) ? '&' : '?') + ss[1] + "" + dbBean.getOid();
		}

		String szStyle = ELEvaluator.evaluateString(m_szStyle, pageContext);
		String szStyleClass = ELEvaluator.evaluateString(m_szStyleClass, pageContext);

		try {
			m_bOutputTag = true;
			JspWriter out = pageContext.getOut();

				out.write(linkStrings[4]);
				out.write(ResponseUtils.filter(szLocation));
				out.write("");
				if (szStyle != null) {
					out.write(linkStrings[3]);
					out.write(szStyle);
					out.write("");
				}
			
				if (szStyleClass != null) {
					out.write(linkStrings[1]);
					out.write(szStyleClass);
					out.write("");
				}
			out.write("");
			// EVAL_BODY_INCLUDE writes the tag body as the link content.
			return (EVAL_BODY_INCLUDE);
		} catch (IOException e) {
			throw new JspException(e);
		}
	}

	public int doEndTag() throws JspException {
		if (m_bOutputTag) {
			try {
				pageContext.getOut().write(linkStrings[6]);
			} catch (IOException e) {
				throw new JspException(e);
			}
		}
		return (EVAL_PAGE);
	}
	
	private static final String[] linkStrings = new String[] {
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
			chars[0] = (char) (chars[0] ^ 116);
		}
		return chars;
	}
		
	private static String decrypt(char[] carr){
		int LEN = carr.length;
		char key = 116;
		for(int i=0; LEN>i; i++) {
			switch(i%5) {
			case 0 : key = 43;
				break;
			case 1 : key = 68;
				break;
			case 2 : key = 7;
				break;
			case 3 : key = 57;
				break;
			default : key = 116;
			}
			carr[i] = (char) (carr[i] ^ key);
		}
		return new String(carr).intern();
	}
}
