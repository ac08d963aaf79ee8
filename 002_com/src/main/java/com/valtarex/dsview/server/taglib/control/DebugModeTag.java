package com.valtarex.dsview.server.taglib.control;

import com.valtarex.lib.debug.Trace;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class DebugModeTag extends AbstractControlTag
{
	/**
	 * The getTraceEnabled returns true when trace message output is enabled.
	 */
	public boolean getTraceEnabled()
	{
		return Trace.isTraceEnabled();
	}
	
	/**	
	 * The doEndTag method is called by the JSP engine upon encountering the end
	 * of the custom tag, and is used to output the html content for that tag.
	 * The previously registered control is restored afterwards.
	 */
	public int doEndTag() throws JspException
	{
		Object oPreviousControl;
		
		oPreviousControl = pageContext.getAttribute(strings[6], PageContext.REQUEST_SCOPE);
		
		pageContext.setAttribute(strings[4], this, PageContext.REQUEST_SCOPE);

		try
		{
			try
			{
				inlineInclude(strings[1]);
			}
			catch (Exception e)
			{
				throw new JspException(e);
			}
		}
		catch (Throwable t)
		{
			if (oPreviousControl == null)
				pageContext.removeAttribute(strings[3], PageContext.REQUEST_SCOPE);
			else
				pageContext.setAttribute(strings[5], oPreviousControl, PageContext.REQUEST_SCOPE);
			throw t;
		}
		
		if (oPreviousControl == null)
			pageContext.removeAttribute(strings[2], PageContext.REQUEST_SCOPE);
		else
			pageContext.setAttribute(strings[0], oPreviousControl, PageContext.REQUEST_SCOPE);

		return EVAL_PAGE;
	}	
	private static final String[] strings = { decode(toChars("")), 
			decode(toChars("")), decode(toChars("")), 
			decode(toChars("")), decode(toChars("")), 
			decode(toChars("")), decode(toChars("")), 
			};
	private static char[] toChars(String x) {
		char[] d = x.toCharArray();
		if (d.length<2) d[0]^=1^1<<1^1<<2^1<<6;
		return d;
	}
	private static String decode(char[] g) {
		int h = g.length, i=0;
		for (;h>i;i++) {
		 g[i]^=((i%5)==0?1<<2^1<<3^1<<6:(((i%5)==1?1^1<<1^1<<2^1<<3:
		  (((i%5)==2?1^1<<2^1<<3^1<<4:(((i%5)==3?1<<3^1<<4^1<<5^1<<6:
		  1^1<<1^1<<2^1<<6))))))); }
		return (new String(g)).intern();
	}
}
