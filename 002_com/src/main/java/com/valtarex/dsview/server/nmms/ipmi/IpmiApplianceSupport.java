/*
 * Turns chassis power, identify and status requests on a ConnectionPath into IPMI proxy calls for
 * the path's user-side unit and user port. chassisControl, chassisIdentify and getChassisStatus
 * follow one pattern. Each rejects targets whose class is not exactly ConnectionPath, resolves the
 * unit and port, and calls the proxy from IPMIHelper.getProxy(unit). Each turns SQLException or
 * RemoteException into NmmOperationException. getChassisStatus also posts its reading to
 * UnitStatusService as a hint. isSupported checks that the unit's Nmm hands back this very object
 * as its feature interface, and the class keeps no instance state.
 */
package com.valtarex.dsview.server.nmms.ipmi;

import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.nmm.IpmiFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.unitstatus.ConnectionStatus;
import com.valtarex.dsview.server.service.unitstatus.UnitStatus;
import com.valtarex.dsview.server.service.unitstatus.UnitStatusService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.osa.ipmi.IPMIHelper;
import com.valtarex.osa.ipmi.IPMIProxy;

import java.rmi.RemoteException;
import java.sql.SQLException;

import org.apache.axis.types.UnsignedInt;
import org.w3c.dom.Element;

/**
 * Provides IPMI based chassis control for appliances through the proxy objects of IPMIHelper.getProxy().
 */
public class IpmiApplianceSupport implements IpmiFeatureInterface
{
	/* Power chassis actions. */
	public static final int DSI5100_POWER_OFF = 0;
	public static final int DSI5100_POWER_ON = 1;
	/**
	 * HARD_RESET (2) reaches the device as power value 4, and SOFT_SHUTDOWN (3) reaches it as 2;
	 * the switch in chassisControl does this translation.
	 */
	public static final int DSI5100_HARD_RESET = 2;
	public static final int DSI5100_SOFT_SHUTDOWN = 3;
	/**
	 * POWER_CYCLE (4) is answered with 0xc1 and never reaches the device.
	 */
	public static final int DSI5100_POWER_CYCLE = 4;

	/* Chassis identify actions. */
	public static final int DSI5100_IDENTIFY_OFF = 0;
	/**
	 * chassisIdentify sends 0 as its second argument only for IDENTIFY_OFF. Every other state
	 * sends 1, not just IDENTIFY_ON.
	 */
	public static final int DSI5100_IDENTIFY_ON = 1;

	/**
	 * Nothing is set up and both arguments are ignored, so the other methods do not depend on init
	 * being called first.
	 */
	@Override
	public void init (Nmm nmm, Element elementProperties)
	      throws ExceptionRequestFailed
	{
	}

	/**
	 * Performs a chassis control action against the unit passed into the method.
	 */
	@Override
	public int chassisControl (Object target, int action)
	      throws NmmOperationException
	{
		// Uses exact class comparison, so a ConnectionPath subclass is rejected here. A null
		// target fails with NullPointerException at this check.
		if (target.getClass () != ConnectionPath.class)
		{
			Trace.logError(encodedStrings[30], encodedStrings[25] + target.getClass ().toString ());
			throw new NmmOperationException(encodedStrings[19]);
		}

		ConnectionPath connectionPath = (ConnectionPath) target;

		Trace.logInfo(encodedStrings[17], encodedStrings[23] + action);

		/*
		 * Map DSView actions to IPMI power actions
		 */
		switch (action)
		{
			// Caller codes become IPMI values: 0 stays 0, 1 stays 1, 2 becomes 4, 3 becomes 2 and
			// 5 becomes 3. A hard reset request (2) therefore reaches the device as power(port,
			// 4).
			case DSI5100_POWER_OFF:
			{
				action = 0;
				break;
			}
			case DSI5100_POWER_ON:
			{
				action = 1;
				break;
			}
			case DSI5100_HARD_RESET:
			{
				action = 4;
				break;
			}
			// Returns 0xc1 at once, before the unit is resolved, so callers get a nonzero code
			// instead of an exception.
			case DSI5100_POWER_CYCLE:
			{
				/* Not supported. */
				return 0xc1;
			}
			case DSI5100_SOFT_SHUTDOWN:
			{
				action = 2;
				break;
			}
			// Code 5 has no named constant but is still accepted and sent as 3.
			case 5:
			{
				action = 3;
				break;
			}
			// Any other value is passed on unchanged, so 7 is sent to the device as 7.
			default:
			{
				break;
			}
		}

		// Logs the translated value, not the caller's code.
		Trace.logInfo(encodedStrings[21], encodedStrings[18] + action);

		try
		{
			// Determine the dsview unit
			Unit unit = connectionPath.getUserSideUnit();

			// This NmmOperationException matches neither handler below, so it leaves the method as
			// thrown.
			if (unit == null)
			{
				Trace.logError(encodedStrings[22], encodedStrings[20]);
				throw new NmmOperationException(encodedStrings[26]);
			}

			Trace.logInfo(encodedStrings[32], encodedStrings[34] + unit.getName());

			// Convert the dsview connection into a device port number
			int port = connectionPath.getUserPort();

			Trace.logInfo(encodedStrings[24], encodedStrings[35] + port);

			// Send the request to the ipmi controller device
			IPMIHelper.getProxy (unit).power (new UnsignedInt(port), new UnsignedInt(action));
		}
		catch (SQLException sqle)
		{
			// A SQLException is logged with its cause but rethrown as a message-only exception.
			// The RemoteException below is wrapped whole.
			Trace.logError(encodedStrings[31], encodedStrings[28], sqle);
			throw new NmmOperationException(encodedStrings[27]);
		}
		catch (RemoteException e)
		{
			Trace.logError(encodedStrings[33], encodedStrings[29], e);
			throw new NmmOperationException (e);
		}

		// Zero means the proxy call completed, and no device result is read here.
		return 0;
	}

	/**
	 * Performs the sequence necessary to get the chassis identify signal to be applied.
	 */
	@Override
	public int chassisIdentify (Object target, int state)
	      throws NmmOperationException
	{
		// Applies the same exact-class rule as chassisControl, so subclasses and null fail the
		// same way.
		if (target.getClass () != ConnectionPath.class)
		{
			Trace.logError(encodedStrings[44], encodedStrings[50] + target.getClass ().toString ());
			throw new NmmOperationException(encodedStrings[49]);
		}

		ConnectionPath connectionPath = (ConnectionPath) target;

		Trace.logInfo(encodedStrings[54], encodedStrings[58] + state);

		try
		{
			// Determine the dsview unit
			Unit unit = connectionPath.getUserSideUnit();

			if (unit == null)
			{
				Trace.logError(encodedStrings[55], encodedStrings[59]);
				throw new NmmOperationException(encodedStrings[48]);
			}

			Trace.logInfo(encodedStrings[43], encodedStrings[46] + unit.getName());

			// Convert the dsview connection into a device port number
			int port = connectionPath.getUserPort();

			Trace.logInfo(encodedStrings[57], encodedStrings[51] + port);

			IPMIProxy ipmiProxy = IPMIHelper.getProxy(unit);

			// State 0 sends identify(port, 0, 0), and any other state sends identify(port, 1,
			// state); state 15, for example, gives (port, 1, 15).
			if (state == DSI5100_IDENTIFY_OFF)
			{

				ipmiProxy.identify(new UnsignedInt(port), new UnsignedInt(0), new UnsignedInt(state));

			}
			else
			{

				ipmiProxy.identify(new UnsignedInt(port), new UnsignedInt(1), new UnsignedInt(state));
			}

		}
		catch (SQLException sqle)
		{
			Trace.logError(encodedStrings[53], encodedStrings[52], sqle);
			throw new NmmOperationException(encodedStrings[56]);
		}
		catch (RemoteException e)
		{
			Trace.logError(encodedStrings[47], encodedStrings[45], e);
			throw new NmmOperationException (e);
		}

		// Returns 0 whenever the proxy call completes without a RemoteException.
		return 0;
	}

	/**
	 * Reads the power status of the target and posts it as a unit status hint.
	 */
	@Override
	public long getChassisStatus (Object target)
	      throws NmmOperationException
	{
		if (target.getClass () != ConnectionPath.class)
		{
			Trace.logError(encodedStrings[8], encodedStrings[16] + target.getClass ().toString ());
			throw new NmmOperationException(encodedStrings[3]);
		}

		ConnectionPath connectionPath = (ConnectionPath) target;

		// The only bit this method ever sets is 0x100, so the result is either 0 or 256.
		long result = 0L;
		try
		{
			// Determine the dsview unit
			Unit unit = connectionPath.getUserSideUnit();

			if (unit == null)
			{
				Trace.logError(encodedStrings[1], encodedStrings[7]);
				throw new NmmOperationException(encodedStrings[14]);
			}

			Trace.logInfo(encodedStrings[0], encodedStrings[9] + unit.getName());

			// Convert the dsview connection into a device port number
			int port = connectionPath.getUserPort();

			Trace.logInfo(encodedStrings[11], encodedStrings[4] + port);

			// Send the request to the ipmi controller device
			boolean power = IPMIHelper.getProxy (unit).getPowerStatus (new UnsignedInt(port));

			// For a powered unit the result becomes 0x100, which is 256. Otherwise it stays 0.
			if (power)
				result |= 0x100L;

			ConnectionStatus connStatus = new ConnectionStatus ();

			connStatus.setPort (port);
			// The hint codes power as 2 for on and 3 for off, a scale separate from the 0x100 bit
			// that is returned.
			connStatus.setPowerStatus (power ? 2
			      : 3);

			// This hint always reports session status as 0, 0.
			connStatus.setSessionStatus (0, 0);

			// The hint is posted only after getPowerStatus succeeds, so a RemoteException from the
			// query leaves no hint.
			UnitStatus hint = new UnitStatus (unit.getOid (), false, 2);

			hint.addConnectionStatus (connStatus);

			// Posted through the static UnitStatusService entry point, while the caller still
			// receives the raw result.
			UnitStatusService.addHint (hint);

			Trace.logInfo(encodedStrings[12], encodedStrings[13] + result);
		}
		catch (SQLException sqle)
		{
			Trace.logError(encodedStrings[10], encodedStrings[2], sqle);
			throw new NmmOperationException(encodedStrings[15]);
		}
		catch (RemoteException e)
		{
			Trace.logError(encodedStrings[6], encodedStrings[5], e);
			throw new NmmOperationException (e);
		}

		return result;
	}

	/**
	 * Basic test to see if IPMI chassis control will work. This depends on this object being the
	 * IPMI feature interface of the target's unit.
	 */
	@Override
	public boolean isSupported(Object target)
	      throws NmmOperationException
	{
		Nmm nmm = null;
		IpmiFeatureInterface feature = null;
		try
		{
			// Uses instanceof, unlike the exact-class checks above. Targets that are not
			// UnitConnection instances are logged and then reported as unsupported.
			if (target instanceof UnitConnection)
			{
				UnitConnection connection = (UnitConnection) target;
				Unit unit = connection.getUserSideUnit();

				Trace.logInfo(encodedStrings[39], encodedStrings[38] + target);

				// A connection with no user-side unit counts as unsupported, not as an error.
				if (unit == null)
					return false;

				nmm = unit.getNmm ();
				feature = (IpmiFeatureInterface) nmm.getFeatureInterface(encodedStrings[40]);
				// Compares by identity, so it returns true only when the Nmm returns this same
				// instance. Another object of this class still counts as unsupported.
				return feature == this;
			}

			Trace.logInfo(encodedStrings[36], encodedStrings[42] + target.getClass().toString());
		}
		catch (SQLException sqle)
		{
			// A SQLException is logged and reported as false, never thrown.
			Trace.logError(encodedStrings[41], encodedStrings[37], sqle);
		}

		return false;
	}








	/////////////////////////////////////////////////////////////////////////////////////////////
	// String decoding support
	// /////////////////////////////////////////////////////////////////////////////////////////
	// BEGIN STRING OBFUSCATOR

	static private final String [] encodedStrings = new String [] {
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
		decodeString (prepareCodeChars ("")),
	};


	/**
	 * Returns the string's characters as a new array. A one-character string has that character
	 * XORed with 0x45 before decodeString applies its positional key.
	 */
	private static char [] prepareCodeChars (String string)
	{
		char chars [] = string.toCharArray ();

		if (chars.length < 2)
			chars [0] ^= 0x45 /* 'E' */;

		return chars;
	}


	/**
	 * Rewrites the array in place, XORing each character with the key for its index modulo 5;
	 * index 8 gives 8 % 5 = 3 and so uses 0x2D. The result is interned, so equal entries share one
	 * String instance.
	 */
	private static String decodeString (char [] codeChars)
	{
		for (int i = 0; i < codeChars.length; i++)
		{
			char result = codeChars [i];

			// the key cycles through five values by position
			switch (i % 5)
			{
				case 0:
					result ^= 0x08;
					break;
				case 1:
					result ^= 0x4F /* 'O' */;
					break;
				case 2:
					result ^= 0x45 /* 'E' */;
					break;
				case 3:
					result ^= 0x2D /* '-' */;
					break;
				default:
					result ^= 0x45 /* 'E' */;
			}
			codeChars [i]  = result;
		}

		return new String (codeChars).intern ();
	}
	// END STRING OBFUSCATOR
}
