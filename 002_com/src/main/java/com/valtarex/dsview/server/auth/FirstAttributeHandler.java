/*
 * Acts as an LDAP search-result callback that copies one value of a single attribute into slot 0
 * of a caller-supplied array and logs it. The array belongs to the caller, so the value is handed
 * back through it rather than by return. handleResult returns false on every call, whether or not
 * the attribute was present.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.lib.debug.Trace;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchResult;

class FirstAttributeHandler implements AbstractAuthenticatorLdap.SearchResultHandler
{
	/**
	 * Kept by reference and written at index 0, so it must have at least one element.
	 */
	final String[] values;
	final AuthenticatorActiveDirectory authenticator;
	FirstAttributeHandler(AuthenticatorActiveDirectory authenticator, String[] values)
	{
		this.values = values;
		this.authenticator = authenticator;
	}
	private static final String[] lookupStrings = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};
    @Override
    public boolean handleResult(SearchResult result, String base) throws NamingException
    {
        final String suid = lookupStrings[1];
        boolean more = false;
        // When this attribute is absent, values[0] keeps whatever it held before, and the log line
        // below prints that earlier value.
        Attribute groups = result.getAttributes().get(lookupStrings[2]);
        try
        {
            if (groups != null)
            {
            	// get() yields a single value, so any further values of a multi-valued attribute
            	// are ignored. The cast requires the value to be a String.
            	values[0] = (String)groups.get();
            }
        }
        catch (NamingException e)
        {
            throw e;
        }
        Trace.logInfo(lookupStrings[0], suid + values[0]);
        return more;
    }
    private static char[] toXorChars(String k) { char[] c = k.toCharArray(); if (c.length < 2) { c[0] ^= 45; } return c; }
    private static String xorDecode(char[] c)
    {
        for (int i = 0, l = c.length; i < l; i++)
        {
            switch (i % 5)
            {
            case 0: { c[i] ^= (char) 98; } break;
            case 1: { c[i] ^= (char) 1; } break;
            case 2: { c[i] ^= (char) 124; } break;
            case 3: { c[i] ^= (char) 18; } break;
            default: { c[i] ^= (char) 45; }
            }
        }
        return new String(c).intern();
    }
}
