/*
 * Renders a date-and-time control for an instant held as milliseconds. The instant comes from the
 * value attribute or, if that is empty, from a bean property. The date, hour, minute and AM/PM
 * getters each pass that instant, the DSViewI18n locale and a chosen time zone to CalendarHelper.
 * The list getters give CalendarHelper's choices for the locale. doEndTag stores this tag as a
 * request attribute and includes a fragment through inlineInclude. It then removes the request
 * attribute or sets it back to the value it read first.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.util.CalendarHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ELEvaluator;
import com.valtarex.lib.debug.Trace;

import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.BeanUtils;

public class DateTimeControlTag extends AbstractControlTag 
{
	/** property holds a pointer to the Struts attribute */
	private String m_szProperty;
	/** value holds the number of millseconds since January 1, 1970, 00:00:00.000 GMT  */
	private String m_szValue = "";
	/** disabled indicates if this control is disabled */
	protected String m_szDisabled = strings[0];
	/** useUTC indicates if we should set the current date value based on UTC */
	protected String m_szUseUTC = strings[1];

	public void setProperty(String szProperty)
	{
		m_szProperty = szProperty;
	}
	
	public String getProperty() throws JspException
	{
		return ELEvaluator.evaluateString(m_szProperty, pageContext);
	}
	
	public void setValue(String szValue)
	{
		m_szValue = szValue;
	}

	public void setUseUTC(String szUseUTC)
	{
		m_szUseUTC = szUseUTC;		
	}
	
	public boolean isUsingUTC() throws JspException
	{
		return ELEvaluator.evaluateBoolean(m_szUseUTC, pageContext, false);
	}

	public long getValueLong() throws JspException
	{
		long lValue = 0L;
		
		try
		{
			// The bean property is read only when no value was given, from the page attribute
			// named by a table entry. A failed lookup is logged and does not stop the method.
			if (m_szValue == null || m_szValue.length() == 0)
				m_szValue = BeanUtils.getProperty(pageContext.findAttribute(strings[17]), m_szProperty);
		} 
		catch (Exception e) 
		{
			Trace.logError(strings[16], strings[18], e);
		}
		
		// convert string time value to long number of milliseconds
		lValue = ELEvaluator.evaluateLong(m_szValue, pageContext);
		
		// if value is 0 (never set), then set it to now
		if (lValue == 0)
		{
			lValue = System.currentTimeMillis();
			// Storing the time makes later calls from the date, hour, minute and AM/PM getters
			// reuse this instant instead of reading the clock again.
			setValue("" + lValue);
		}
		
		return lValue;
	}
	
	public String getControlID() throws JspException
	{
		// Removes every match of the regular expression in a table entry from the raw property,
		// then evaluates what is left as an expression.
		return ELEvaluator.evaluateString(m_szProperty.replaceAll(strings[10], ""), pageContext);
	}		
	
	public String getCurrentDateValue() throws JspException
	{
		long lValue;
		Locale locale;
		TimeZone timeZone;
		
		try
		{
			lValue = getValueLong();
			locale = DSViewI18n.getLocale();
			// Uses the zone named by a table entry when useUTC evaluates true (false if it can't
			// be read), otherwise the user's zone from DSViewI18n. The hour, minute and AM/PM
			// getters make the same choice, each with its own table entry.
			timeZone = isUsingUTC() ? TimeZone.getTimeZone(strings[15]) : DSViewI18n.getTimeZone();
		}
		catch (JspException e)
		{
			throw e;
		}
		
		return CalendarHelper.getDate(lValue, locale, timeZone);
	}

	public String[] getHourValues() throws JspException
	{
		return CalendarHelper.getHourValues(DSViewI18n.getLocale());
	}
	
	public String getCurrentHourValue() throws JspException
	{
		long lValue;
		Locale locale;
		TimeZone timeZone;
		
		try
		{
			lValue = getValueLong();
			locale = DSViewI18n.getLocale();
			timeZone = isUsingUTC() ? TimeZone.getTimeZone(strings[13]) : DSViewI18n.getTimeZone();
		}
		catch (JspException e)
		{
			throw e;
		}
		
		return CalendarHelper.getHour(lValue, locale, timeZone);
	}
	
	public String getTimeSeparator() throws JspException
	{
		return CalendarHelper.getTimeSeparator(DSViewI18n.getLocale());
	}

	public String[] getMinuteValues() throws JspException
	{
		return CalendarHelper.getMinuteValues(DSViewI18n.getLocale());
	}

	public String getCurrentMinuteValue() throws JspException
	{
		long lValue;
		Locale locale;
		TimeZone timeZone;
		
		try
		{
			lValue = getValueLong();
			locale = DSViewI18n.getLocale();
			timeZone = isUsingUTC() ? TimeZone.getTimeZone(strings[9]) : DSViewI18n.getTimeZone();
		}
		catch (JspException e)
		{
			throw e;
		}
		
		return CalendarHelper.getMinute(lValue, locale, timeZone);
	}
	
	public String[] getAmPmMarkerValues() throws JspException
	{
		return CalendarHelper.getAmPmMarkerValues(DSViewI18n.getLocale());
	}

	public boolean isAmPmMarkerVisible() throws JspException
	{
		return CalendarHelper.isAmPmMarkerVisible(DSViewI18n.getLocale());
	}

	public boolean isAmPmMarkerFirst() throws JspException
	{
		return CalendarHelper.isAmPmMarkerFirst(DSViewI18n.getLocale());
	}

	public String getCurrentAmPmMarkerValue() throws JspException
	{
		long lValue;
		Locale locale;
		TimeZone timeZone;
		
		try
		{
			lValue = getValueLong();
			locale = DSViewI18n.getLocale();
			timeZone = isUsingUTC() ? TimeZone.getTimeZone(strings[14]) : DSViewI18n.getTimeZone();
		}
		catch (JspException e)
		{
			throw e;
		}
		
		return CalendarHelper.getAmPmMarker(lValue, locale, timeZone);
	}

	public boolean isDateVisible()
	{
		return true;
	}
	
	public boolean isTimeVisible()
	{
		return true;
	}
	
	public void setDisabled(String szDisabled) throws JspException
	{
		m_szDisabled = szDisabled;
	}

	public boolean isEnabled() throws JspException
	{
		// Yields false only when the evaluated text equals one of two table entries. Any other
		// text enables the control.
		String szDisabled = ELEvaluator.evaluateString(m_szDisabled, pageContext);
		
		if (szDisabled.equals(strings[12]))
			return false;
		else if (!szDisabled.equals(strings[11]))
			return true;
		else
			return false;
	}
	
	/**	
	 * The doEndTag method is called by the JSP engine upon encountering the end
	 * of the custom tag, and is used to output the html content for that tag.
	 * The previously registered control is restored afterwards.
	 */
	public int doEndTag() throws JspException
	{
		Object oPreviousControl;

		// Read before this tag is stored, so it can be put back after the include.
		oPreviousControl = pageContext.getAttribute(strings[6], PageContext.REQUEST_SCOPE);
		
		pageContext.setAttribute(strings[5], this, PageContext.REQUEST_SCOPE);
		
		try
		{
			try
			{
				inlineInclude(strings[8]);
			}
			catch (Exception e)
			{
				// Any checked exception from the include reaches the caller wrapped in a
				// JspException.
				throw new JspException(e);
			}
		}
		catch (Throwable t)
		{
			// The same remove-or-restore as on success runs before the failure is rethrown.
			if (oPreviousControl == null)
				pageContext.removeAttribute(strings[2], PageContext.REQUEST_SCOPE);
			else
				pageContext.setAttribute(strings[7], oPreviousControl, PageContext.REQUEST_SCOPE);
			throw t;
		}
		
		if (oPreviousControl == null)
			pageContext.removeAttribute(strings[3], PageContext.REQUEST_SCOPE);
		else
			pageContext.setAttribute(strings[4], oPreviousControl, PageContext.REQUEST_SCOPE);
				
		// EVAL_PAGE lets processing of the rest of the page continue.
		return EVAL_PAGE;
	}		
	/**
	 * Built once when the class loads. Each entry is a literal passed through toChars and decode,
	 * and the indices used above refer to this array.
	 */
	private static final String[] strings = { decode(toChars("")), 
			decode(toChars("")), decode(toChars("")), 
			decode(toChars("")), decode(toChars("")), 
			decode(toChars("")), decode(toChars("")), 
			decode(toChars("")), decode(toChars("")), 
			decode(toChars("")), decode(toChars("")), 
			decode(toChars("")), decode(toChars("")), 
			decode(toChars("")), decode(toChars("")), 
			decode(toChars("")), decode(toChars("")), 
			decode(toChars("")), decode(toChars("")), 
			};
	private static char[] toChars(String x) {
		char[] d = x.toCharArray();
		if (d.length<2) d[0]^=1^1<<1^1<<3^1<<4;
		return d;
	}
	private static String decode(char[] g) {
		int h = g.length, i=0;
		for (;h>i;i++) {
		 // Each char is XORed with one of five fixed masks, chosen by its index modulo 5.
		 g[i]^=((i%5)==0?1^1<<2^1<<3^1<<6:(((i%5)==1?1<<1^1<<2^1<<5^1<<6:
		  (((i%5)==2?1<<1^1<<4^1<<5^1<<6:(((i%5)==3?1^1<<1^1<<2^1<<3^1<<5^1<<6:
		  1^1<<1^1<<3^1<<4))))))); }
		// intern returns the one shared String instance for equal text.
		return (new String(g)).intern();
	}
}
