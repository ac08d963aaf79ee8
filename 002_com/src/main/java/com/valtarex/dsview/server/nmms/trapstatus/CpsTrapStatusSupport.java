/*
 * Turns enterprise-specific traps into per-port connection status, while standard traps and sync
 * info keep the parent's behaviour. The enterprise entry point dispatches on the specific trap id
 * to one handler per listed id; unlisted ids get the parent's bare status. Each handler checks the
 * var bind count, then reads typed values by index. It returns null if the count check fails or a
 * read throws IllegalArgumentException. Otherwise it returns a UnitStatus for the trap's unit with
 * one ConnectionStatus, or, for trap 33, the entries decoded by CpsStatusSupport.
 */
package com.valtarex.dsview.server.nmms.trapstatus;

import com.valtarex.dsview.server.nmms.status.CpsStatusSupport;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.trap.TrapEvent;
import com.valtarex.dsview.server.service.unitstatus.ConnectionStatus;
import com.valtarex.dsview.server.service.unitstatus.UnitStatus;

import org.snmp4j.smi.OctetString;

public class CpsTrapStatusSupport extends BasicTrapStatusSupport
{
	public UnitStatus getStatusInfoFromEnterpriseTrap(TrapEvent trapEvent)
	        throws NmmOperationException
	{
		// Every branch assigns this, so null is returned only when the chosen handler returns
		// null.
		UnitStatus unitStatus = null;
		// dispatch on the enterprise specific trap id
		switch (trapEvent.getSpecificTrapId())
		{
			case 4:
				unitStatus = getStatusInfoFromTrap4(trapEvent);
				break;
			case 5:
				unitStatus = getStatusInfoFromTrap5(trapEvent);
				break;
			case 6:
				unitStatus = getStatusInfoFromTrap6(trapEvent);
				break;
			case 17:
				unitStatus = getStatusInfoFromTrap17(trapEvent);
				break;
			case 18:
				unitStatus = getStatusInfoFromTrap18(trapEvent);
				break;
			case 29:
				unitStatus = getStatusInfoFromTrap29(trapEvent);
				break;
			case 30:
				unitStatus = getStatusInfoFromTrap30(trapEvent);
				break;
			case 33:
				unitStatus = getStatusInfoFromTrap33(trapEvent);
				break;
			default:
			{
				// Unlisted ids fall back to the same bare status the parent gives any enterprise
				// trap.
				unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
			}
		}
		return unitStatus;
	}

	public UnitStatus getStatusInfoFromTrap4(TrapEvent trapEvent)
	{
		// Verify if the length of var binds is valid or not
		if (!trapEvent.isVarBindLengthValid(3))
		{
			return null;
		}

		// These defaults never reach the result, because a failed read returns before they are
		// used.
		int port = 0;
		String peerAddress = "", peerPort = "";

		try
		{
			// Layout for this trap: index 0 feeds peerAddress, 1 the port number and 2 peerPort;
			// for example, binds (a, 7, b) yield one connection on port 7.
			port = trapEvent.getSnmpInt32VarBindValue(1);
			peerAddress = trapEvent.getSnmpOctetStringVarBindValue(0).toString();
			peerPort = trapEvent.getSnmpOctetStringVarBindValue(2).toString();
		}
		catch (IllegalArgumentException iae)
		{
			return null;
		}

		UnitStatus unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
		// The last constructor code is 2 here but 1 for traps 5 and 6; what these codes mean is
		// defined by ConnectionStatus.
		ConnectionStatus portStatus = new ConnectionStatus(port, 0, 1, 1, 2);
		// Passes the session flag false, while trap 5 passes true with the same argument
		// positions.
		portStatus.setSessionDetails(peerAddress, peerPort, null, false, 0);
		unitStatus.addConnectionStatus(portStatus);

		return unitStatus;
	}

	public UnitStatus getStatusInfoFromTrap5(TrapEvent trapEvent)
	{
		// Verify if the length of var binds is valid or not
		if (!trapEvent.isVarBindLengthValid(3))
		{
			return null;
		}

		int port = 0;
		String localPort = "", peerAddress = "";

		try
		{
			port = trapEvent.getSnmpInt32VarBindValue(1);
			peerAddress = trapEvent.getSnmpOctetStringVarBindValue(0).toString();
			// Same indices as trap 4, but the string at index 2 is kept as localPort.
			localPort = trapEvent.getSnmpOctetStringVarBindValue(2).toString();
		}
		catch (IllegalArgumentException iae)
		{
			return null;
		}

		UnitStatus unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
		ConnectionStatus portStatus = new ConnectionStatus(port, 0, 1, 1, 1);
		portStatus.setSessionDetails(peerAddress, localPort, null, true, 0);
		unitStatus.addConnectionStatus(portStatus);
		return unitStatus;
	}

	public UnitStatus getStatusInfoFromTrap6(TrapEvent trapEvent)
	{
		// Verify if the length of var binds is valid or not
		if (!trapEvent.isVarBindLengthValid(4))
		{
			return null;
		}

		int port = 0;
		String localPort = "", peerPort = "", peerAddress = "";

		try
		{
			// With four binds the port number moves to index 2 and the strings sit at 0, 1 and 3.
			// peerAddress goes in as the third argument of setSessionDetails, while traps 4 and 5
			// pass it first.
			port = trapEvent.getSnmpInt32VarBindValue(2);
			peerAddress = trapEvent.getSnmpOctetStringVarBindValue(0).toString();
			localPort = trapEvent.getSnmpOctetStringVarBindValue(1).toString();
			peerPort = trapEvent.getSnmpOctetStringVarBindValue(3).toString();
		}
		catch (IllegalArgumentException iae)
		{
			return null;
		}

		UnitStatus unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
		ConnectionStatus portStatus = new ConnectionStatus(port, 0, 1, 1, 1);
		portStatus.setSessionDetails(localPort, peerPort, peerAddress, true, 0);
		unitStatus.addConnectionStatus(portStatus);
		return unitStatus;
	}

	public UnitStatus getStatusInfoFromTrap17(TrapEvent trapEvent)
	{
		// Verify if the length of var binds is valid or not
		if (!trapEvent.isVarBindLengthValid(2))
		{
			return null;
		}

		int port = 0;
		try
		{
			// Only index 0 is read, although two binds are required by the count check.
			port = trapEvent.getSnmpInt32VarBindValue(0);
		}
		catch (IllegalArgumentException iae)
		{
			return null;
		}

		UnitStatus unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
		// Traps 17 and 18 differ only in the third code, 2 versus 3, and both fix the id at 0.
		ConnectionStatus portStatus = new ConnectionStatus(port, 0, 2, 0, 0);
		unitStatus.addConnectionStatus(portStatus);
		return unitStatus;
	}

	public UnitStatus getStatusInfoFromTrap18(TrapEvent trapEvent)
	{
		// Verify if the length of var binds is valid or not
		if (!trapEvent.isVarBindLengthValid(2))
		{
			return null;
		}

		int port = 0;
		try
		{
			port = trapEvent.getSnmpInt32VarBindValue(0);
		}
		catch (IllegalArgumentException iae)
		{
			return null;
		}

		UnitStatus unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
		ConnectionStatus portStatus = new ConnectionStatus(port, 0, 3, 0, 0);
		unitStatus.addConnectionStatus(portStatus);
		return unitStatus;
	}

	public UnitStatus getStatusInfoFromTrap29(TrapEvent trapEvent)
	{
		// Verify if the length of var binds is valid or not
		if (!trapEvent.isVarBindLengthValid(4))
		{
			return null;
		}

		int port = 0;
		int id = 0;
		try
		{
			// Traps 29 and 30 read port and id from indices 1 and 2, and pass that id where traps
			// 17 and 18 pass 0.
			port = trapEvent.getSnmpInt32VarBindValue(1);
			id = trapEvent.getSnmpInt32VarBindValue(2);
		}
		catch (IllegalArgumentException iae)
		{
			return null;
		}

		UnitStatus unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
		ConnectionStatus portStatus = new ConnectionStatus(port, id, 2, 0, 0);
		unitStatus.addConnectionStatus(portStatus);

		return unitStatus;
	}

	public UnitStatus getStatusInfoFromTrap30(TrapEvent trapEvent)
	{
		// Verify if the length of var binds is valid or not
		if (!trapEvent.isVarBindLengthValid(4))
		{
			return null;
		}

		int port = 0;
		int id = 0;
		try
		{
			port = trapEvent.getSnmpInt32VarBindValue(1);
			id = trapEvent.getSnmpInt32VarBindValue(2);
		}
		catch (IllegalArgumentException iae)
		{
			return null;
		}

		UnitStatus unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
		ConnectionStatus portStatus = new ConnectionStatus(port, id, 3, 0, 0);
		unitStatus.addConnectionStatus(portStatus);

		return unitStatus;
	}

	public UnitStatus getStatusInfoFromTrap33(TrapEvent trapEvent)
	{
		// Verify if the length of var binds is valid or not
		if (!trapEvent.isVarBindLengthValid(1))
		{
			return null;
		}

		byte[] pmPortInfoBytes = null;
		OctetString pmStats = null;
		try
		{
			pmStats = trapEvent.getSnmpOctetStringVarBindValue(0);
		}
		catch (IllegalArgumentException iae)
		{
			return null;
		}

		// A null octet string is treated like a failed read and gives null.
		if (pmStats != null)
		{
			pmPortInfoBytes = pmStats.getValue();
		}
		else
		{
			return null;
		}

		UnitStatus unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);

		// Add port status
		CpsStatusSupport.addConnectionStatusInfo(unitStatus, pmPortInfoBytes);

		return unitStatus;
	}

}
