/*
 * Writes the current time to the page, formatted with the pattern in datePattern, and then returns
 * whatever the parent's doEndTag returns.
 */
package com.valtarex.dsview.server.taglib.control;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.jsp.JspException;

public class DisplayTimeTag extends AbstractControlTag {

	private static final String datePattern = decode(toChars(""));
	public static final String DATE_FORMAT_NOW = decode(toChars(""));

	public int doEndTag() throws JspException {
		try {
			Date date = new Date();
			// A new formatter is made on each call because SimpleDateFormat must not be shared
			// between threads. It uses the JVM's default locale and time zone.
			SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
			String dateInStr = sdf.format(date);
			pageContext.getOut().write(dateInStr);
		} catch (IOException e) {
			// A failed write reaches the JSP engine as a JspException.
			throw new JspException(e);
		}
		return super.doEndTag();
	}	

	private static char[] toChars(String x) {
		char[] d = x.toCharArray();
		if (d.length<2) d[0]^=1<<5^1<<6;
		return d;
	}
	private static String decode(char[] g) {
		int h = g.length, i=0;
		for (;h>i;i++) {
		 g[i]^=((i%5)==0?1^1<<4^1<<5^1<<6:(((i%5)==1?1<<1^1<<2^1<<3^1<<5^1<<6:
		  (((i%5)==2?1^1<<1^1<<2^1<<3^1<<4^1<<5^1<<6:(((i%5)==3?1^1<<1^1<<2^1<<3
		  :1<<5^1<<6))))))); }
		return (new String(g)).intern();
	}
}
