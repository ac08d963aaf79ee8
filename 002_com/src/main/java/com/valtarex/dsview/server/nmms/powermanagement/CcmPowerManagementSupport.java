/*
 * Carries out power-management operations for one kind of managed unit. It reads and writes MIB
 * objects over ASMP sessions borrowed from a shared connection pool, and translates between the
 * device's textual values and the integer codes the rest of the server uses. getPmdType reads the
 * raw type and, for raw type 4, a per-port mode; setPmdType compares the current code with the
 * requested one and picks a sequence of resetPmdEntry, writePmdType and writePortPmdMode calls.
 * Each private read or write helper borrows its own session and returns it in a finally block, so
 * one transition can issue several separate requests that share no state. SNMP failures are
 * rethrown as NmmCommunicationException; the port-mode and reset lookups raise
 * NmmOperationException when no row matches, while getPowerDeviceStatus returns 0 for an
 * unrecognised status.
 */
package com.valtarex.dsview.server.nmms.powermanagement;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.NmmCommunicationException;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.AsmpConnPoolKeyFactory;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.asmp.AsmpConnectionPool;
import com.valtarex.protocols.asmp.AsmpKey;
import com.valtarex.protocols.asmp.AsmpMibAccess;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.MibMap;
import com.valtarex.protocols.snmp.SnmpOperationException;
import com.valtarex.protocols.snmp.TypeConversion;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Declares no instance fields; each method works only on its arguments, the static strings table
 * and the shared connection pool.
 */
public class CcmPowerManagementSupport extends AbstractPowerManagementSupport {
    // Encoded log texts and MIB object names
    private static final String[] strings = new String[]
    {decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
     decrypt(toChars("")), decrypt(toChars(""))};
    
	/**
	 * Returns the server code for the device's power management type by reading the raw type (1 to
	 * 4) and mapping it: 1 becomes 4, 2 becomes 1, 3 becomes 5, and 4 is resolved by a second read
	 * of the port power mode, giving 1, 2 or 3. For example a raw 2 yields 1, and a raw 4 whose
	 * port mode maps to 2 yields 2, so a result of 1 can come from either raw 2 or raw 4 with port
	 * mode 1.
	 */
	@Override
	public int getPmdType(Unit unit, int powerDeviceIndex) throws NmmOperationException, NmmCommunicationException{

		Trace.logInfo(strings[156], strings[154] + unit.getName() + strings[155] + powerDeviceIndex);

		int pmdType = readPmdType(unit, powerDeviceIndex);
		int nmmPmdType = 0;
		
		// convert type to DSView codes
		switch(pmdType)
		{
		case 1:
		{
			nmmPmdType = 4;
			break;
		}
		case 2:
		{
			nmmPmdType = 1;
			break;
		}
		case 3:
		{
			nmmPmdType = 5;
			break;
		}
		case 4:
		{
			// the type depends on the port power mode
			nmmPmdType = readPortPmdType(unit, powerDeviceIndex);

			break;
		}
		default:
		{
			// should never come this far since readPmdType throws on unknown types
			Trace.logError(strings[157], strings[153] + unit.getName());
			// throw communication exception
			throw new NmmCommunicationException();
		}
		}
		
		return nmmPmdType;
	}
	
	/**
	 * Moves the device from its current code, taken from getPmdType, to the requested one and
	 * returns true only when a transition was performed. A request equal to the current code, or
	 * one not listed for it, writes nothing and returns false, for instance current 4 with
	 * requested 4. A current code outside 1 to 4, such as the 5 that getPmdType gives for raw type
	 * 3, is logged and thrown as NmmCommunicationException.
	 */
	@Override
	public boolean setPmdType(Unit unit, int powerDeviceIndex, int powerManagementType) throws NmmOperationException, NmmCommunicationException{

		Trace.logInfo(strings[152], strings[151] + unit.getName() + strings[149] +
				powerDeviceIndex);

		int nmmPmdType = getPmdType(unit, powerDeviceIndex);
		boolean isPmdSet = false; 
		
		switch(nmmPmdType)
		{
		// From code 1 the raw type is written as 1 first; targets 2 and 3 then also write the port
		// mode, while target 4 needs only the raw type.
		case 1:
		{
			switch(powerManagementType)
			{
			case 2:
			case 3:
			{
				writePmdType(unit, powerDeviceIndex, 1);
				writePortPmdMode(unit, powerDeviceIndex, powerManagementType);
				isPmdSet =  true;
				break;
			}
			case 4:
			{
				writePmdType(unit, powerDeviceIndex, 1);
				isPmdSet =  true;
				break;
			}
			}
			break;
		}
		// From code 2 the existing entry is reset before anything else; target 1 then writes raw
		// type 2, target 3 writes the new port mode, and target 4 needs only the reset.
		case 2:
		{
			switch(powerManagementType)
			{
			case 1:
			{
				// resetPmdEntry throws NmmOperationException when no active entry matches, and in
				// that case the following write is never attempted.
				resetPmdEntry(unit, powerDeviceIndex);
				writePmdType(unit, powerDeviceIndex, 2);
				isPmdSet =  true;
				break;
			}
			case 3:
			{
				resetPmdEntry(unit, powerDeviceIndex);
				writePortPmdMode(unit, powerDeviceIndex, powerManagementType);
				isPmdSet =  true;
				break;
			}
			case 4:
			{ 
				resetPmdEntry(unit, powerDeviceIndex);
				isPmdSet =  true;
				break;
			}
			}
			break;
		}
		// Same steps as for code 2, with 2 as the other port mode that can be written.
		case 3:
		{
			switch(powerManagementType)
			{
			case 1:
			{
				resetPmdEntry(unit, powerDeviceIndex);
				writePmdType(unit, powerDeviceIndex, 2);
				isPmdSet =  true;
				break;
			}
			case 2:
			{
				resetPmdEntry(unit, powerDeviceIndex);
				writePortPmdMode(unit, powerDeviceIndex, powerManagementType);
				isPmdSet =  true;
				break;
			}
			case 4:
			{ 
				resetPmdEntry(unit, powerDeviceIndex);
				isPmdSet =  true;
				break;
			}
			}
			break;
		}
		// From code 4 no reset is done: target 1 writes raw type 2, and targets 2 and 3 write the
		// port mode directly.
		case 4:
		{
			switch(powerManagementType)
			{
			case 1:
			{
				writePmdType(unit, powerDeviceIndex, 2);
				isPmdSet =  true;
				break;
			}
			case 2:
			case 3:
			{
				writePortPmdMode(unit, powerDeviceIndex, powerManagementType);
				isPmdSet =  true;
				break;
			}
			}
			break;
		}
		default:
		{
			Trace.logError(strings[150], strings[148]);
			// throw communication exception
			throw new NmmCommunicationException();
		}
		}
		return isPmdSet;
	}
	
	/**
	 * Without a supported MIB version only type 1 may be requested; any other type is logged and
	 * rejected with NmmOperationException before the device is read. Otherwise the request goes to
	 * setPmdType, whose boolean is returned.
	 */
	@Override
	public boolean enablePortToAckPmd(Unit unit, int powerDeviceIndex, int powerManagementType) throws NmmOperationException, NmmCommunicationException{

		Trace.logInfo(strings[98], strings[96] + unit.getName() + strings[94] + powerDeviceIndex);	

		if(!isSupportedMibVersion(unit) && powerManagementType != 1)
		{
			Trace.logError(strings[95], strings[99]);
			throw new NmmOperationException(strings[97]);
		}

		return setPmdType(unit, powerDeviceIndex, powerManagementType);
	}

	/**
	 * The requested type is not consulted; the device is moved to code 4 through setPmdType, which
	 * returns false if it already has that code.
	 */
	@Override
	public boolean disablePortToAckPmd(Unit unit, int powerDeviceIndex, int powerManagementType) throws NmmOperationException, NmmCommunicationException{
		
		Trace.logInfo(strings[1], strings[0] + unit.getName() + strings[2] + powerDeviceIndex);
		
		// always allow disable
		return setPmdType(unit, powerDeviceIndex, 4);
	}
	
	/**
	 * Builds the id as the decimal text of powerDeviceNumber only for types 4 and 11 and returns
	 * null for every other type; for example number 3 with type 4 gives "3", while type 2 gives
	 * null.
	 */
	@Override
	public String buildPowerUnitConnectionId(int powerDeviceNumber, int powerUnitIndex, int powerManagementType){
		
		Trace.logInfo(strings[3], strings[4] + powerDeviceNumber);

		String connectionId = null;
		
		if(powerManagementType == 4 || powerManagementType == 11)
		{
			connectionId = new Integer(powerDeviceNumber).toString();
		}
		return connectionId;
	}

	/**
	 * Reverses buildPowerUnitConnectionId for numeric ids: "7" gives 7. A null or non-numeric id
	 * makes Integer.valueOf throw NumberFormatException, which is caught so the result stays 0,
	 * the same value that "0" gives.
	 */
	@Override
	public int getPowerDeviceIndexFromConnectionId(String connectionId){
		
		Trace.logInfo(strings[100], strings[101] + connectionId);
		
		int powerDeviceNumber = 0;
		try
		{
			powerDeviceNumber = Integer.valueOf(connectionId);
		}
		catch (NumberFormatException e) 
		{
			// don't care, means we don't know about connection id
		}
		
		return powerDeviceNumber;
	}

	/**
	 * Reads the outlet status table in one multi-key get, scans its rows for the requested outlet,
	 * and maps the status text to 3, 2, 1 or 4. With a supported MIB version a row matches when
	 * its power device column equals powerDeviceNumber and its outlet column equals outletIndex;
	 * otherwise only one column is compared, and it is compared with powerDeviceNumber, not
	 * outletIndex.
	 */
	@Override
	public int getPowerDeviceStatus(Unit unit, int powerDeviceNumber, int outletIndex) throws NmmOperationException, NmmCommunicationException{

		Trace.logInfo(strings[53], strings[50] + unit.getName() + strings[46] + powerDeviceNumber + 
				strings[61] + outletIndex);

		int outletStatus = 0;
		// Read before the session is borrowed, because it decides both which columns are requested
		// and how rows are matched.
		boolean isSupportedMibVersion = isSupportedMibVersion(unit);

		// Start as null so the finally block can hand them back even when borrowing fails part
		// way.
		ThreadAsmpSession session = null;
		AsmpKey key = null;
		try
		{
			try
			{
				Trace.logInfo(strings[54], strings[68]);
				
				key = AsmpConnPoolKeyFactory.createKey(unit);
				session = (ThreadAsmpSession)AsmpConnectionPool.getInstance().borrowObject(key);
			}
			catch(Exception e)
			{
				Trace.logError(strings[63], strings[66], e);			
				throw new NmmCommunicationException(e);
			}

			// The two names added only for supported versions are the columns used by the
			// two-column match below; without them those lookups would have no data.
			Set keys = new HashSet();
			keys.add(strings[62]);

			keys.add(strings[52]);

			if(isSupportedMibVersion) 
			{
				keys.add(strings[58]); 	    
				keys.add(strings[64]); 
			}
			Trace.logInfo(strings[55], strings[43]);

			MibMap stopValues = new AsmpMibAccess(session).get(keys);
	
			int currentInternalPower = 0; 
			int currentInternalOutlet = 0; 

			Object statusAsObject = null;

			// The value under this name is itself a MibMap keyed by row instance suffix; each
			// suffix is appended to a column name to look up that row's cell in stopValues.
			MibMap stopOutletValues = (MibMap)stopValues.get(strings[41]);
			for(Iterator k= stopOutletValues.entrySet().iterator(); k.hasNext();)
			{
				Map.Entry entry = (Map.Entry)k.next();

				String key1 = (String)entry.getKey();
			
				if(isSupportedMibVersion)
				{
					currentInternalPower = ((Integer)stopValues.get(strings[51] + key1)).intValue();
					currentInternalOutlet = ((Integer)stopValues.get(strings[47] + key1)).intValue();

					// The first matching row wins, and the break stops later rows from being
					// examined.
					if(currentInternalPower == powerDeviceNumber && currentInternalOutlet == outletIndex) 	// found it! 
					{
						statusAsObject = stopValues.get(strings[65] + key1);
						break;
					}
				}
				else
				{
					Integer currentInternalOutletObject = 
						(Integer)stopValues.get(strings[70] + key1);
	
					int currentInternalOutlet1 = currentInternalOutletObject.intValue();
					if(currentInternalOutlet1 == powerDeviceNumber) 	// found it! 
					{
						statusAsObject = stopValues.get(strings[44] + key1);
						break;
					}
				}
			}

			// convert object to DSView code
			String outletAsString = TypeConversion.asString(statusAsObject, "");
			// Comparisons ignore case, so the device may report the status text in any letter
			// case.
			if(outletAsString.equalsIgnoreCase(strings[45]))
			{
				outletStatus = 3;
			}
			else if(outletAsString.equalsIgnoreCase(strings[67]))
			{
				outletStatus = 2;
			}
			else if(outletAsString.equalsIgnoreCase(strings[69]))
			{
				outletStatus = 1;
			}
			else if(outletAsString.equalsIgnoreCase(strings[42]))
			{
				outletStatus = 4;
			}
			else
			{
				// error, the status is unknown
				Trace.logError(strings[49], strings[59] + powerDeviceNumber + strings[48] + outletIndex);
				// A status text matching none of the four is logged and reported as 0 rather than
				// thrown, so 0 signals an unknown status to the caller.
				return 0;
			}
			
			Trace.logInfo(strings[60], strings[56] + outletStatus);
			return outletStatus;
		}
		catch(SnmpOperationException soe)
		{
			Trace.logError(strings[57], strings[40], soe);			
			throw new NmmCommunicationException(soe);
		}
		finally 
		{
			// Any exception from returning the session is swallowed so it cannot replace the
			// result or the exception already in flight; this block also runs when borrowing
			// failed and key or session is still null.
			try
			{
				AsmpConnectionPool.getInstance().returnObject(key, session);
			}
			catch (Exception ex)
			{
				// ignore
			}
		}
	}


	/**
	 * On a supported MIB version reads the single object named by a prefix plus powerDeviceIndex
	 * (index 2 gives prefix + "2") and converts it to int with 0 as the fallback; on any other
	 * version the result is always 1. Uses the session supplied by the caller, so nothing is
	 * borrowed or returned here.
	 */
	@Override
	public int getPowerDeviceNumber(ThreadAsmpSession session, int powerDeviceIndex) throws SnmpOperationException{

		Trace.logInfo(strings[72], strings[75] + powerDeviceIndex);
		
		if(isSupportedMibVersion(session))
		{
			String key = strings[73] + String.valueOf(powerDeviceIndex) + "";
				
			Trace.logInfo(strings[74], strings[71]);
	
			Object powerDeviceNumberAsObject = new AsmpMibAccess(session).get(key);
			int powerDeviceNumber = TypeConversion.asInt(powerDeviceNumberAsObject, 0);
				
			return powerDeviceNumber;
		}

		return 1;
	}


	/**
	 * Reads the raw type object for powerDeviceIndex and maps its text, ignoring case, to 1, 2, 3
	 * or 4. Any other text is logged and thrown as NmmCommunicationException; since that is not an
	 * SnmpOperationException, the catch below does not touch it and only the finally block runs.
	 */
	private int readPmdType(Unit unit, int powerDeviceIndex) throws NmmOperationException, NmmCommunicationException{

		Trace.logInfo(strings[90], strings[79] + unit.getName() + strings[80] + powerDeviceIndex);

		int pmdType = 0;
		
		ThreadAsmpSession session = null;
		AsmpKey key = null;
		try
		{
			try
			{
				Trace.logInfo(strings[86], strings[93]);
				
				key = AsmpConnPoolKeyFactory.createKey(unit);
				session = (ThreadAsmpSession)AsmpConnectionPool.getInstance().borrowObject(key);
			}
			catch(Exception e)
			{
				Trace.logError(strings[84], strings[91], e);			
				throw new NmmCommunicationException(e);
			}

			String key1 = strings[81] + String.valueOf(powerDeviceIndex) + "";
			Trace.logInfo(strings[85], strings[77]);

			Object statusAsObject = new AsmpMibAccess(session).get(key1);
			// convert object to DSView code
			String outletAsString = TypeConversion.asString(statusAsObject, "");

			if(outletAsString.equalsIgnoreCase(strings[82])) 
			{
				pmdType = 1;
			}
			else if(outletAsString.equalsIgnoreCase(strings[78]))
			{
				pmdType = 2;
			}
			else if(outletAsString.equalsIgnoreCase(strings[92]))
			{
				pmdType = 3;
			}
			else if(outletAsString.equalsIgnoreCase(strings[87]))
			{
				pmdType = 4;
			}
			else
			{
				Trace.logError(strings[83], strings[76] + unit.getName());
				// throw communications error
				throw new NmmCommunicationException();
			}
			
			return pmdType;
		}
		catch(SnmpOperationException soe)
		{
			Trace.logError(strings[89], strings[88], soe);			
			throw new NmmCommunicationException(soe);			
		}
		finally 
		{
			try
			{
				AsmpConnectionPool.getInstance().returnObject(key, session);
			}
			catch (Exception ex)
			{
				// ignore
			}
		}
	}

	/**
	 * Resolves the port power mode for a device whose raw type is 4. It reads three columns in one
	 * get, walks the rows of the mode table, picks the first row whose power column equals
	 * powerDeviceIndex, and maps that row's mode text to 1, 2 or 3.
	 */
	private int readPortPmdType(Unit unit, int powerDeviceIndex) throws NmmOperationException, NmmCommunicationException{

		Trace.logInfo(strings[115], strings[125] + unit.getName() + strings[117] + powerDeviceIndex);
		
		int pmdType = 0;

		ThreadAsmpSession session = null;
		AsmpKey key = null;
		try
		{
			try
			{
				Trace.logInfo(strings[124], strings[103]);
				
				key = AsmpConnPoolKeyFactory.createKey(unit);
				session = (ThreadAsmpSession)AsmpConnectionPool.getInstance().borrowObject(key);
			}
			catch(Exception e)
			{
				Trace.logError(strings[118], strings[114], e);			
				throw new NmmCommunicationException(e);
			}

			java.util.Set keys = new HashSet();
			keys.add(strings[111]);

			keys.add(strings[108]);
			keys.add(strings[109]);

			Trace.logInfo(strings[112], strings[121]);

			MibMap stopValues = new AsmpMibAccess(session).get(keys);

			int currentInternalPower = 0;
			Object porPowerModeAsObject = null;

			MibMap stopRetPortModeValues = (MibMap)stopValues.get(strings[113]);
		    for (Iterator iter= stopRetPortModeValues.entrySet().iterator(); iter.hasNext(); )
			{
					Map.Entry entry = (java.util.Map.Entry)iter.next();
					String instanceVar = (String)entry.getKey();

					currentInternalPower = ((Integer)stopValues.get(strings[110] + instanceVar)).intValue();

					if(currentInternalPower == powerDeviceIndex) 
					{
						porPowerModeAsObject = stopValues.get(strings[126] + instanceVar);
						break;
					}
			}
		    
		    // A scan that finds no matching row leaves the object null, and this is reported as
		    // NmmOperationException rather than as a communication failure.
		    if(porPowerModeAsObject == null)
		    {
		    	Trace.logError(strings[127], strings[119] + powerDeviceIndex);

		    	throw new NmmOperationException();
		    }

			// convert object to DSView code
			String portModeAsString = TypeConversion.asString(porPowerModeAsObject, "");

			if(portModeAsString.equalsIgnoreCase(strings[104]))
			{
				pmdType = 1;
			}
			else if(portModeAsString.equalsIgnoreCase(strings[107]))
			{
				pmdType = 2;
			}
			else if(portModeAsString.equalsIgnoreCase(strings[105]))		
			{
				pmdType = 3;
			}
			else
			{
				// throw communication/other exception
				Trace.logError(strings[116], strings[122] + portModeAsString);
				throw new NmmOperationException();
			}
			
			Trace.logInfo(strings[123], strings[120] + pmdType);
		    return pmdType;
		}
		catch(SnmpOperationException soe)
		{
			Trace.logError(strings[102], strings[106], soe);			
			throw new NmmCommunicationException(soe);
		}
		finally 
		{
			try
			{
				AsmpConnectionPool.getInstance().returnObject(key, session);
			}
			catch (Exception ex)
			{
				// ignore
			}
		}
	}

	
	/**
	 * Sets the single raw type object for powerDeviceIndex to powerConfigProtocol as an Integer.
	 * No range check is done here; setPmdType, the only caller, passes 1 or 2.
	 */
	private void writePmdType(Unit unit, int powerDeviceIndex, int powerConfigProtocol) throws NmmOperationException, NmmCommunicationException{

		Trace.logInfo(strings[5], strings[7] + unit.getName() + strings[13] + powerDeviceIndex);

		ThreadAsmpSession session = null;
		AsmpKey key = null;
		try
		{
			try
			{
				Trace.logInfo(strings[10], strings[14]);
				
				key = AsmpConnPoolKeyFactory.createKey(unit);
				session = (ThreadAsmpSession)AsmpConnectionPool.getInstance().borrowObject(key);
			}
			catch(Exception e)
			{
				Trace.logError(strings[16], strings[9], e);			
				throw new NmmCommunicationException(e);
			}
				
			// note that we use power device index here, NOT power device number 
			String serialKey = strings[8] + "" + powerDeviceIndex + "";
			// A one-entry map is still built because set takes a map of object names to values.
			Map toSet = new LinkedHashMap();
			
			toSet.put(serialKey, new Integer(powerConfigProtocol));
				
			Trace.logInfo(strings[11], strings[12]);
			new AsmpMibAccess(session).set(toSet);
		}
		catch(SnmpOperationException soe)
		{
			Trace.logError(strings[15], strings[6], soe);			
			throw new NmmCommunicationException(soe);
		}
		finally 
		{
			try
			{
				AsmpConnectionPool.getInstance().returnObject(key, session);
			}
			catch (Exception ex)
			{
				// ignore
			}
		}

	}

	/**
	 * Adds a port power mode row. It first reads a scalar whose integer value becomes the instance
	 * suffix for four columns, then writes all four in one set. For example a value of 7 writes 4,
	 * 5, powerDeviceIndex and the mode into four different column names, each ending in "7".
	 */
	private void writePortPmdMode(Unit unit, int powerDeviceIndex, int powerConfigProtocol) throws NmmOperationException, NmmCommunicationException{

		Trace.logInfo(strings[131], strings[140] + unit.getName() + strings[142] + powerDeviceIndex);

		ThreadAsmpSession session = null;
		AsmpKey key = null;
		try
		{
			try
			{
				Trace.logInfo(strings[137], strings[141]);
				
				key = AsmpConnPoolKeyFactory.createKey(unit);
				session = (ThreadAsmpSession)AsmpConnectionPool.getInstance().borrowObject(key);
			}
			catch(Exception e)
			{
				Trace.logError(strings[135], strings[128], e);			
				throw new NmmCommunicationException(e);
			}

			String maxKey = strings[146];
			Trace.logInfo(strings[133], strings[147]);

			AsmpMibAccess mibAccess = new AsmpMibAccess(session);
			Object maxAsObject = mibAccess.get(maxKey);
			int maxInt = TypeConversion.asInt(maxAsObject);
			String maxString = String.valueOf(maxInt) + "";
				
			// LinkedHashMap keeps the four entries in insertion order for set, with the mode entry
			// last.
			Map toSet = new LinkedHashMap();

			toSet.put(strings[132] + maxString, new Integer(4));
			toSet.put(strings[144] + maxString, new Integer(5));
			toSet.put(strings[129] + maxString, new Integer(powerDeviceIndex));
			
			// now the port mode
			int mode = 0;
			// Only protocols 2 and 3 are accepted, and they pass through unchanged; anything else
			// throws NmmCommunicationException after the scalar read but before any value is
			// written.
			switch(powerConfigProtocol)
			{
			case 2:
			{
				mode = 2;
				break;
			}
			case 3:
			{
				mode = 3;
				break;
			}
			default:
			{
				Trace.logError(strings[143], strings[138]);
				throw new NmmCommunicationException();
			}
			}
			
			// build the list
			toSet.put(strings[130] + maxString, new Integer(mode));
				
			Trace.logInfo(strings[134], strings[145]);
			mibAccess.set(toSet);
		}
		catch(SnmpOperationException soe)
		{
			Trace.logError(strings[139], strings[136], soe);			
			throw new NmmCommunicationException(soe);
		}
		finally 
		{
			try
			{
				AsmpConnectionPool.getInstance().returnObject(key, session);
			}
			catch (Exception ex)
			{
				// ignore
			}
		}

	}

	/**
	 * Finds the active entry for powerDeviceIndex and writes 6 into its control column. Rows are
	 * scanned in table order; a row matches when its power column equals powerDeviceIndex and its
	 * entry column is 1, and the row's index column gives the instance to write. For example a
	 * matching row whose index is 5 leads to prefix + "5" being set to 6.
	 */
	private void resetPmdEntry(Unit unit, int powerDeviceIndex) throws NmmOperationException, NmmCommunicationException{

		Trace.logInfo(strings[29], strings[30] + unit.getName() + strings[20] + powerDeviceIndex);

		ThreadAsmpSession session = null;
		AsmpKey key = null;
		try
		{
			try
			{
				Trace.logInfo(strings[33], strings[18]);
				
				key = AsmpConnPoolKeyFactory.createKey(unit);
				session = (ThreadAsmpSession)AsmpConnectionPool.getInstance().borrowObject(key);
			}
			catch(Exception e)
			{
				Trace.logError(strings[32], strings[17], e);			
				throw new NmmCommunicationException(e);
			}

			Set keys = new HashSet();
			keys.add(strings[27]);

			keys.add(strings[21]);
			keys.add(strings[25]); 	    
		
			Trace.logInfo(strings[26], strings[34]);

			AsmpMibAccess mibAccess = new AsmpMibAccess(session);
			MibMap stopValues = mibAccess.get(keys);

		    int index = 0;
		    int currentInternalPower = 0; 
		    
			MibMap stopTableValues = (MibMap)stopValues.get(strings[38]);
			
			for(Iterator k= stopTableValues.entrySet().iterator(); k.hasNext();)
			{
				Map.Entry entry = (java.util.Map.Entry)k.next();
				String key1 = (String)entry.getKey();

				currentInternalPower = ((Integer)stopValues.get(strings[31] + key1)).intValue();
	
				// A row for the right device whose entry column is not 1 is skipped, and the scan
				// continues with the next row.
				if(currentInternalPower == powerDeviceIndex) 			// found it! 
				{
					int pmdEntry = ((Integer)stopValues.get(strings[35] + key1)).intValue();

					if(pmdEntry == 1)
					{
						index = ((Integer)stopValues.get(strings[22] + key1)).intValue();
						break;
					}
				}
			}
		
			// no matching entry found
			if(index == 0)
			{
				Trace.logError(strings[37], strings[23] + powerDeviceIndex);
				throw new NmmOperationException();
			}
			
			String key1 = String.valueOf(index) + "";
			Map toSet = new LinkedHashMap();
			toSet.put(strings[24] + key1, new Integer(6));
			
			Trace.logInfo(strings[28], strings[39]);
			// The write reuses the session and mibAccess from the read, so both happen within one
			// borrow.
			mibAccess.set(toSet);		
		}
		catch(SnmpOperationException soe)
		{
			Trace.logError(strings[19], strings[36], soe);			
			throw new NmmCommunicationException(soe);
		}
		finally 
		{
			try
			{
				AsmpConnectionPool.getInstance().returnObject(key, session);
			}
			catch (Exception ex)
			{
				// ignore
			}
		}
	}
   
    /**
     * Returns the characters of str, first XORing element 0 with a further constant when the array
     * holds fewer than two characters.
     */
    private static char[] toChars(String str) {
        char[] chars;
        chars = str.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= '\037';
        }
        return chars;
    }
    
    /**
     * XORs each character in place with one of five masks chosen by its position modulo 5, so
     * positions 0, 5 and 10 share a mask, and returns the interned string. The array passed in
     * from toChars is modified directly.
     */
    private static String decrypt(char chars[])
    {
        char ac[] = chars;
        int j = ac.length;
        for(int i = 0;i<j ;i++) {
            char c = ac[i];
            int mask;
            switch(i % 5) {
            case 0:
                mask = 77;
                break;
            case 1:
                mask = 105;
                break;
            case 2:
                mask = 57;
                break;
            case 3:
                mask = 118;
                break;
            default:
                mask = 31;
                break;
            }
            ac[i] = (char)(c ^ mask);
        }

        return (new String(ac)).intern();
    }
    
}
