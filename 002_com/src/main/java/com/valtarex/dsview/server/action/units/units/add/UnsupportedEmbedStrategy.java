/*
 * AddEmbedStrategy.getInstance returns this strategy for every IP type other than IPv4. Its
 * execute method never uses the request, the form or the errors, and always ends by throwing.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

class UnsupportedEmbedStrategy extends AddEmbedStrategy
{
	/**
	 * Decoded once when the class loads; it serves as the message of every exception thrown below.
	 */
	private static final String errorMessage = decodeString(decodeChars(""));
	
	@Override
	protected String execute(HttpServletRequest request, WizardActionForm wizardForm, ActionErrors errors, DiscoveredUnit[] discoveredEmbedDevices) throws NmmOperationException, ExceptionRequestFailed
	{
		// Throws an UnsupportedOperationException whenever it is called, so callers never get a
		// forward string from this strategy.
		throw new UnsupportedOperationException(errorMessage);
	}

	/**
	 * When the input has one character, that character is first XORed with an extra key before
	 * decodeString runs.
	 */
	private static char[] decodeChars(String s) {
		char[] a = s.toCharArray();
		if( a.length < 2 )
			a[0] ^= 0x51;
		return a;
	}

	/**
	 * XORs each character with one of five keys, chosen by its position modulo 5, then interns the
	 * result.
	 */
	private static String decodeString(char[] a) {
		for( int i = 0, aLength = a.length; i < aLength; ++i )
			a[i] ^= i % 5 == 0 ? 0x1 :
				i % 5 == 1 ? 0x22 :
				i % 5 == 2 ? 0x2b :
				i % 5 == 3 ? 0x3f :
				0x51;
		return new String(a).intern();
	}

}
