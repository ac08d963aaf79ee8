/*
 * Gathers the per-connection status records for one unit, together with a Unit target and two
 * session flags, on top of AbstractStatus. Both connection lookups walk the list in insertion
 * order and return the first ConnectionStatus whose connectionMatch accepts the given values, or
 * null when none does. anyActiveSessions reports activity when either the unit-level flag is set
 * or any listed connection says it is active. toString renders the flag and each connection
 * between strings that are decoded once when the class loads.
 */
package com.valtarex.dsview.server.service.unitstatus;

import com.valtarex.dsview.server.model.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UnitStatus extends AbstractStatus
{
	/**
	 * Raw list of ConnectionStatus; findConnectionStatus and anyActiveSessions cast every element,
	 * so any other type placed in it through getConnectionStatusList causes a ClassCastException
	 * during those scans.
	 */
	private List connectionStatusList = new ArrayList();
	private boolean activeSession = false;
	private boolean infoOnAllSessions = false;
	private Unit target = null;

	public void setTarget(Unit target)
	{
		this.target = target;
	}
	public Unit getTarget()
	{
		return target;
	}

	public UnitStatus(long oid)
	{
		super(oid);
	}

	public UnitStatus(long oid, boolean success, int status)
	{
		super(oid, success, status);
	}

	public void addConnectionStatus(ConnectionStatus connectionStatus)
	{
		connectionStatusList.add(connectionStatus);
	}

	public List getConnectionStatusList()
	{
		return connectionStatusList;
	}

	/**
	 * First match wins: if two entries would match the same type, index and user name, the later
	 * one is never returned.
	 */
	public ConnectionStatus findConnectionStatus(int type, int index, String userName)
	{
		// search through each connection
		Iterator i = connectionStatusList.iterator();
		while (i.hasNext())
		{
			ConnectionStatus connectionStatus = (ConnectionStatus) i.next();

			// if found, return it
			if (connectionStatus.connectionMatch(type, index, userName))
			{
				return connectionStatus;
			}
		}

		return null;
	}

	/**
	 * Same first-match scan, but it delegates to the four-argument connectionMatch overload, which
	 * also receives powerStatus.
	 */
	public ConnectionStatus findConnectionStatus(int type, int index, String userName, int powerStatus)
	{
		// search through each connection
		Iterator i = connectionStatusList.iterator();
		while (i.hasNext())
		{
			ConnectionStatus connectionStatus = (ConnectionStatus) i.next();

			// if found, return it
			if (connectionStatus.connectionMatch(type, index, userName, powerStatus))
			{
				return connectionStatus;
			}
		}

		return null;
	}

	public void setActiveSession(boolean activeSession)
	{
		this.activeSession = activeSession;
	}

	public void setInfoOnAllSessions(boolean infoOnAllSessions)
	{
		this.infoOnAllSessions = infoOnAllSessions;
	}

	/**
	 * Reads the single flag stored by setInfoOnAllSessions.
	 */
	public boolean infoOnAllActiveSessions()
	{
		return infoOnAllSessions;
	}

	/**
	 * The unit-level flag short-circuits the scan; otherwise the first active connection returns
	 * true, and an empty list gives false.
	 */
	public boolean anyActiveSessions()
	{
		// if has active session
		if (activeSession)
		{
			return true;
		}

		// search through each connection
		Iterator i = connectionStatusList.iterator();
		while (i.hasNext())
		{
			ConnectionStatus connectionStatus = (ConnectionStatus) i.next();

			// if active connection, return active true
			if (connectionStatus.isActive())
			{
				return true;
			}
		}

		return false;
	}

	@Override
	public String toString()
	{
		// Output starts with encodedStrings[0], the activeSession value and encodedStrings[2];
		// each connection is then followed by encodedStrings[1], including the last one.
		StringBuffer sb = new StringBuffer(
			encodedStrings[0] + activeSession + encodedStrings[2]);
		Iterator i = connectionStatusList.iterator();
		while (i.hasNext())
		{
			sb.append(i.next());
			sb.append(encodedStrings[1]);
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
			
			// 2.
			xorDecode(toXorChars("")),
			
		};
		
	}
	
	private static char[] toXorChars(String str)
	{
		char[] ca = str.toCharArray();
		
		if (ca.length < 2)
		{
			ca[0] = (char) (ca[0] ^ '\u001D');
		}
		
		return ca;
	}
	
	/**
	 * Transforms the array in place, XORing each character with one of five key characters chosen
	 * by its index modulo 5, and returns the interned string built from the result.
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
				tc = 0x17;
				break;
			
			case 1:
				tc = 0x32;
				break;
				
			case 2:
				tc = 0x63;
				break;
				
			case 3:
				tc = 0x7A;
				break;
				
			default:
				tc = 0x1D;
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
