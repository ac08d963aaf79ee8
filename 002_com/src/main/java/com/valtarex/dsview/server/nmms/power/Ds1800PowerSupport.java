/*
 * Reports the power state of one outlet on a power unit by reading management data over an ASMP
 * session, while the power on, off and cycle overrides here do no work. getPortPowerStatus fetches
 * three named entries in one request, walks the rows of one of them, and converts the state of the
 * row that matches the given unit and board into -1, 0, 1 or 2. The string table it uses is built
 * when the class is initialized by the three XOR helpers at the end of the class.
 */
package com.valtarex.dsview.server.nmms.power;

import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.power.PowerResult;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.asmp.AsmpMibAccess;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.MibMap;
import com.valtarex.protocols.snmp.SnmpOperationException;
import com.valtarex.protocols.snmp.TypeConversion;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Ds1800PowerSupport extends AbsPowerFeature {

	/**
	 * Built once at class load; getPortPowerStatus uses entries as requested names, a row table
	 * name, per-row column prefixes, state values to compare, a default state and log text.
	 */
	private static final String[] encodedStrings = { xorToString(toXoredChars("")),
		xorToString(toXoredChars("")),
		xorToString(toXoredChars("")),
		xorToString(toXoredChars("")),
		xorToString(toXoredChars("")),
		xorToString(toXoredChars("")),
		xorToString(toXoredChars("")),
		xorToString(toXoredChars("")),
		xorToString(toXoredChars("")),
		xorToString(toXoredChars("")),
		xorToString(toXoredChars("")),
		xorToString(toXoredChars("")),
	};
	
	@Override
	public PowerResult powerOn(Unit unit, ConnectionPath path) throws Exception {
		return null;
	}

	@Override
	public PowerResult powerOff(Unit unit, ConnectionPath path) throws Exception {
		return null;
	}

	@Override
	public PowerResult powerCycle(Unit unit, ConnectionPath path) throws Exception {
		return null;
	}


	@Override
	public void powerOn(ConnectionPath path) throws NmmOperationException {
	}

	@Override
	public void powerOff(ConnectionPath path) throws NmmOperationException {
	}

	@Override
	public void powerCycle(ConnectionPath path) throws NmmOperationException {
	}

	@Override
	public int getPortPowerStatus(ThreadAsmpSession iSession, int unitIndex, int portIndex, int portType) throws SnmpOperationException {
		// Return codes of getPortPowerStatus: -1 for an unsupported port type, 0 off, 1 on, 2
		// locked.
		final int PORT_POWER_UNDEF = -1;
		final int PORT_POWER_OFF = 0;
		final int PORT_POWER_ON = 1;
		final int PORT_POWER_LOCKED = 2;
		int iPortPowerStatus = -1;
		
		Set<String> iMibsList = null;

		// Only port type 1 is queried; any other type is logged with the type appended and yields
		// -1.
		switch (portType) {
		case 1:
			iMibsList = new HashSet<String>();
			iMibsList.add(encodedStrings[0]);
			iMibsList.add(encodedStrings[11]);
			iMibsList.add(encodedStrings[1]);
			AsmpMibAccess dataAccess = new AsmpMibAccess(iSession);
			// A single get fetches all three requested names, so the row table and its per-row
			// columns come from the same response.
			MibMap mibMap = dataAccess.get(iMibsList);
			// The keys of this map act as row suffixes; each column value is found by appending a
			// key to a column prefix.
			Map<String,Object> iDeviceIndexMap = (Map<String,Object>) mibMap.get(encodedStrings[9]);
			if (iDeviceIndexMap != null) {
				// Every matching outlet is examined; the last match determines the status.
				for (String key : iDeviceIndexMap.keySet()) {
					try {
						int iPwrUnitIndex = TypeConversion.asInt(mibMap.get(encodedStrings[5] + key), -1);
						int iPwrOutletBoardId = TypeConversion.asInt(mibMap.get(encodedStrings[7] + key), -1);
						// A row counts only if both its unit index and board id match, e.g. for
						// unit 2 and port 5 a row with 2 and 5 sets the status while 2 and 4 is
						// skipped.
						if ((iPwrUnitIndex == unitIndex) && (iPwrOutletBoardId == portIndex)) {
							// Any state other than the two compared values, including the default
							// used when the entry is absent, is treated as off.
							String iPwrOutletState = TypeConversion.asString(mibMap.get(encodedStrings[4] + key), encodedStrings[8]);
							if (iPwrOutletState.equals(encodedStrings[2])) {
								iPortPowerStatus = PORT_POWER_ON;
							} else if (iPwrOutletState.equals(encodedStrings[6])) {
								iPortPowerStatus = PORT_POWER_LOCKED;
							} else {
								iPortPowerStatus = PORT_POWER_OFF;
							}
						}
					} catch (SnmpOperationException e) {
						throw e;
					}
				}
			} else {
				// A response without the row table reports off rather than undefined.
				iPortPowerStatus = PORT_POWER_OFF;
			}
			break;
		default:
			Trace.logInfo(encodedStrings[3], encodedStrings[10] + portType);
			iPortPowerStatus = PORT_POWER_UNDEF;
			break;
		}
		return iPortPowerStatus;
	}

	@Override
	protected int getPowerUnitIndex(UnitConnection aUnitConnection) {
		// This device family always reports power unit index 0.
		return 0;
	}
	
	// Helpers that decode the obfuscated string table.
	private static char[] toXoredChars(String s) {
		// Input shorter than two characters gets an extra XOR with 'l' on its first character
		// before the positional mask is applied.
		char[] c = s.toCharArray();
		if (c.length < 2) {
			c[0] = (char) (c[0] ^ 'l');
		}
		return c;
	}

	private static String xorToString(char[] c) {
		// Each character is XORed in place with a mask chosen by position modulo 5, e.g. position
		// 7 uses 7 % 5 = 2, giving 109.
		for (int i = 0, length = c.length; i < length; i++) {
			c[i] = (char) (c[i] ^ xorMask(i));
		}
		return new String(c).intern();
	}

	private static int xorMask(int i) {
		switch (i % 5) {
		case 0:
			return 50;
		case 1:
			return 48;
		case 2:
			return 109;
		case 3:
			return 60;
		case 4:
			return 108;
		}
		// Reached only for a negative index; the loop in xorToString passes 0 and above.
		return 0;
	}
}
