/*
 * Loads a properties file, resolved to a real path through the servlet context, into static state
 * once during class initialization. The three required values are exposed through static getters.
 * init reads the file, logs every entry and extracts three trimmed values, throwing
 * ExceptionRequestFailed when one is blank. The static block only logs load failures, so the
 * getters can return null after a failed load.
 */
package com.valtarex.dsview.server.util;

import com.valtarex.dsview.server.servlet.ActionServletDSView;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

public class DSViewUnitTypeProperties {

	// properties
	private static String name = null;
	private static String value = null;
	private static String applianceFor2048 = null;

	private static Properties properties = new Properties();
	/**
	 * Resolved while the class initializes, so a servlet context must already be reachable when
	 * the class is first used.
	 */
	public static final String DSVIEW_PROPERTIES_FILE = ActionServletDSView.findServletContext().getRealPath(decodeString(xorChars("")));

	private static final String ENCODED_STRINGS[] = {
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")) };

	// private constructor
	private DSViewUnitTypeProperties() {
	}

	static {
		// load properties
		try {
			// Static initializers run in text order, so ENCODED_STRINGS, which init reads, is
			// already built when this block runs.
			init(DSVIEW_PROPERTIES_FILE);
		} catch (ExceptionRequestFailed e) {
			Trace.logError(decodeString(xorChars("")), decodeString(xorChars("")) + e.getMessage() + decodeString(xorChars("")) + DSVIEW_PROPERTIES_FILE);
		} catch (IOException e) {
			Trace.logError(decodeString(xorChars("")), decodeString(xorChars("")) + DSVIEW_PROPERTIES_FILE + decodeString(xorChars("")) +  e.getMessage());
		}
	}

	/**
	 * Initialize the properties.
	 * 
	 * @throws ExceptionRequestFailed
	 *             A required property is missing
	 * @throws IOException
	 *             Failure to read properties file
	 */
	public static void init(String propertiesFileName) throws ExceptionRequestFailed, IOException {
		Trace.logInfo(ENCODED_STRINGS[12], ENCODED_STRINGS[8]);

		File propertiesFile = new File(DSVIEW_PROPERTIES_FILE);

		Trace.logInfo(ENCODED_STRINGS[14], ENCODED_STRINGS[13] + propertiesFile.getAbsolutePath());
		FileInputStream propertyStream = null;
		try {
			propertyStream = new FileInputStream(propertiesFile);
			// Loads into the shared Properties without clearing it, so a repeated call keeps keys
			// from earlier loads and overwrites duplicates.
			properties.load(propertyStream);
		} finally {
			// Close errors are swallowed so they cannot mask a load exception or discard values
			// already read.
			if (propertyStream != null) {
				try {
					propertyStream.close();
				} catch (Exception e) {
					// we tried
				}
			}
		}

		Trace.logInfo(ENCODED_STRINGS[11], ENCODED_STRINGS[5]);
		Enumeration propertyNames = properties.keys();
		while (propertyNames.hasMoreElements()) {
			String propertyName = (String) propertyNames.nextElement();
			String propertyValue = properties.getProperty(propertyName);
			Trace.logInfo(ENCODED_STRINGS[1], propertyName + ENCODED_STRINGS[2] + propertyValue);
		}

		// get properties for use
		Trace.logInfo(ENCODED_STRINGS[9], ENCODED_STRINGS[6]);

		// A missing key defaults to empty and is trimmed, so whitespace-only values count as
		// missing too.
		name = properties.getProperty(ENCODED_STRINGS[3], "").trim();
		value = properties.getProperty(ENCODED_STRINGS[7], "").trim();
		applianceFor2048 = properties.getProperty(ENCODED_STRINGS[10], "").trim();
		
		// All three fields are assigned before these checks, so a failure on a later one leaves
		// the earlier fields holding the new values.
		if (name.length() == 0) {
			throw new ExceptionRequestFailed(ENCODED_STRINGS[0]);
		}
		
		if (value.length() == 0) {
			throw new ExceptionRequestFailed(ENCODED_STRINGS[4]); 
		}
		
		if (applianceFor2048.length() == 0){
			throw new ExceptionRequestFailed(ENCODED_STRINGS[15]);
		}
			
	}

	public static String getName() {
		// Null if init never reached the assignments, for example after an IOException.
		return name;
	}

	public static String getValue() {
		return value;
	}

	public static String getApplianceFor2048() {
		return applianceFor2048;
	}

	
	private static char[] xorChars(String string) {
	    char[] value = string.toCharArray();
	    if (value.length < 2) {
	        value[0] ^= 0x1f;
	    }
	    return value;
	}
	
	
	/**
	 * XORs each character with one of five keys picked by index modulo 5, then interns the string.
	 */
	private static String decodeString(char[] value) {
	    for (int i = 0, len = value.length; i < len; i++) {
	        switch (i % 5) {
	            case 0:
	                value[i] ^= 0x5a;
	                break;
	            case 1:
	                value[i] ^= 0x0d;
	                break;
	            case 2:
	                value[i] ^= 0x58;
	                break;
	            case 3:
	                value[i] ^= 0x33;
	                break;
	            default:
	                value[i] ^= 0x1f;
	                break;
	        }
	    }
	    return new String(value).intern();
	}
	
	
}
