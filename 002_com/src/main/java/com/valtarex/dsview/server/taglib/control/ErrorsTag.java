package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ELEvaluator;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class ErrorsTag extends TagSupport
{
	private String m_szMax = String.valueOf(Integer.MAX_VALUE);
	private String m_szProperty = null;
	private String m_szKey = strings[11];

	/**
	 * The PROPERTY_GLOBAL string can be used as property attribute to denote errors that are associated with the entire form being posted.
	 */
	public static final String PROPERTY_GLOBAL = decode(toChars(""));		

	public void setMax(String max)
	{
		m_szMax = max;
	}

	public int getMaxInt() throws JspException
	{
		return ELEvaluator.evaluateInt(m_szMax, pageContext);
	}

	public void setProperty(String property)
	{
		m_szProperty = property;
	}

	public String getProperty() throws JspException
	{
		try
		{
			if (m_szProperty == null)
				return null;
			else if (m_szProperty.equals(strings[9]))
				return strings[10];
			else
				return ELEvaluator.evaluateString(m_szProperty, pageContext);
		}
		catch (JspException e)
		{
			throw e;
		}
	}

	public void setKey(String key)
	{
		m_szKey = key;
	}

	public String getKey() throws JspException
	{
		return ELEvaluator.evaluateString(m_szKey, pageContext);
	}

	public int doStartTag() throws JspException
	{
		// if no ActionErrors object exists, then no errors were encountered during the HTTP POST
		ActionErrors actionErrors = (ActionErrors) pageContext.findAttribute(strings[0]);
		if (actionErrors == null)
			return SKIP_BODY;

		// determine the number of errors associated with this property
		int iSize = 0;
		if (getProperty() == null)
			iSize = actionErrors.size();		
		else
			iSize = actionErrors.size(getProperty());

		// if no errors exist for this property, then skip this tag's body
		if (iSize <= 0)
			return SKIP_BODY;

		// local variables
		int iCount = 0;

		Iterator iter = null;
		if (getProperty() == null)
			iter = actionErrors.get();		
		else
			iter = actionErrors.get(getProperty());

		ResourceBundle resBundle = DSViewI18n.getResourceBundle();

		// output the error messages associated with this property
		try
		{
			// display the errors message header, if specified
			try
			{
				pageContext.getOut().write(resBundle.getString(getKey() + strings[4]));
			}
			catch (MissingResourceException e)
			{
			}

			// iterate over the error messages for this property
			while (iter.hasNext() && iCount < getMaxInt())
			{
				ActionError error = (ActionError) iter.next();

				// display the error message header, if specified
				try
				{
					pageContext.getOut().write(resBundle.getString(getKey() + strings[2]));
				}
				catch (MissingResourceException e)
				{
				}

				// display the error message
				try
				{
					MessageFormat mf = new MessageFormat(resBundle.getString(error.getKey()));
					pageContext.getOut().write(mf.format(error.getValues()));
				}
				catch (MissingResourceException e)
				{
					pageContext.getOut().write(strings[3] + error.getKey() + strings[6]);
				}

				// display the error message footer, if specified
				try
				{
					pageContext.getOut().write(resBundle.getString(getKey() + strings[7]));
				}
				catch (MissingResourceException e)
				{					
				}

				iCount++;
			}

			// display the error message footer
			try
			{
				pageContext.getOut().write(resBundle.getString(getKey() + strings[5]));
			}
			catch (MissingResourceException e)
			{
			}
		}
		catch (IOException e)
		{
			Trace.logError(strings[1], strings[8] + getProperty(), e);
			throw new JspException(e);
		}

		return SKIP_BODY;
	}	
	private static final String[] strings = { decode(toChars("")), 
			decode(toChars("")), decode(toChars("")), 
			decode(toChars("")), decode(toChars("")), 
			decode(toChars("")), decode(toChars("")), 
			decode(toChars("")), decode(toChars("")), 
			decode(toChars("")), decode(toChars("")), 
			decode(toChars("")), 
			};
	private static char[] toChars(String x) {
		char[] d = x.toCharArray();
		if (d.length<2) d[0]^=1^1<<2^1<<4^1<<5;
		return d;
	}
	private static String decode(char[] g) {
		int h = g.length, i=0;
		for (;h>i;i++) {
		 g[i]^=((i%5)==0?1^1<<1^1<<3^1<<5:(((i%5)==1?1<<1^1<<5:(((i%5)==2?1<<1
		  ^1<<3^1<<4^1<<5^1<<6:
		  (((i%5)==3?1^1<<1^1<<2:1^1<<2^1<<4^1<<5))))))); }
		return (new String(g)).intern();
	}
}
