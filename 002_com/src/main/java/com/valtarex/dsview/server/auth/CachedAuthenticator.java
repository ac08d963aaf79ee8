/*
 * Keeps one authenticator per auth-server id and rebuilds it only when the stored server record or
 * its certificate has changed. Each get reloads both records through AuthenticatorFactory.tranz
 * and takes the newer of their last-modified times. If that time is later than the last build, get
 * destroys the old authenticator and has the factory create a replacement. get is synchronized, so
 * concurrent callers share one build.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;

class CachedAuthenticator
{

	private AuthenticatorInterface authenticator;
	private long serverId;
	/**
	 * Last-modified time in milliseconds of the build now held; 0 forces a build on the first get
	 * that finds the server.
	 */
	private long lastVersion = 0L;

	private AuthServer server;
	private static final String[] STRINGS = new String[] { decrypt(toCharBuffer("")), decrypt(toCharBuffer("")) };

	public CachedAuthenticator(long serverId)
	{
		this.serverId = serverId;
	}

	/**
	 * Rebuilds the authenticator when the server or its certificate was modified after the last build.
	 */
	public synchronized AuthenticatorInterface get()
			throws ExceptionConstructorFailed, ExceptionNoValue, ExceptionRequestFailed
	{
		AuthServer authServer = null;
		Certificate certificate = null;
		long latest = 0L;
		try
		{
			authServer = AuthServer.find(AuthenticatorFactory.tranz, serverId);
			certificate = authServer.getCertificate(AuthenticatorFactory.tranz);
		}
		catch (SQLException e)
		{
			// A database failure is logged, not rethrown; if it came before the server was loaded,
			// get returns null below.
			Trace.logError(STRINGS[1], STRINGS[0], e);
		}
		if (authServer == null) return null;
		// Example: a server modified at 1000 and a certificate at 1500 give latest 1500. A later
		// call with the same times finds 1500 not above lastVersion and returns the cached
		// instance.
		if (authServer.getLastModified().getTime() > latest) latest = authServer.getLastModified().getTime();
		if ((certificate != null) && (certificate.getLastModified().getTime() > latest)) latest = certificate.getLastModified().getTime();
		if (latest > lastVersion)
		{
			if (authenticator != null)
			{
				// If createAuthenticator then throws, the field stays null while lastVersion is
				// unchanged, so the next get tries the build again.
				authenticator.destroy();
				authenticator = null;
			}
			authenticator = AuthenticatorFactory.createAuthenticator(authServer);
			server = authServer;
			lastVersion = latest;
		}
		return authenticator;
	}

	private static char[] toCharBuffer(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) chars[0] = ((char)(chars[0] ^ 0x5));
		return chars;
	}

	private static String decrypt(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:  chars[i] = ((char)(chars[i] ^ 'D')); break;
			case 1:  chars[i] = ((char)(chars[i] ^ 'O')); break;
			case 2:  chars[i] = ((char)(chars[i] ^ 'o')); break;
			case 3:  chars[i] = ((char)(chars[i] ^ 'v')); break;
			default:  chars[i] = ((char)(chars[i] ^ 0x5));
			}
		}
		return new String(chars).intern();
	}
}
