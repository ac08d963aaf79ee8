/*
 * Every getText overload ends in the three-argument List version, which turns the arguments into
 * an array and asks a StrutsLocalizedTextProvider for the text in the DSViewI18n locale.
 */
package com.valtarex.dsview.server.util;

import com.opensymphony.xwork2.DefaultTextProvider;
import com.opensymphony.xwork2.util.StrutsLocalizedTextProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

public class CustomTextProvider extends DefaultTextProvider
{
	private Class<?> clazz;
	/**
	 * The bundle is read once, when the provider is built, while the locale is read again on every
	 * lookup.
	 */
	ResourceBundle rb = DSViewI18n.getResourceBundle();
	StrutsLocalizedTextProvider slpt = new StrutsLocalizedTextProvider();
	

	public String getText(String aTextName)
	{
		// The key also serves as the default text.
		return getText(aTextName, aTextName, Collections.emptyList());
	}

	public String getText(String key, String defaultText, List<?> args)
	{
		Object[] parsedArgs = null;
		// A null or empty list leaves parsedArgs null, so no arguments are passed on.
		if (args != null && !args.equals(Collections.emptyList())) {
		parsedArgs = args.toArray();}
		
		String result = null;
		// A non-null clazz makes the lookup go by class instead of by the bundle.
		if (clazz != null) {
			result = slpt.findText(clazz,
                key, DSViewI18n.getLocale(), defaultText, parsedArgs);
		} else {
			result = slpt.findText(rb,
	                key, DSViewI18n.getLocale(), defaultText, parsedArgs);
		}
	
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.opensymphony.xwork2.TextProvider#getText(java.lang.String, java.lang.String, java.lang.String[])
	 */
	public String getText(String aTextName, String defaultValue, String[] args)
	{
	    List parsedArgs = null;
	    
	    if (args != null)
	    {
	        parsedArgs = Arrays.asList(args);
	    }
	    
	    return getText(aTextName, defaultValue, parsedArgs);
	}
}
