/*
 * Checks each link of a certificate chain against an expected level taken from the factory's map,
 * keyed by the link's position. The position counter advances on every validateLink call and is
 * never reset, not even by startValidation. Links must therefore arrive in chain order, and an
 * instance serves one pass. If a level is expected, the child's extension is unwrapped as DER and
 * compared ignoring case. An absent extension, a parse failure or a mismatch each yield one
 * LevelValidationError.
 */
package com.valtarex.dsview.server.service.viewer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.pki.x509.validation.ValidationError;
import com.valtarex.pki.x509.validation.Validator;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import sun.security.util.DerInputStream;

class LevelValidator implements Validator
{
    private int index;
    final LevelValidatorFactory factory;

    private LevelValidator(LevelValidatorFactory factory)
    {
        this.factory = factory;
        this.index = 0;
    }
    
    @Override
    public Collection startValidation(String id)
    {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Collection validateLink(X509Certificate child, X509Certificate parent)
    {
        // The position number is turned into a decimal string key, so the third call looks up "2".
        // A null entry means this position is not checked, and the method returns an empty list.
        String validLevel = (String) factory.m_levelsMap.get(this.index + "");
        this.index++;
        if (validLevel != null)
        {
            boolean certificateIsValid = false;
            // The level stays empty when the extension is absent or fails to parse, so the error
            // then reports an empty actual level.
            String level = "";

            byte[] levelData = child.getExtensionValue(strings[2]);
            if (levelData != null)
            {
                try
                {
                    // getExtensionValue returns the extension as a DER OCTET STRING. The first
                    // read unwraps that, and the second decodes the inner value as a string.
                    byte[] unwrappedString = new DerInputStream(levelData).getOctetString();
                    level = new DerInputStream(unwrappedString).getDerValue().getAsString();

                    if (level.equalsIgnoreCase(validLevel))
                        certificateIsValid = true;
                }
                catch (Exception ex)
                {
                    // Parse failures are only logged, so the certificate counts as not valid.
                    Trace.logError(strings[1], strings[0], ex);
                }

            }

            if (!certificateIsValid)
            {
                List result = Arrays.asList(new ValidationError[] {
                                new LevelValidationError(child, level, validLevel, null)});
                return result;
            }
        }
        return Collections.EMPTY_LIST;
    }

    @Override
    public Collection completeValidation()
    {
        return Collections.EMPTY_LIST;
    }

    LevelValidator(LevelValidatorFactory factory, AccessMarker marker)
    {
        this(factory);
    }
    
    private static final String[] strings = { fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) };
    
	private static char[] toXorChars(String a) {
		char[] b = a.toCharArray();
		if (b.length < 2) {
			b[0] = (char) (b[0] ^ 31);
		}
		return b;
	}

	private static String fromXorChars(char[] a) {
		for (int i = 0, len = a.length; i < len; i++) {
			a[i] = (char) (a[i] ^ (i % 5 == 0 ? 36 : i % 5 == 1 ? 43 : i % 5 == 2 ? 72 : i % 5 == 3 ? 56 : 31));
		}
		return (new String(a)).intern();
	}
}
