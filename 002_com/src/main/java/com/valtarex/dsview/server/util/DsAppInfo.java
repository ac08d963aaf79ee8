/*
 * Reports application build details: a title chosen by license edition, and a version and build
 * date read from a JAR manifest. The manifest is cached in static fields by loadManifest, which
 * getVersion and getDate each call before touching it. Until a manifest is found, every call
 * retries the lookup.
 */
package com.valtarex.dsview.server.util;

import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.license.LicenseManager;
import com.valtarex.lib.debug.Trace;

import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

/**
 * Place holder for application version and build info
 *
 */
public class DsAppInfo {
	private static Manifest manifest = null;
	/**
	 * Set only when a manifest was obtained, so failed attempts are retried on the next call.
	 */
	private static boolean manifestLoaded = false;

	private static final String ENCODED_STRINGS[] = {
	    decodeString(xorChars("")),
	    decodeString(xorChars("")),
	    decodeString(xorChars("")),
	    decodeString(xorChars("")),
	    decodeString(xorChars("")),
	    decodeString(xorChars("")),
	    decodeString(xorChars("")),
	    decodeString(xorChars("")),
	    decodeString(xorChars("")),
	    decodeString(xorChars("")),
	    decodeString(xorChars("")),
	    decodeString(xorChars("")),
	};

    public String getTitle()
    {
        final ResourceBundle res = DSViewI18n.getResourceBundle();

        // Developer edition and other editions read different resource keys from the same bundle.
        if (LicenseManager.isDeveloperEdition()) {
            return res.getString(ENCODED_STRINGS[4]);
        } else {
            return res.getString(ENCODED_STRINGS[5]);
        }
    }
    
    public String getVersion() {
        if (!loadManifest()) {
            // Null means no manifest could be read from either source.
            return null;
        }
        Attributes attr = manifest.getMainAttributes();
        String appVersion = attr.getValue(ENCODED_STRINGS[0]);
    	return appVersion;    	
    }
    
    public Date getDate() {
        if (!loadManifest()) {            
            return null;
        }
        Attributes attr = manifest.getMainAttributes();
        try
        {
            // A new formatter is built per call, with an English locale and a fixed time zone, so
            // parsing does not depend on server settings.
            final SimpleDateFormat formatter = new SimpleDateFormat(ENCODED_STRINGS[9], Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone(ENCODED_STRINGS[7]));
            // Presence is checked on ENCODED_STRINGS[10], while the value parsed comes from
            // ENCODED_STRINGS[8].
            if (attr.getValue(ENCODED_STRINGS[10]) == null)
            {
            	return null;
            }
            else
            {
            	return formatter.parse(attr.getValue(ENCODED_STRINGS[8]));
            }
        } catch (ParseException ex)
        {
        	// A malformed date is logged and yields null, like a missing one.
        	Trace.logError(ENCODED_STRINGS[11], ENCODED_STRINGS[6], ex);
        }
		return null;
    }
    
    private static boolean loadManifest() {
    	if (!manifestLoaded) {
           	try { // look from jar first
           		// Opens the archive that User was loaded from. getManifest gives null when it has
           		// no manifest, and any exception falls through to the file path below.
           		JarInputStream jarStream = new JarInputStream(User.class.getProtectionDomain().getCodeSource().getLocation().openConnection().getInputStream());
                manifest = jarStream.getManifest();
           		if (manifest != null) {
           			manifestLoaded = true;
           		}
    	    } catch (Exception ex) {
        		// ignore
        		manifestLoaded = false;
        	}
    	}
    	//look from Manifest file
		if (!manifestLoaded) {
	    	try {
	    		// Second source, a manifest file at a fixed path, tried only if the archive gave
	    		// nothing.
	    		manifest = new Manifest(new FileInputStream(ENCODED_STRINGS[1]));
	    	    if (manifest != null) {
	    		    manifestLoaded = true;
	    	    }
	    	} catch (Exception e) {
	    		// ignore
	    		manifestLoaded = false;
	    	}
		}

	    return manifestLoaded;    	
    }
    
    public boolean getFlexEnabled() {
        // Boolean.valueOf is true only for the text "true", ignoring case. Any other property
        // value, or the default, gives false.
        final Boolean flexEnabled = Boolean.valueOf(System.getProperty(ENCODED_STRINGS[3], ENCODED_STRINGS[2]));

        return flexEnabled.booleanValue();
    }

	
	private static char[] xorChars(String string) {
	    char[] value = string.toCharArray();
	    if (value.length < 2) {
	        value[0] ^= 0x52;
	    }
	    return value;
	}
	
	
	/**
	 * XORs characters with five keys cycled by index modulo 5 and interns the result.
	 */
	private static String decodeString(char[] value) {
	    for (int i = 0, len = value.length; i < len; i++) {
	        switch (i % 5) {
	            case 0:
	                value[i] ^= 0x46;
	                break;
	            case 1:
	                value[i] ^= 0x53;
	                break;
	            case 2:
	                value[i] ^= 0x6f;
	                break;
	            case 3:
	                value[i] ^= 0x7c;
	                break;
	            default:
	                value[i] ^= 0x52;
	                break;
	        }
	    }
	    return new String(value).intern();
	}
	
	
}
