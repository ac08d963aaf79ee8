/*
 * Captures the client's time zone, preferred locales and network address from one servlet request
 * and serves them through getters. All three values are fixed at construction.
 */
package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.external.nmmapi.ClientInfo;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.LocalIP;
import com.valtarex.lib.debug.Trace;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

class RequestClientInfo implements ClientInfo
{
	private final TimeZone timeZone;

	private final List<Locale> locales;

	private final InetAddress clientAddress;

	private static final String[] strings = new String[] { // 0-1
		decodeChars(toMaskedChars("")), // 0
		decodeChars(toMaskedChars("")), // 1
	};

	/**
	 * Constructor.
	 */
	private RequestClientInfo(HttpServletRequest request)
	{
		boolean dm = Handler.dm;
		// initialize timezone
		TimeZone timeZone = DSViewI18n.getTimeZone();
		// Falls back to the JVM default when DSViewI18n gives no zone, so getTimeZone() does not
		// return null.
		if(timeZone == null)
			timeZone = TimeZone.getDefault();
		this.timeZone = timeZone;

		// initialize locales
		List<Locale> locales = new ArrayList<Locale>();
		Enumeration enumeration = request.getLocales();
		// Locales are kept in the request's order of preference; when Handler.dm is set, only the
		// first one is kept.
		while(enumeration.hasMoreElements())
		{
			locales.add((Locale)enumeration.nextElement());
			if (dm) break;
		}
		// Wrapping the list makes getLocales() read-only for callers.
		this.locales = Collections.unmodifiableList(locales);

		// initialize client address
		InetAddress clientAddress = null;
		try
		{
			// Pairs the reported remote host name with the bytes of the remote address;
			// getByAddress does no lookup on the name.
			clientAddress = InetAddress.getByAddress(request.getRemoteHost(), InetAddress.getByName(request.getRemoteAddr()).getAddress());
			if(clientAddress.isLoopbackAddress())
				clientAddress = LocalIP.ipAddress();
		} catch (UnknownHostException e)
		{
			// On failure the error is logged and the address stays null.
			Trace.logError(strings[0], strings[1], e);
		}
		this.clientAddress = clientAddress;
	}

	@Override
	public TimeZone getTimeZone() { return timeZone; }

	@Override
	public List<Locale> getLocales() { return locales; }

	@Override
	public InetAddress getClientAddress() { return clientAddress; }

	RequestClientInfo(HttpServletRequest request, SyntheticConstructorMarker marker)
	{
		this(request);
	}

	private static char[] toMaskedChars(String str) { final char[] chars = str.toCharArray(); if (chars.length < 2) { chars[0] ^= 0x34; } return chars; }

	private static String decodeChars(char[] chars) { for (int i = 0, length = chars.length; i < length; i++) { chars[i] ^= new int[] { 0x13, 0x30, 0x10, 0x73, 0x34 }[i % 5]; } return new String(chars).intern(); }

}
