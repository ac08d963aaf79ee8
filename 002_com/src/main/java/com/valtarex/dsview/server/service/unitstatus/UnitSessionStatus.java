/*
 * Collects the Session objects recorded for a status built on the oid and the optional success and
 * status values passed to AbstractStatus, and renders them as text. Sessions are appended in call
 * order with no duplicate check. toString joins them with fixed strings taken from encodedStrings,
 * which the static initializer fills once when the class loads.
 */
package com.valtarex.dsview.server.service.unitstatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UnitSessionStatus extends AbstractStatus
{
	/**
	 * Raw list holding Session instances; getSessions returns this same list object, so changes a
	 * caller makes to it show up here and in toString.
	 */
	private List sessions = new ArrayList(); //Session

	public UnitSessionStatus(long oid)
	{
		super(oid);
	}

	public UnitSessionStatus(long oid, boolean success, int status)
	{
		super(oid, success, status);
	}

	public void addSession(Session session)
	{
		sessions.add(session);
	}
	
	public List getSessions()
	{
		return sessions;
	}

	@Override
	public String toString()
	{
		// Output starts with encodedStrings[1], and each session's toString is followed by
		// encodedStrings[0], so the separator also trails the last session; with no sessions only
		// the prefix is produced.
		StringBuffer sb = new StringBuffer(encodedStrings[1]);
		Iterator i = sessions.iterator();
		while (i.hasNext())
		{
			sb.append(i.next());
			sb.append(encodedStrings[0]);
		}
		sb.append(""); //$NON-NLS-1$

		return sb.toString();
	}
	
	
	// StringEncoderXOR Format ON//
	
	private static final String[] encodedStrings;
	
	static
	{
		
		encodedStrings = new String [] {
			
			// 0.
			xorDecode(toXorChars("")),
			
			// 1.
			xorDecode(toXorChars("")),
			
		};
		
	}
	
	private static char[] toXorChars(String str)
	{
		char[] ca = str.toCharArray();
		
		if (ca.length < 2)
		{
			ca[0] = (char) (ca[0] ^ '5');
		}
		
		return ca;
	}
	
	/**
	 * Works on the array in place, XORing each character with one of five key characters picked by
	 * its index modulo 5, then returns the interned result.
	 */
	private static String xorDecode(char[] ca)
	{
		for (int i = 0, k = ca.length; i < k; ++i)
		{
			char c = ca[i];
			
			char tc = 0x00;
			
			int r = i % 5;
			switch (r)
			{
			case 0:
				tc = 0x18;
				break;
			
			case 1:
				tc = 0x75;
				break;
				
			case 2:
				tc = 0x0B;
				break;
				
			case 3:
				tc = 0x26;
				break;
				
			default:
				tc = 0x35;
				break;
			
			}
			
			c = (char) (c ^ tc);
			
			ca[i] = c;
		}
		
		String s = new String(ca).intern(); 
		
		return s;
	}	
	// StringEncoderXOR Format OFF//
	
	
}
