/*
 * Carries a certificate-validation failure for an issuer certificate whose level value did not
 * match the expected one, and builds its message text from a class-wide template only when
 * getMessage is called. It is created through the package-level constructor that takes a
 * ConstructorTag, which forwards to the private one; LevelValidator passes null as the tag.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.util.Utils;
import com.valtarex.pki.x509.validation.ValidationError;

import java.security.cert.X509Certificate;

class LevelValidationError extends ValidationError
{
    private final X509Certificate certificate;
    private final String expectedLevel;
    private final String actualLevel;
    private static final String strings;

    /**
     * Parameter order is actual level before expected level, the reverse of the order in which
     * getMessage fills the template.
     */
    private LevelValidationError(X509Certificate certificate, String actualLevel,
            String expectedLevel)
    {
        this.certificate = certificate;
        this.expectedLevel = expectedLevel;
        this.actualLevel = actualLevel;
    }

    public String getMessage()
    {
    	// Template arguments are the subject DN name, then the expected level, then the actual
    	// level, so the placeholder order differs from the constructor's argument order.
    	return Utils.formatMessage(strings, new String[] { certificate.getSubjectDN().getName(), expectedLevel, actualLevel });
    }

	// package-level entry to the private constructor
    LevelValidationError(X509Certificate certificate, String actualLevel,
            String expectedLevel, ConstructorTag tag)
    {
       // The tag value is never read; it only selects this overload.
       this(certificate, actualLevel, expectedLevel);
    }

    private static char [] toXorChars(String str) {
    	char [] chars = str.toCharArray();
    	
    	if ( chars.length < 2 ) {
    		chars[0] ^= 101;                
    	}
    	
    	return chars;
    }
    
    private static String xorDecode(char [] chars) {
    	int salt[] = {85,2,1,84,101};
    	for( int i = 0, charslen = chars.length ; i < charslen; i++ ) {
    		chars[i] ^= salt[i % salt.length];
    	}
    	 
    	return (String.valueOf(chars)).intern();
    }    

    static { 
    	String string0_="";
    	// The template is computed once at class load and shared by every instance.
    	strings = xorDecode(toXorChars(string0_));    	
    }
}
