/*
 * Trust-manager factory that the security provider registers under the algorithm name from
 * getAlgorithm. It ignores any KeyStore given to init, rejects parameter-based init, and on each
 * request for trust managers logs and returns one new DSViewX509TrustManager.
 */
package com.valtarex.dsview.server.util.security;

import com.valtarex.lib.debug.Trace;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactorySpi;

public class DSViewX509TrustManagerFactorySpi extends TrustManagerFactorySpi {
	
	private static final String [] strings = 
	{
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars(""))
	};
	
	/**
	 * The same value serves as the registration key suffix in ProviderRegistrationAction and as
	 * the security property value in install, which keeps the two in step.
	 */
	public static String getAlgorithm()
	{
		return strings[1];
	}
	
    /**
     * The KeyStore, including a null one, is accepted and discarded, so no state is kept between
     * init and getTrustManagers.
     */
    @Override
    protected void engineInit(KeyStore ks) throws KeyStoreException {
        // there's nothing to do here
    }
 
    /**
     * Lets callers reach the protected engine method directly, without going through a
     * TrustManagerFactory.
     */
    public TrustManager[] getTrustManagers() {
            return engineGetTrustManagers();
    }
 
    @Override
    protected void engineInit
        (ManagerFactoryParameters mfs) throws InvalidAlgorithmParameterException {
        // Parameter-based init always fails, so callers must initialise with a KeyStore form.
        throw new InvalidAlgorithmParameterException(strings[0]);
    }
 
    @Override
    protected TrustManager[] engineGetTrustManagers() {
                Trace.logInfo(strings[3], strings[2]);
                // Each call returns a fresh one-element array, so callers never share the array or
                // the manager instance.
                TrustManager[] tm = new TrustManager[] { new DSViewX509TrustManager() };
                return tm;
    }	
    
	/**
	 * Returns the literal's chars; arrays shorter than two chars have element 0 XORed with 104
	 * first.
	 */
	private static char[] stringToChars(String encStr) {
		char[] encChars = encStr.toCharArray();
		// strings shorter than two characters get an extra XOR
		if (encChars.length < 2) {
			encChars[0] = (char) (encChars[0] ^ 104);
		}
		return encChars;
	}
	
	private static String charsToString(char[] chars) {
		int len = chars.length;
		
		for (int i = 0; i < len; i++) {
			// The keys by position modulo 5 are 22, 126, 26, 44 and 104. For example, index 4 uses
			// 104.
			switch(i % 5) {
				case 0:
				chars[i] = (char) (chars[i] ^ 22); 
				break;
				case 1:
				chars[i] = (char) (chars[i] ^ 126); 
				break;
				case 2:
				chars[i] = (char) (chars[i] ^ 26); 
				break;
				case 3:
				chars[i] = (char) (chars[i] ^ 44); 
				break;
				default:
				chars[i] = (char) (chars[i] ^ 104);
			}
		}
		return (new String(chars)).intern();		
	}    
	
	
}
