/*
 * Collects a user's group names into a caller-supplied list. It first runs the base Active
 * Directory enumeration and, only if that returns 0, builds a fresh authenticator for each enabled
 * configured server and asks it too. Handler.flowFlag alters both steps: the server scan stops
 * after its first entry, and the loop returns the first authenticator's status. Status codes
 * travel back as ints, and the same names list is passed to every authenticator consulted.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.List;

class GroupEnumerator
{	final AuthenticatorActiveDirectory authenticator;
	GroupEnumerator(AuthenticatorActiveDirectory authenticator)
	{
		this.authenticator = authenticator;
	}
	// enumerates the user's groups, then consults the other enabled servers
	public int enumGroups(List names, User user)
	{
    	// Captured once, so the loop below sees one value for the whole call.
    	boolean f5post = Handler.flowFlag;
		int result = AuthenticatorActiveDirectory.baseEnumGroups(authenticator, names, user);
		// Any nonzero base status is returned as is, with no other server asked.
		if (result == 0)
		{
		    final ArrayList<AuthenticatorInterface> authenticators = createAuthenticators();
		    int status = 0;
		    for (AuthenticatorInterface a: authenticators)
		    {
		        // Without the flag, a status of 4 stops further calls: the next pass copies it
		        // into result and breaks. For example, statuses 0 then 4 leave a third
		        // authenticator unused and return 4. With the flag, the first authenticator's
		        // status is returned directly.
		        if (status != 4)
		        {
		            status = a.enumGroups(names, user);
		            if (!f5post) continue;
		        }
		        result = status;
		        break;
		    }
		}
		return result;
	}
    private ArrayList<AuthenticatorInterface> createAuthenticators()
    {
    	boolean f5post = Handler.flowFlag;
        ArrayList<AuthenticatorInterface> authenticators = new ArrayList<AuthenticatorInterface>();
        // If either condition fails, the list is empty and enumGroups keeps the base result of 0.
        if (AuthenticatorActiveDirectory.queryAllServers(authenticator) && !authenticator.m_bTrustedService)
        {
            try
            {
                for (AuthServer server: AuthenticatorActiveDirectory.getService(authenticator).getAuthServers())
                {
                    if (!server.isDisabled())
                    {
                        // A new authenticator is built per enabled server on every call from that
                        // server's properties and certificate. Nothing is cached.
                        AuthenticatorInterface a = new AuthenticatorActiveDirectory(
                            server, 
                            server.getProperties(),
                            server.getCertificate()
                            );
                        authenticators.add(a);
                    }
                    // With the flag, only the first server is looked at, so a disabled first
                    // server leaves the list empty.
                    if (f5post) break;
                }
            }
            catch (Exception e)
            {
                // The exception is logged and any authenticators already built are still returned.
                Trace.logError(lookupStrings[0], lookupStrings[1], e);
            }
        }
        return authenticators;
	}
    private static final String[] lookupStrings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };
    private static char[] toXorChars(String k) { char[] c = k.toCharArray(); if (c.length < 2) { c[0] ^= 67; } return c; }
    private static String xorDecode(char[] c)
    {
        for (int i = 0, l = c.length; i < l; i++)
        {
            switch (i % 5)
            {
            case 0: { c[i] ^= (char) 36; } break;
            case 1: { c[i] ^= (char) 47; } break;
            case 2: { c[i] ^= (char) 45; } break;
            case 3: { c[i] ^= (char) 115; } break;
            default: { c[i] ^= (char) 67; }
            }
        }
        return new String(c).intern();
    }
}
