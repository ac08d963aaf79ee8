/*
 * Controls and reports outlet power for another device family. The on, off, cycle, lock and unlock
 * commands differ only in the pair of string table entries they hand to the inherited
 * setPowerState. getPortPowerStatus reads a row table over an ASMP session and maps the matching
 * outlet's state to -1, 0, 1 or 2. updateStatus shifts small port ids into a range starting at
 * SPC_PORT_OFFSET before passing them on, and getPowerUnitIndex derives a unit index from a
 * connection's type, id or user port. The string table is built at class load by the XOR helpers
 * near the end of the class.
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

public class DsrPowerSupport extends AbsPowerFeature {
	
	/**
	 * Port ids below this value are raised by it in updateStatus, e.g. 7 becomes 107 while 107
	 * stays 107.
	 */
	public static final int SPC_PORT_OFFSET = 100;
	
	/**
	 * Built once at class initialization; entries serve as action argument pairs, requested names,
	 * a row table name, column prefixes, state values, an id separator and log text.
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
		xorToString(toXoredChars("")),
		xorToString(toXoredChars("")),
		xorToString(toXoredChars("")),
	};
	
	
	@Override
	public void powerOn(ConnectionPath path) throws NmmOperationException {
		// Each power action passes its own pair of table entries; the pairs are what distinguish
		// the actions.
		setPowerState(path, encodedStrings[13], encodedStrings[12]);
	}

	@Override
	public void powerOff(ConnectionPath path) throws NmmOperationException {
		setPowerState(path, encodedStrings[16], encodedStrings[17]);
	}

	@Override
	public void powerCycle(ConnectionPath path) throws NmmOperationException {
		setPowerState(path, encodedStrings[21], encodedStrings[20]);
	}
	
	@Override
	public void powerLock(ConnectionPath path) throws NmmOperationException {
		setPowerState(path, encodedStrings[18], encodedStrings[19]);
	}

	@Override
	public void powerUnlock(ConnectionPath path) throws NmmOperationException {
		setPowerState(path, encodedStrings[14], encodedStrings[15]);
	}

	@Override
	public int getPortPowerStatus(ThreadAsmpSession iSession, int unitIndex, int portIndex, int portType) throws SnmpOperationException {
		// Return codes of getPortPowerStatus: -1 unsupported port type, 0 off, 1 on, 2 locked.
		final int PORT_POWER_UNDEF = -1;
		final int PORT_POWER_OFF = 0;
		final int PORT_POWER_ON = 1;
		final int PORT_POWER_LOCKED = 2;
		int iPortPowerStatus = -1;
		
		Set<String> iMibsList = null;

		// Only port type 1 is read; other types are logged and give -1.
		switch (portType) {
		case 1:
			iMibsList = new HashSet<String>();
			iMibsList.add(encodedStrings[7]);
			iMibsList.add(encodedStrings[1]);
			iMibsList.add(encodedStrings[0]);
			AsmpMibAccess dataAccess = new AsmpMibAccess(iSession);
			// One request fetches all three names so the row table and column values come from the
			// same response.
			MibMap mibMap = dataAccess.get(iMibsList);
			Map<String,Object> iDeviceIndexMap = (Map<String,Object>) mibMap.get(encodedStrings[5]);
			if (iDeviceIndexMap != null) {
				// Every matching outlet is examined; the last match determines the status.
				for (String key : iDeviceIndexMap.keySet()) {
					try {
						int iPwrUnitIndex = TypeConversion.asInt(mibMap.get(encodedStrings[6] + key), -1);
						int iPwrOutletBoardId = TypeConversion.asInt(mibMap.get(encodedStrings[8] + key), -1);
						// For unit 1 and port 3, a row with unit 1 and board 3 sets the status; a
						// row with unit 1 and board 2 leaves it untouched.
						if ((iPwrUnitIndex == unitIndex) && (iPwrOutletBoardId == portIndex)) {
							// States other than the two compared values, including the default for
							// an absent entry, count as off.
							String iPwrOutletState = TypeConversion.asString(mibMap.get(encodedStrings[9] + key), encodedStrings[4]);
							if (iPwrOutletState.equals(encodedStrings[2])) {
								iPortPowerStatus = PORT_POWER_ON;
							} else if (iPwrOutletState.equals(encodedStrings[11])) {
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
				// A response lacking the row table reports off, not undefined.
				iPortPowerStatus = PORT_POWER_OFF;
			}
			break;
		default:
			Trace.logInfo(encodedStrings[10], encodedStrings[3] + portType);
			iPortPowerStatus = PORT_POWER_UNDEF;
			break;
		}
		return iPortPowerStatus;
	}
	
	@Override
	protected void updateStatus(long time, int portId, int port_type, int portStatus) {
		// Ids already at or above the offset are passed through unchanged, so calling this twice
		// does not shift a port id twice.
		if(portId < SPC_PORT_OFFSET) {
			portId += SPC_PORT_OFFSET; 
		}
		super.updateStatus(time, portId, port_type, portStatus);
	}
	
	@Override
	protected int getPowerUnitIndex(UnitConnection aUnitConnection) {
		// Stays 0 for a null connection, for a two-part id whose first part is not 3, and for ids
		// whose parts are not numbers.
		int powerUnitIdx = 0;

		if (aUnitConnection != null) {
			int port = 0;
			int type = 0;
			String strconnectionId = aUnitConnection.getConnectionId();
			int connectionType = aUnitConnection.getType();
			switch (connectionType) {
			// Connection types 4 and 11 carry a two-part id; the separator entry is used by split
			// as a regular expression.
			case 4:
			case 11:
				String[] parsedConnectionId = strconnectionId.split(encodedStrings[23]);
				if (parsedConnectionId.length == 2) {
					try {
						// E.g. an id splitting into "3" and "12" yields index 12, while "2" and
						// "12" leaves it at 0.
						type = Integer.parseInt(parsedConnectionId[0]);
						port = Integer.parseInt(parsedConnectionId[1]);
						if (type == 3)
							powerUnitIdx = port;
					} catch (NumberFormatException e) {
						// The unparsable id is logged between two table texts and the index
						// remains 0.
						StringBuilder strPort = new StringBuilder();
						strPort.append(encodedStrings[22]);
						strPort.append(strconnectionId);
						strPort.append(encodedStrings[24]);
						Trace.logInfo(encodedStrings[25], strPort.toString());
					}
				} else {
					// Ids that do not split into exactly two parts fall back to the user port, as
					// other connection types do.
					powerUnitIdx = aUnitConnection.getUserPort();
				}
				break;

			default:
				powerUnitIdx = aUnitConnection.getUserPort();
				break;
			}
		}
		return powerUnitIdx;
	}	
	
	// Helpers that decode the obfuscated string table.
	private static char[] toXoredChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) {
			// Input shorter than two characters has its first character XORed with 'G' before the
			// positional mask.
			c[0] = (char) (c[0] ^ 'G');
		}
		return c;
	}

	private static String xorToString(char[] c) {
		// Each character is XORed in place by a mask picked by position modulo 5, e.g. position 6
		// uses 6 % 5 = 1, giving 64.
		for (int i = 0, length = c.length; i < length; i++) {
			c[i] = (char) (c[i] ^ xorMask(i));
		}
		return new String(c).intern();
	}

	private static int xorMask(int i) {
		switch (i % 5) {
		case 0:
			return 20;
		case 1:
			return 64;
		case 2:
			return 113;
		case 3:
			return 104;
		case 4:
			return 71;
		}
		// Reached only for a negative index, which the loop in xorToString never passes.
		return 0;
	}

	@Override
	public PowerResult powerOn(Unit unit, ConnectionPath path) throws Exception {
		// These unit-based overloads return null.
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
	
}
