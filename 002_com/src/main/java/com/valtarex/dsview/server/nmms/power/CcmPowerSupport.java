/*
 * Implements power control and port power-status reads for one kind of connected power unit, on
 * top of AbsPowerFeature. The on, off and cycle requests each pass a pair of STRINGS entries to
 * the inherited setPowerState. Port status is read in one ASMP MIB get for two names suffixed with
 * the unit index. getPowerUnitIndex turns a connection id into that index for connection types 4
 * and 11. The variants that take a Unit return null.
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

import java.util.HashSet;
import java.util.Set;

public class CcmPowerSupport extends AbsPowerFeature {
    /**
     * Built at class load through toXoredChars and then xorToString; entries are read by fixed
     * index, so their order matters.
     */
    private static final String[] STRINGS = {xorToString(toXoredChars("")),
        xorToString(toXoredChars("")), xorToString(toXoredChars("")),
        xorToString(toXoredChars("")), xorToString(toXoredChars("")),
        xorToString(toXoredChars("")), xorToString(toXoredChars("")),
        xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")),
        xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars(""))};

    public CcmPowerSupport() {
        super();
    }

    public void powerOn(ConnectionPath pathSpec) throws NmmOperationException {
		setPowerState(pathSpec, STRINGS[8], STRINGS[9]);
    }

    public void powerOff(ConnectionPath pathSpec) throws NmmOperationException {
		setPowerState(pathSpec, STRINGS[11], STRINGS[10]);
    }

    public void powerCycle(ConnectionPath pathSpec)
        throws NmmOperationException {
		setPowerState(pathSpec, STRINGS[12], STRINGS[13]);
	}

	/**
	 * Sends both MIB names, each suffixed with the unit index, in a single get request. Returns -1
	 * when the value read under one key equals a fixed table entry; otherwise the number under
	 * another key is tested. For example, a port status of 0x40001 gives 1, and 0x1 gives 2.
	 */
	public int getPortPowerStatus(ThreadAsmpSession session, int unitIndex,
									 int port, int subPort)
		throws SnmpOperationException {
		int status = -1;
        Set mibs = new HashSet();
		mibs.add(STRINGS[3] + unitIndex + "");
		mibs.add(STRINGS[0] + unitIndex + "");

		AsmpMibAccess mibAccess = new AsmpMibAccess(session);
		MibMap mibMap = mibAccess.get(mibs);

		if (!STRINGS[2].equals(mibMap.get(STRINGS[4] + unitIndex + ""))) {
			int portStatus =
				((Number) mibMap.get(STRINGS[1] + unitIndex + ""))
					.intValue();

			// bit 0x40000 of the port status selects state 1, otherwise state 2
			if ( (portStatus & 0x40000) != 0) {
				status = 1;
            }
            else {
				status = 2;
			}
        }
        return status;
    }

    /**
     * Returns 0 for a null connection, for any type other than 4 or 11, or for an id that does not
     * parse as an int. For example, id "7" with type 11 gives 7, while id "x7" logs a message and
     * gives 0.
     */
    protected int getPowerUnitIndex(UnitConnection connection) {
        int index = 0;

        if (connection != null) {
			String indexStr = connection.getConnectionId();

			int type = connection.getType();

			if ( (type == 4)
				|| (type == 11)) {
				try {
					index = Integer.parseInt(indexStr);
				}
				catch (NumberFormatException nfe) {
					Trace.logInfo( STRINGS[6],
								  STRINGS[5] + indexStr + STRINGS[7]);
                }
            }
        }
        return index;
    }

    /**
     * Each Unit-based power method returns null.
     */
    public PowerResult powerOn(Unit dv, ConnectionPath psc) throws Exception {
	    return null;

    }

    public PowerResult powerOff(Unit dv, ConnectionPath psc) throws Exception {
	    return null;
    }

    public PowerResult powerCycle(Unit dv, ConnectionPath psc) throws Exception {
	    return null;
    }
    
    /**
     * First decoding step for an encoded string constant.
     * @param taskString encoded text
     * @return char[]
     */
    private static char[] toXoredChars(String taskString) {
        char[] taskChars = taskString.toCharArray();
        if(taskChars.length < 2) {
            // Only input shorter than two characters is changed, by XOR-ing its first character
            // with 55.
            taskChars[0] ^= 55;
        }
        return taskChars;
    }

    /**
     * Second decoding step: applies the rotating XOR key and interns the result.
     * @param taskChars partly decoded characters
     * @return String
     */
    private static String xorToString(char[] taskChars) {
        int len =  taskChars.length;
        for(int i=0; i < len; i++) {
            // The key repeats every five characters: 66, 58, 23, 92, 55.
            taskChars[i] ^= (char)(i%5==4?55:(i%5==3?92:(i%5==2?23:(i%5==1?58:66))));
        }
        return new String(taskChars).intern();
    }
}
