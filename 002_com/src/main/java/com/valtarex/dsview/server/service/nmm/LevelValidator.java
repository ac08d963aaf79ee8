package com.valtarex.dsview.server.service.nmm;

import com.valtarex.lib.debug.Trace;
import com.valtarex.pki.x509.validation.ValidationError;
import com.valtarex.pki.x509.validation.Validator;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import sun.security.util.DerInputStream;
import sun.security.util.DerValue;

class LevelValidator implements Validator
{
	private static final String[] strings = 
	{
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};
	
    final LevelValidatorFactory factory;

	private int index;

    LevelValidator(LevelValidatorFactory factory)
    {
        this.factory = factory;
        index = 0;
    }

    public Collection startValidation(String sessionId)
    {
        return Collections.EMPTY_LIST;
    }

    /**
     * Validates the link between the issuer certificate and the subject
     * certificate.
     *
     * @param issuerCert  the issuer certificate.
     * @param subjectCert the subject certificate.
     * @return A Collection of non-null {@link ValidationError} objects. If no
     *         validation errors were found, return an empty Collection (most
     *         likely the static variable
     *         {@link Collections#EMPTY_LIST})
     */
    public Collection validateLink(X509Certificate issuerCert, X509Certificate subjectCert)
    {
        String levelStr = String.valueOf(index);
        boolean isValid = true;
        String certLevel = "";

        String expectedLevel = (String) factory.m_levelsMap.get(levelStr);
        index++;

        if (expectedLevel != null)
        {
            isValid = false;

            byte[] extValue = issuerCert.getExtensionValue(strings[0]);
            if (extValue != null)
            {
                try
                {
                    DerInputStream der1 = new DerInputStream(extValue);
                    byte[] octetSting = der1.getOctetString();
                    DerInputStream der2 = new DerInputStream(octetSting);
                    DerValue derVal = der2.getDerValue();
                    certLevel = derVal.getAsString();

                    if (certLevel.equalsIgnoreCase(expectedLevel))
                    {
                        isValid = true;
                    }
                }
                catch (Exception e)
                {
                    Trace.logError(strings[2], strings[1], e);
                }
            }

            if (isValid)
            {
                return Collections.EMPTY_LIST;
            }
            return Arrays.asList(new ValidationError[]{new LevelValidationError(
                    issuerCert, certLevel, expectedLevel, null)});
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * End a validation process.
     *
     * @return a (possibly empty) Collection of {@link ValidationError} objects.
     *         If no validation errors were found, return an empty Collection
     *         (most likely the static variable
     *         {@link Collections#EMPTY_LIST})
     */
    public Collection completeValidation()
    {
        return Collections.EMPTY_LIST;
    }

	// package-level entry to the private constructor
    LevelValidator(LevelValidatorFactory factory, ConstructorTag tag)
    {
       this(factory);
    }

    private static char [] toXorChars(String str) {
    	char [] chars = str.toCharArray();
    	
    	if ( chars.length < 2 ) {
    		chars[0] ^= 76;                
    	}
    	
    	return chars;
    }
    
    private static String xorDecode(char [] chars) {
    	int salt[] = {80,88,55,30,76};
    	for( int i = 0, charslen = chars.length ; i < charslen; i++ ) {
    		chars[i] ^= salt[i % salt.length];
    	}
    	 
    	return (String.valueOf(chars)).intern();
    }
}
