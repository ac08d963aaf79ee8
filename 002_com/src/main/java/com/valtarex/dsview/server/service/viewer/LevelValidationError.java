/*
 * Reports a certificate whose level does not match the expected one. It keeps the certificate and
 * both level strings, and builds its message only when asked, by filling a fixed template.
 */
package com.valtarex.dsview.server.service.viewer;

import com.valtarex.dsview.server.util.Utils;
import com.valtarex.pki.x509.validation.ValidationError;

import java.security.cert.X509Certificate;

class LevelValidationError extends ValidationError
{
	private final X509Certificate certificate;
	private final String expectedLevel;
	private final String actualLevel;
	
	@Override
	public String getMessage()
	{
		// The template arguments go in this order: subject DN name, expected level, actual level.
		return Utils.formatMessage(MESSAGE, new String[]{certificate.getSubjectDN().getName(), expectedLevel, actualLevel});
	}

	private LevelValidationError(X509Certificate certificate, String actualLevel, String expectedLevel)
	{
		this.certificate = certificate;
		this.expectedLevel = expectedLevel;
		this.actualLevel = actualLevel;
	}

	/**
	 * The marker argument is ignored. Callers must pass the actual level before the expected one.
	 */
	LevelValidationError(X509Certificate certificate, String actualLevel, String expectedLevel, AccessMarker marker)
	{
		this(certificate, actualLevel, expectedLevel);
	}

	private static final String MESSAGE = fromXorChars(toXorChars(""));
    
	private static char[] toXorChars(String a) {
		char[] b = a.toCharArray();
		if (b.length < 2) {
			b[0] = (char) (b[0] ^ 42);
		}
		return b;
	}

	private static String fromXorChars(char[] a) {
		for (int i = 0, len = a.length; i < len; i++) {
			a[i] = (char) (a[i] ^ (i % 5 == 0 ? 15 : i % 5 == 1 ? 86 : i % 5 == 2 ? 99 : i % 5 == 3 ? 75 : 42));
		}
		return (new String(a)).intern();
	}
}
