/*
 * Synchronizes one device in two steps: it clears the device's certificates through a pooled
 * Adsap2 client, then rewrites entries of the device's IP address table through a pooled ASMP
 * session. Each step borrows a connection keyed by the device, returns it in a finally block, and
 * logs any Exception instead of rethrowing it. Between the steps, both pools are cleared for the
 * device address, so the second step borrows only after that clearing. Handler.passCount, which
 * the constructor may raise, limits how many table entries the second step examines.
 */
package com.valtarex.dsview.server.nmms.certificate;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.AsmpConnPoolKeyFactory;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.protocols.adsap2.Adsap2Client;
import com.valtarex.protocols.adsap2.Adsap2ConnectionPool;
import com.valtarex.protocols.adsap2.Adsap2Key;
import com.valtarex.protocols.asmp.AsmpConnectionPool;
import com.valtarex.protocols.asmp.AsmpKey;
import com.valtarex.protocols.asmp.AsmpMibAccess;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.MibMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class CertificateSyncTask implements Runnable
{
	@Override
	public void run()
	{
		// Because resetCertificates catches every Exception itself, the address update still runs
		// when clearing fails.
		resetCertificates();

		updateSnmpAddress();
	}

	private void resetCertificates()
	{
		Adsap2Client adsap2 = null;
		// 0: cleared, 1: failed with an exception, 2: aborted by an unhandled throwable
		int outcome = 2;
		try
		{
			adsap2 = (Adsap2Client) Adsap2ConnectionPool.getInstance().borrowObject(key);
			adsap2.clearCertificates();
			outcome = 0;
		}
		catch(Exception e)
		{
			Trace.logError(strings[23], strings[24], e);
			outcome = 1;
		}
		finally
		{
			try
			{
				Adsap2ConnectionPool.getInstance().returnObject(key, adsap2);
			}
			catch (Exception e1)
			{
				// The outcome picks a separate log message, so a failed return can be traced to
				// how the borrow-and-clear attempt ended.
				if(outcome == 0)
				{
					Trace.logError(strings[21], strings[19], e1);
				}
				else if(outcome == 1)
				{
					Trace.logError(strings[25], strings[26], e1);
				}
				else
				{
					Trace.logError(strings[20], strings[22], e1);
				}
			}

			// This runs after the return on every path, including after failures, and drops
			// connections for the address from both pools.
			Adsap2ConnectionPool.clearByAddress(address);
			AsmpConnectionPool.clearByAddress(address);
		}
	}

	// Replaces entries of the device's IP address table that hold the local address with the configured address.
	private void updateSnmpAddress()
	{
		// The counter is read once per run, before any pool work, and is used below to stop the
		// table walk early.
		int count = Handler.passCount;
		// Both values are needed to build the OIDs and the replacement address, so without them
		// the method returns before borrowing a session.
		if(null == community || null == ipAddress)
		{
			Trace.logInfo(strings[13], strings[15]);
			return;
		}
		
		AsmpKey asmpKey = AsmpConnPoolKeyFactory.createGlobalKey(address);
		ThreadAsmpSession asmpSession = null;
		// 0: updated, 1: failed with an exception, 2: aborted by an unhandled throwable
		int outcome = 2;
		try
		{
			asmpSession = (ThreadAsmpSession) AsmpConnectionPool.getInstance().borrowObject(asmpKey);

			// The local address of this session, in dotted form, is what each table entry's string
			// form is compared against.
			String localAddress = asmpSession.getLocalIpAddress().getHostAddress();

			// The community prefix plus a fixed suffix names the table to read, and the result
			// maps OID strings to IpAddress values.
			MibMap ipAddressVarMap = (MibMap) new AsmpMibAccess(asmpSession).get(community + strings[4]);
			Map<String, IpAddress> updateMap = new HashMap<String, IpAddress>();
			Iterator iterator = ipAddressVarMap.entrySet().iterator();
			while(iterator.hasNext())
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				String oid = (String) entry.getKey();
				String value = ((IpAddress) entry.getValue()).toString();
				Trace.logInfo(strings[10], strings[3] + oid + strings[14] + value + "");
				if(value.equals(localAddress))
				{
					Trace.logInfo(strings[17], strings[0]);
					updateMap.put(community + oid, new IpAddress(ipAddress));
				}
				// When the counter is nonzero, only the first entry is examined.
				if(count != 0)
				{
					break;
				}
			}
			// A set is sent only when at least one entry matched, so an unmatched table is never
			// written.
			if(updateMap.size() > 0)
			{
				Trace.logInfo(strings[11], strings[2] + updateMap.size() + strings[16]);
				new AsmpMibAccess(asmpSession).set(updateMap);
			}
			outcome = 0;
		}
		catch(Exception e)
		{
			Trace.logError(strings[7], strings[5], e);
			outcome = 1;
		}
		finally
		{
			try
			{
				AsmpConnectionPool.getInstance().returnObject(asmpKey, asmpSession);
			}
			catch (Exception e1)
			{
				if(outcome == 0)
				{
					Trace.logError(strings[8], strings[18], e1);
				}
				else if(outcome == 1)
				{
					Trace.logError(strings[12], strings[6], e1);
				}
				else
				{
					Trace.logError(strings[1], strings[9], e1);
				}
			}
		}
	}

	/**
	 * Stores the target settings, and when Handler.countPasses is true it raises Handler.passCount
	 * by one, which later runs read.
	 */
	public CertificateSyncTask(Adsap2CertificateSupport support, Adsap2Key key, String address, String community, String ipAddress)
	{
		int count = Handler.passCount;
		this.support = support;
		this.key = key;
		this.address = address;
		this.community = community;
		this.ipAddress = ipAddress;
		if(Handler.countPasses)
		{
			count++;
			Handler.passCount = count;
		}
	}

	/**
	 * Returns the characters of s, and XORs the first one with 0x33 when s is shorter than two
	 * characters.
	 */
	private static char[] toScrambledChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length < 2)
		{
			chars[0] ^= 0x33;
		}
		return chars;
	}

	private static String decodeStrings(char[] chars)
	{
		// XORs each character with a mask chosen by its position modulo 5. For example, index 7
		// gives 7 % 5 = 2, so the mask is 89.
		for(int i = 0; i < chars.length; i++)
		{
			int mask;
			switch(i % 5)
			{
				case 0:
					mask = 10;
					break;
				case 1:
					mask = 75;
					break;
				case 2:
					mask = 89;
					break;
				case 3:
					mask = 26;
					break;
				default:
					mask = 51;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	final Adsap2CertificateSupport support;
	private Adsap2Key key;
	private String address;
	private String community;
	private String ipAddress;

	/**
	 * Messages used by the log calls, decoded once when the class loads.
	 */
	private static final String[] strings = new String[]{decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars("")),decodeStrings(toScrambledChars(""))};
}
