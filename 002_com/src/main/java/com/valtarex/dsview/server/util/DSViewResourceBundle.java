/*
 * Provides localized strings by looking a key up in ResourceManager's per-locale maps, keyed by
 * language or language-plus-country strings. The enumeration constructor fixes a search order
 * once, from the given locales and then the JVM default. handleGetObject walks that order and then
 * lets the thread's current language override the result. String values wrapped in dollar signs
 * are replaced by a per-domain setting or by a second lookup. getKeys unions the keys of the same
 * maps.
 */
package com.valtarex.dsview.server.util;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.util.NmmHelpAction;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.servlet.DSViewFilter;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadLocalization;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

public class DSViewResourceBundle extends ResourceBundle {

    // dependency injection
    @Inject
    protected static TransactionManager transaction;

    /**
     * Ordered map keys searched by handleGetObject; set only by the enumeration constructor.
     */
    private String[] supportedLocales;
    /**
     * When true, the thread locale's language map can override a value found through
     * supportedLocales.
     */
    private boolean useCurrentLocale = true;

   
	private static final String ENCODED_STRINGS[] =
	    {
	        decodeString(xorChars("")),
	        decodeString(xorChars("")),
	        decodeString(xorChars("")),
	        decodeString(xorChars("")),
	        decodeString(xorChars("")),
	        decodeString(xorChars("")),
	        decodeString(xorChars("")),
	    };

    public DSViewResourceBundle() {
    }

    public DSViewResourceBundle(Enumeration elements) {
        List resources = new ArrayList();
        String language, country;
        Locale loc;

        while (elements.hasMoreElements()) {
            loc = (Locale) elements.nextElement();
            // Each requested locale passes through DSViewFilter.getLocaleZhToEn before its keys
            // are derived.
            loc = DSViewFilter.getLocaleZhToEn(loc);

            language = loc.getLanguage();
            country = loc.getCountry();

            // The language-and-country key goes in ahead of the bare language key, so the more
            // specific map is searched first.
            if (country.length() > 0)
                resources.add(language + "" + country);

            resources.add(language);
        }

        loc=Locale.getDefault();
        if (loc != null){
        	resources.add(loc.getLanguage() + "" + loc.getCountry());
        	resources.add(loc.getLanguage());
        }

        // to support default locale
        resources.add(null);

        // The trailing null entry is looked up in the locale maps like any other key and ends the
        // search order.
        this.supportedLocales = (String[]) resources.toArray(new String[resources.size()]);
        ResourceManager.refreshResources();
    }

    public void setUseCurrent(boolean useCurrent) {
        this.useCurrentLocale = useCurrent;
    }

    @Override
    protected Object handleGetObject(final String key) {
		Object value = null;
		final Map maps = ResourceManager.getLocaleMaps();
		Locale currentLocale = ThreadLocalization.getLocale();

		// search supported locales first
		for (int i = 0; value == null
				&& i < this.supportedLocales.length; i++) {
            Map map = (Map) maps.get(this.supportedLocales[i]);
            if(map!=null){
            	value = map.get(key);
            }
        }

        // search current locale
		if (currentLocale != null && this.useCurrentLocale) {
			Map map = (Map) maps.get(currentLocale.getLanguage());
			if (map != null && map.get(key) != null) {
				value = map.get(key);
			}
		}

		if (value != null && value instanceof String) {
			String strValue = (String) value;
			// The length check needs at least one character between the dollar signs: "$x$" gives
			// nodeName "x", and "$$" is returned unchanged.
			if (strValue.length() > 2 && strValue.charAt(0) == '$'
					&& strValue.charAt(strValue.length() - 1) == '$') {
				// Without a thread user the dollar-wrapped text is returned as is.
				final User user = User.getThreadUser();
				if (user != null) {
					final String nodeName = strValue.substring(1,
							strValue.length() - 1);
					String disabledErrorMessage = null;
					try {
						Domain domain = user.getActiveDomain();
						// Looks up the Settings row that the active domain both owns and targets;
						// the node name is then read as a property of it.
						Settings uiDisabledMessages = Settings
								.findByOwnerAndTargetAndName(transaction,
										domain,
										domain,
										ENCODED_STRINGS[2]);

						if (uiDisabledMessages != null) {
							disabledErrorMessage = uiDisabledMessages
									.getProperty(nodeName);
						}
						if (disabledErrorMessage == null) {
							// Fallback goes back through this method, so the prefixed key uses the
							// same locale search order and the same dollar handling.
							disabledErrorMessage = (String) handleGetObject(ENCODED_STRINGS[0]
									+ nodeName);
						}
						// If neither source gives a message, value keeps the raw dollar-wrapped
						// string.
						if (disabledErrorMessage != null) {
							value = disabledErrorMessage;
						}
					} catch (SQLException e) {
						Trace.logError(ENCODED_STRINGS[4], ENCODED_STRINGS[6], e);
					}
				}
			} else if (ENCODED_STRINGS[1].equals(key)
					&& currentLocale != null) {
				// Applies only to strings that are not dollar-wrapped and only for this one key:
				// the value is rebuilt from the current language and the original text.
				value = NmmHelpAction.getDSViewJREDownloadHelpPath(currentLocale.getLanguage(), value.toString());
			}
		}

		// Returning null makes ResourceBundle.getObject try the parent bundle and then throw
		// MissingResourceException. The miss is logged first.
		if (value == null){
			StringBuilder sb = new StringBuilder(256);
			sb.append(ENCODED_STRINGS[3]);
			sb.append(key);
			Trace.logInfo(ENCODED_STRINGS[5], sb.toString());
		}
		return value;
    }

    @Override
    public Enumeration getKeys() {
        Set keys = new HashSet();
        final Map maps = ResourceManager.getLocaleMaps();

        // Keys come only from supportedLocales; the current-locale map consulted in
        // handleGetObject does not add keys here.
        for (int i = 0; i < this.supportedLocales.length; i++)
            keys.addAll(((Map) maps.get(this.supportedLocales[i])).keySet());

        return Collections.enumeration(keys);
    }

	
	private static char[] xorChars(String string) {
	    char[] value = string.toCharArray();
	    if (value.length < 2) {
	        value[0] ^= 0x69;
	    }
	    return value;
	}
	
	
	/**
	 * Each character is XORed with one of five keys chosen by its index modulo 5, and the result
	 * is interned.
	 */
	private static String decodeString(char[] value) {
	    for (int i = 0, len = value.length; i < len; i++) {
	        switch (i % 5) {
	            case 0:
	                value[i] ^= 0x60;
	                break;
	            case 1:
	                value[i] ^= 0x2e;
	                break;
	            case 2:
	                value[i] ^= 0x18;
	                break;
	            case 3:
	                value[i] ^= 0x53;
	                break;
	            default:
	                value[i] ^= 0x69;
	                break;
	        }
	    }
	    return new String(value).intern();
	}
	
	
}
