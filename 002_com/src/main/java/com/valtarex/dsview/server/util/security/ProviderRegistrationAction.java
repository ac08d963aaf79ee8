/*
 * Privileged action that adds one entry to the given provider, mapping the prefix joined with the
 * factory's algorithm name to the factory's class name. That entry is how the JCA finds
 * DSViewX509TrustManagerFactorySpi.
 */
package com.valtarex.dsview.server.util.security;

import java.security.PrivilegedAction;

class ProviderRegistrationAction implements PrivilegedAction {
    final DSViewX509SecurityProvider provider;
    
	/**
	 * The full property key is built by joining this prefix to getAlgorithm().
	 */
	private static final String prefix
		= charsToString(stringToChars(""));

    ProviderRegistrationAction(DSViewX509SecurityProvider provider) {
        this.provider = provider;
    }

    @Override
    public Object run() {
    	
        // The class name is stored as a String, and the JCA instantiates it by reflection when the
        // algorithm is requested.
        provider.put(prefix + DSViewX509TrustManagerFactorySpi.getAlgorithm(),
                     DSViewX509TrustManagerFactorySpi.class.getName());
        // The action needs no result, so it returns null.
        return null;
    }
    
	/**
	 * Returns the literal's chars; arrays shorter than two chars have element 0 XORed with 66
	 * first.
	 */
	private static char[] stringToChars(String encStr) {
		char[] encChars = encStr.toCharArray();
		// strings shorter than two characters get an extra XOR
		if (encChars.length < 2) {
			encChars[0] = (char) (encChars[0] ^ 66);
		}
		return encChars;
	}
	
	private static String charsToString(char[] chars) {
		int len = chars.length;
		
		for (int i = 0; i < len; i++) {
			// The keys by position modulo 5 are 97, 19, 50, 102 and 66. For example, index 8 gives
			// 8 % 5 = 3, so it uses 102.
			switch(i % 5) {
				case 0:
				chars[i] = (char) (chars[i] ^ 97); 
				break;
				case 1:
				chars[i] = (char) (chars[i] ^ 19); 
				break;
				case 2:
				chars[i] = (char) (chars[i] ^ 50); 
				break;
				case 3:
				chars[i] = (char) (chars[i] ^ 102); 
				break;
				default:
				chars[i] = (char) (chars[i] ^ 66);
			}
		}
		
		return (new String(chars)).intern();		
	}    
}
