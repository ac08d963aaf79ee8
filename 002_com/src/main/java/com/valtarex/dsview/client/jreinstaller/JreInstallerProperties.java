/*
 * Loads a PropertyResourceBundle chosen by a system property and serves the JRE installer's
 * settings from it. The constructor reads the selector property and throws
 * MissingResourceException if it is absent. It then loads the bundle named by this package name
 * plus the selector. Each accessor reads one key. The file name and JRE directory have a pattern
 * replaced by the bundle's version value, and getExecPrefix picks a command prefix by comparing
 * the selector.
 */
package com.valtarex.dsview.client.jreinstaller;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.lib.debug.Trace;

import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class JreInstallerProperties {

	/**
	 * Set only by the constructor; every accessor except getExecPrefix reads it.
	 */
	PropertyResourceBundle bundle = null;
	/**
	 * Kept after loading because getExecPrefix compares against it later.
	 */
	private String selector = null;

	public JreInstallerProperties() throws MissingResourceException {
		int mode = Handler.mode;
		String bundleName = this.getClass().getPackage().getName();
		
		// look up the resource bundle, if not found throw it like usual.
		try {
			// Determine the bundle selector from a system property
			selector = System.getProperty(strings[10]);
			if (selector == null) {
				throw new MissingResourceException(
						strings[13], strings[9],
						"");
			}
			
			Trace.logInfo(strings[12],  strings[11] + selector);
			
			// getBundle throws MissingResourceException rather than returning null when nothing
			// matches, and the cast throws ClassCastException if the match is a class-based bundle
			// rather than a properties file.
			bundle = (PropertyResourceBundle) ResourceBundle.getBundle(bundleName
					+ "" + selector);

			if (bundle == null) {
				throw new MissingResourceException(
						strings[8], strings[7], selector);
			}
			
		} catch (MissingResourceException mre) {
			throw mre;
		} 
		if (mode != 0) {
			Handler.state = !Handler.state;
		}

	}

	// accessors for the bundle properties
	String getJreDirectory() throws MissingResourceException {
		String installDir = bundle.getString(strings[16]);
		// replaceAll treats the pattern as a regular expression, and a $ or \ in the version has
		// special meaning in the replacement text.
		return installDir.replaceAll(strings[15], getVersion());
	}

	String getVersion() throws MissingResourceException {
		return bundle.getString(strings[3]);	
	}
	
	String getJreFileName() throws MissingResourceException {
		String installFn = bundle.getString(strings[18]);
		// Uses the same version substitution as getJreDirectory, with its own pattern key.
		return installFn.replaceAll(strings[19], getVersion());
	}

	String getJreVendor() throws MissingResourceException {
		return bundle.getString(strings[0]);	
	}

	String getInstallerResource() throws MissingResourceException {
		return bundle.getString(strings[5]);	
	}

	String getTempSuffix() throws MissingResourceException {
		return bundle.getString(strings[6]);	
	}

	String getInstallDir() throws MissingResourceException {
		return bundle.getString(strings[4]);
	}
	
	String getExtractingStatus() throws MissingResourceException {
		return bundle.getString(strings[17]);
	}
	
	String getCompletedStatus() throws MissingResourceException {
		return bundle.getString(strings[14]);
	}

	String getExecPrefix()
	{
		// equals is called on the table entry, so a null selector simply fails the comparison and
		// yields the empty prefix.
		if( ( strings[2].equals(selector) ) )
		{			
			return strings[1];
		}
		return "";
	}
	
	private static char[] stringToChars(String data) {
		char[] chars = data.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 125; //}
		return chars;
	}
	private static String xorDecode(char[] data) {

		for (int i = 0, n = data.length; i < n; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 70; break;
				case 1: key = 31; break;
				case 2: key = 51; break;
				case 3: key = 13; break;
				default: key = 125; break;
			}
			data[i] ^= (char) key;
		}

		return new String(data).intern();

	}
	/**
	 * Read by index in the accessors, so entries must stay in the same order.
	 */
	private static final String strings[] = {
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
	};

}
