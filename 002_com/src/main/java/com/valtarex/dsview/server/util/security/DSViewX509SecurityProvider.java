/*
 * JCA Provider whose constructor logs and then registers the trust-manager factory entry through a
 * privileged ProviderRegistrationAction. install looks up a provider by name, and only if none is
 * found inserts a new instance at the top priority and points a security property at the factory's
 * algorithm. In every case it then logs each registered provider with its index.
 */
package com.valtarex.dsview.server.util.security;

import com.valtarex.lib.debug.Trace;

import java.security.AccessController;
import java.security.Provider;
import java.security.Security;

public class DSViewX509SecurityProvider extends Provider {
	
	private static final String [] strings = 
	{
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars(""))
	};

    public DSViewX509SecurityProvider() {
        // The name and info strings come from the table, and the version is fixed at 1.0.
        super(strings[9], 1.0, strings[7]);
        Trace.logInfo(strings[8], strings[10]);
        // Registration runs inside doPrivileged, so the put on this provider is checked against
        // this code's own permissions and not those of its callers.
        AccessController.doPrivileged(new ProviderRegistrationAction(this));
    }

    /**
     * Installs the provider.
     */
    public static void install() {
        final Provider provider = Security.getProvider(strings[5]);

        if (provider == null) {
        	Trace.logInfo(strings[6], strings[0]);
            // Position 1 makes this provider the most preferred one when the JCA looks up an
            // algorithm.
            Security.insertProviderAt(new DSViewX509SecurityProvider(), 1);
            Security.setProperty(strings[2], DSViewX509TrustManagerFactorySpi.getAlgorithm());            
        }
        
        Provider[] allProviders = Security.getProviders();
        int i = 0;
        // The null check guards the loop. For index 0, the log text is strings[3] + 0 + strings[4]
        // + the provider.
        while (allProviders != null && i < allProviders.length) {
        	Trace.logInfo(strings[1], strings[3] + i + strings[4] + allProviders[i]);
        	i++;
        }
    }	
	
	
	/**
	 * Returns the literal's chars; arrays shorter than two chars have element 0 XORed with 39
	 * first.
	 */
	private static char[] stringToChars(String encStr) {
		char[] encChars = encStr.toCharArray();
		// strings shorter than two characters get an extra XOR
		if (encChars.length < 2) {
			encChars[0] = (char) (encChars[0] ^ 39);
		}
		return encChars;
	}
	
	
	private static String charsToString(char[] chars) {
		int len = chars.length;
		
		for (int i = 0; i < len; i++) {
			// The keys repeat every five positions: 18, 74, 22, 16, 39. For example, index 6 gives
			// 6 % 5 = 1, so it uses 74.
			switch(i % 5) {
				case 0:
					chars[i] = (char) (chars[i] ^ 18); 
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ 74); 
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ 22); 
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ 16); 
					break;
				default:
					chars[i] = (char) (chars[i] ^ 39);
			}
		}
		return (new String(chars)).intern();		
	}
	
	
}
