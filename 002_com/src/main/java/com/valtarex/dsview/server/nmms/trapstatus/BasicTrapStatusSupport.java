/*
 * Maps traps to unit status without using any NMM interface. Generic traps 0 to 5, and every
 * enterprise trap, produce a bare status for the trap's unit built with false and 2. Generic trap
 * 6 and unknown ids produce null. getStatusInfoFromTrap and getUnitSyncInfoFromTrap are final or
 * fixed dispatchers that branch on isEnterpriseTrap to per-type methods, which subclasses such as
 * CpsTrapStatusSupport override. No sync info is produced, and the class holds no state.
 */
package com.valtarex.dsview.server.nmms.trapstatus;

import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.TrapStatusFeatureInterface;
import com.valtarex.dsview.server.service.trap.TrapEvent;
import com.valtarex.dsview.server.service.unitstatus.UnitStatus;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.w3c.dom.Element;

public class BasicTrapStatusSupport implements TrapStatusFeatureInterface
{
	public void init(Nmm nmm, Element ctxParams) throws ExceptionRequestFailed
	{
		// Only logs; the NMM and context element are ignored.
		Trace.logInfo(strings_BTSS[1], strings_BTSS[0]);
	}

	public UnitStatus getStatusInfoFromEnterpriseTrap(TrapEvent nmmTrapEvent)
	        throws NmmOperationException
	{
		// Every enterprise trap gets the same bare status for its unit, with no connection
		// details.
		return new UnitStatus(nmmTrapEvent.getUnit().getOid(), false, 2);
	}

	public UnitStatus getStatusInfoFromStandardTrap(TrapEvent nmmTrapEvent)
	        throws NmmOperationException
	{
		// Ids 0 to 5 all map to the same status; 6 marks an enterprise-specific trap, which
		// reaching this standard path is logged as an error and returns null.
		switch (nmmTrapEvent.getGenericTrapId())
		{
			case 0: // cold start
			case 1: // warm start
			case 2: // link down
			case 3: // link up
			case 4: // authentication failure
			case 5: // egp neighbor loss
				return new UnitStatus(nmmTrapEvent.getUnit().getOid(), false, 2);
			case 6: // enterprise specific
				if (Trace.isTraceEnabled())
					Trace.logError(strings_BTSS[2], strings_BTSS[4]);
				return null;
			// Any other id is logged together with its value and falls through to the null return.
			default:
				if (Trace.isTraceEnabled())
					Trace.logError(strings_BTSS[3], strings_BTSS[5]
					        + nmmTrapEvent.getGenericTrapId() + "");
		}
		return null;
	}

	/**
	 * Final, so subclasses change behaviour only through the two per-type methods; a null event
	 * gives null.
	 */
	public final UnitStatus getStatusInfoFromTrap(TrapEvent nmmTrapEvent)
	        throws NmmOperationException
	{
		if (nmmTrapEvent == null)
			return null;
		if (nmmTrapEvent.isEnterpriseTrap())
			return getStatusInfoFromEnterpriseTrap(nmmTrapEvent);
		else
			return getStatusInfoFromStandardTrap(nmmTrapEvent);
	}

	public UnitSyncInfo getUnitSyncInfoFromEnterpriseTrap(TrapEvent nmmTrapEvent)
	        throws NmmOperationException
	{
		// No sync info is derived from traps at this level, so callers get null for every trap.
		return null;
	}

	public UnitSyncInfo getUnitSyncInfoFromStandardTrap(TrapEvent nmmTrapEvent)
	        throws NmmOperationException
	{
		return null;
	}

	public UnitSyncInfo getUnitSyncInfoFromTrap(TrapEvent nmmTrapEvent)
	        throws NmmOperationException
	{
		if (nmmTrapEvent == null)
			return null;
		if (nmmTrapEvent.isEnterpriseTrap())
			return getUnitSyncInfoFromEnterpriseTrap(nmmTrapEvent);
		else
			return getUnitSyncInfoFromStandardTrap(nmmTrapEvent);
	}

	private static final String[] strings_BTSS = { decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")) };

	private static char[] toKeyedChars(String s)
	{
		char[] charA = s.toCharArray();
		if (charA.length < 2)
			charA[0] ^= 86;
		return charA;
	}

	private static String decodeString(char[] cA)
	{
		// XOR each character with a key cycling over five values
		for (int i = 0, iU = cA.length; i < iU; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 90;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 86;
					break;
			}
			cA[i] ^= key;
		}
		return new String(cA).intern();
	}
}
