package com.valtarex.dsview.server.util;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class DSViewI18n
{
	private static ThreadLocal collatorCache = new ThreadLocal();
	private static final String separator = toXorString(toXorChars(""));
	
	static private Localization localization;
	static private ThreadLocal localizationHolder = new ThreadLocal()
	{
		protected Object initialValue()
		{
			return getDefaultLocalization();
		}
	};
	
	static private Localization createDefaultLocalization()
	{
		if (localization == null)
		{
			Localization localization_ = new Localization();
						
			Locale locale = Locale.getDefault();
			
			localization_.setLocale(locale);
			localization_.setTimeZone(TimeZone.getDefault());
			localization_.setResourceBundle(new DSViewResourceBundle(new Vector()
				.elements()));
			
			localization = localization_;
		}
		
		return localization;
	}
	
	public static Locale getLocale()
	{
		return getLocalization().getLocale();
	}
	
	public static ResourceBundle getResourceBundle()
	{
		return getLocalization().getResourceBundle();
	}
	
	public static TimeZone getTimeZone()
	{
		return getLocalization().getTimeZone();
	}

	public static Collator getCollator()
	{
		Locale locale = getLocale();
		Collator collator = (Collator) collatorCache.get();
		
		if (collator == null)
		{
			collator = Collator.getInstance(locale);
			collator.setStrength(Collator.PRIMARY);
			collatorCache.set(collator);
		}

		return collator;
	}
	
	public static Localization getLocalization()
	{
		Localization localization = (Localization) localizationHolder.get();
		
		if (localization == null)
		{
			localization = createDefaultLocalization();
		}
		
		return localization;
	}
	
	public static void setLocalization(Localization localization)
	{
		try
		{
			if (localization == null) // use the default localization
			{
				localizationHolder.set(createDefaultLocalization());
			}
			else
			{
				localizationHolder.set(localization);
			}
		}
		catch (MissingResourceException e)
		{
			throw e;
		}
	}
	
	public static String getStringOrKey(ResourceBundle resources, String key)
	{
		String message;

		try
		{
			message = resources.getString(key);
		}
		catch (MissingResourceException e)
		{
			message = key;
		}

		return message;
	}

	/**
	 * Returns a <code>List</code> of <code>Locale</code> objects obtained from
	 * the supplied <code>String</code>. Tokens that cannot be parsed are skipped.
	 * 
	 * @param str =
	 *            the locales as a delimited string
	 * @return a <code>List</code> of <code>Locale</code> objects
	 */
	public static List getLocales(String str)
	{
		List locales = new ArrayList();
		StringTokenizer st = new StringTokenizer(str, "");
		
		while (st.hasMoreElements())
		{
			try
			{
				String localeStr = st.nextToken().trim();
				String[] params = localeStr.split("", 3);
				Locale locale = null;
	
				switch (params.length)
				{
					case 3:
						locale = new Locale(params[0], params[1], params[2]);
						break;
					case 2:
						locale = new Locale(params[0], params[1]);
						break;
					case 1:
						locale = new Locale(params[0]);
						break;
				}
				
				if (locale != null)
				{
					locales.add(locale);
				}
			}
			catch (Throwable e)
			{
				// skip the token
			}
		}
		
		return locales;
	}

	/**
	 * Returns a <code>String</code> containing the display names of the
	 * locales, separated by the localized list separator.
	 * 
	 * @param str =
	 *            the locales as a delimited string
	 * @return the separated display names of locales
	 */
	public static String getLocalesDisplayName(String str)
	{
		return getLocalesDisplayName(getLocales(str));
	}

	/**
	 * Returns a <code>String</code> containing the display names of the
	 * locales given by the supplied <code>List</code> of Locales, separated
	 * by the localized list separator.
	 * 
	 * @param localeList =
	 *            a <code>List</code> of <code>Locale</code> objects
	 * @return the separated display names of locales
	 */
	public static String getLocalesDisplayName(List localeList)
	{
		String localeStr = "";
		String delimiter = getResourceBundle().getString(separator);
		Locale locale = getLocale();
		
		for (Iterator it = localeList.iterator(); it.hasNext();)
		{
			try
			{
				Locale l = (Locale) it.next();
				StringBuilder displayName = new StringBuilder();
				
				displayName.append(localeStr);
				
				if (localeStr.length() != 0)
				{
					displayName.append(delimiter);
				}
				
				displayName.append(l.getDisplayName(locale));
				localeStr = displayName.toString();
			}
			catch (MissingResourceException e)
			{
				throw e;
			}
		}
		
		return localeStr;
	}

	static Localization getDefaultLocalization()
	{
		return createDefaultLocalization();
	}
	
	private static char[] toXorChars(String original) {
	    char[] chars = original.toCharArray();
	    if (chars.length < 2) {
	    	chars[0] = (char) (chars[0] ^ 80);
	    }
	    return chars;
	}
	
	private static String toXorString(char[] data) {
	    for (int i = 0, n; i < (n = data.length); i++) {
	    	switch(i % 5) {
	    	case 0: data[i] = (char) (data[i] ^ 45); break;
	    	case 1: data[i] = (char) (data[i] ^ 15); break;
	    	case 2: data[i] = (char) (data[i] ^ 9); break;
	    	case 3: data[i] = (char) (data[i] ^ 40); break;
	    	default: data[i] = (char) (data[i] ^ 80); break;
	    	}
	    }
	    return new String(data).intern();
	}
}
