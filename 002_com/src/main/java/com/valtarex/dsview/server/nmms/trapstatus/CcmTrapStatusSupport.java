/*
 * Turns enterprise-specific SNMP traps from a unit into two kinds of results: UnitStatus objects
 * holding ConnectionStatus entries, and UnitSyncInfo objects holding a small DiscoveredUnit graph
 * for a sync job. Each of the two public dispatchers switches on the specific trap id and hands
 * the event to a per-trap method. Each per-trap method runs the varbind length check, reads int32
 * and octet-string varbinds by index, and builds its result. It returns null when the check fails
 * or a read throws IllegalArgumentException. The power-related sync traps share two helpers that
 * read the static Handler.altMode flag, and one of them also flips Handler.altToggle. A static
 * strings table, XOR-decoded when the class is initialized, supplies the log text and a property
 * key.
 */
package com.valtarex.dsview.server.nmms.trapstatus;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.nmms.discover.DiscoveredConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.nmms.status.CcmStatusSupport;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.trap.TrapEvent;
import com.valtarex.dsview.server.service.unitstatus.ConnectionStatus;
import com.valtarex.dsview.server.service.unitstatus.UnitStatus;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncInfo;
import com.valtarex.lib.debug.Trace;

import org.snmp4j.smi.OctetString;

/**
 * Class to process CCM-specific trap types.
 * 
 */
public class CcmTrapStatusSupport extends BasicTrapStatusSupport 
{
    // encoded strings
    private static final String strings[] = 
        {
           decodeString(toKeyedChars("")),
           decodeString(toKeyedChars("")),
           decodeString(toKeyedChars("")),
           decodeString(toKeyedChars(""))
        };

    /**
     * Prepares the char array that decodeString will XOR. When the array holds fewer than two
     * chars, its first char gets one extra XOR with 'B' on top of the key that decodeString
     * applies at position 0.
     */
    private static char[] toKeyedChars(String decodedString) {
        // toCharArray returns a new array, so the in-place XOR done here and in decodeString never
        // touches the source String.
        char c[] = decodedString.toCharArray();
        if (c.length < 2) {
            c[0] ^= 'B';
        }
        return c;
    }

    /**
     * Decodes in place: each char is XORed with a key chosen by its position modulo 5, cycling
     * 'L', 3, '.', 'P', 'B'. For example, the char at position 7 gives 7 % 5 = 2, so it is XORed
     * with '.'. The caller's array is overwritten.
     */
    private static String decodeString(char c[]) {
        for (int i = 0, n = c.length; i < n; i++) {
            char cp[] = c;
            int pos = i;
            char cv = cp[pos];
            // The key depends only on the index, so the same input array always yields the same
            // string.
            switch (i % 5) {
            case 0:
                cv ^= 'L';
                break;
            case 1:
                cv ^= 3;
                break;
            case 2:
                cv ^= '.';
                break;
            case 3:
                cv ^= 'P';
                break;
            default:
                cv ^= 'B';
                break;
            }
            cp[pos] = cv;
        }
        // Interning makes equal decoded strings share one instance in the JVM string pool.
        return new String(c).intern();
    }

    // ----------------------------------------------------------------------
    //  UnitStatus
    // ----------------------------------------------------------------------
    @Override
    public UnitStatus getStatusInfoFromEnterpriseTrap(final TrapEvent trapEvent) 
        throws NmmOperationException {
        // Stays null only until a branch assigns it; every branch of the switch, default included,
        // assigns a value.
        UnitStatus disEvt = null;
        // Known ids go to their own parser, which may return null. Trap 33 also has a separate
        // handler in the UnitSyncInfo dispatcher further down.
        switch (trapEvent.getSpecificTrapId()) {
            case 4:
                disEvt = getStatusInfoFromTrap4(trapEvent);
                break;
            case 5:
                disEvt = getStatusInfoFromTrap5(trapEvent);
                break;
            case 6:
                disEvt = getStatusInfoFromTrap6(trapEvent);
                break;
            case 17:
                disEvt = getStatusInfoFromTrap17(trapEvent);
                break;
            case 18:
                disEvt = getStatusInfoFromTrap18(trapEvent);
                break;
            case 29:
                disEvt = getStatusInfoFromTrap29(trapEvent);
                break;
            case 30:
                disEvt = getStatusInfoFromTrap30(trapEvent);
                break;
            case 33:
                disEvt = getStatusInfoFromTrap33(trapEvent);
                break;
            case 54:
                disEvt = getStatusInfoFromTrap54(trapEvent);
                break;
            case 55:
                disEvt = getStatusInfoFromTrap55(trapEvent);
                break;
            case 56:
                disEvt = getStatusInfoFromTrap56(trapEvent);
                break;
            default:
                // An unknown trap id still produces a UnitStatus for the unit, built with the same
                // arguments the parsers use but with no ConnectionStatus added, rather than null.
                disEvt = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
        }
        return disEvt;
    }

    //-----------------------------------------------------------------------------------------
    //  Trap 4 - connection status with session details
    //-----------------------------------------------------------------------------------------
    public UnitStatus getStatusInfoFromTrap4(final TrapEvent trapEvent) {
        // Varbind layout used here: index 0 is an octet string, index 1 an int32, index 2 an octet
        // string. The local names do not match what is read; the reads below show the real use.
        final int _params = 3;
        final int slot = 0;
        final int port = 1;
        final int user = 2;
        // The catch only rethrows, so an IllegalArgumentException from the length check reaches
        // the caller. A failed length check returns null, and so does a failed read further down.
        try {
            if (!trapEvent.isVarBindLengthValid(_params)) {
                return null;
            }
        } catch (IllegalArgumentException ia) {
            throw ia;
        }
        UnitStatus disEvt;
        int dest = 0;
        String userName = "";
        String destId = "";
        try {
            // The int32 at index 1 becomes the first ConnectionStatus argument. The octet strings
            // at indices 0 and 2 become the first two session-detail arguments, in that order.
            dest = trapEvent.getSnmpInt32VarBindValue(port);
            userName = trapEvent.getSnmpOctetStringVarBindValue(slot).toString();
            destId = trapEvent.getSnmpOctetStringVarBindValue(user).toString();
        } catch (IllegalArgumentException ia) {
            return null;
        }
        disEvt = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
        // Differs from trap 5 only in this last constructor argument (2 here, 1 there) and in the
        // boolean passed to setSessionDetails (false here, true there).
        final ConnectionStatus connEvt = new ConnectionStatus(dest, 0, 1, 1, 2);
        connEvt.setSessionDetails(userName, destId, null, false, 0);
        disEvt.addConnectionStatus(connEvt);
        return disEvt;
    }

    //-----------------------------------------------------------------------------------------
    //  Trap 5 - connection status with session details
    //-----------------------------------------------------------------------------------------
    public UnitStatus getStatusInfoFromTrap5(final TrapEvent trapEvent) {
        // Same varbind layout and reads as trap 4. Only the constructor's last argument and the
        // session-detail flag differ.
        final int _params = 3;
        final int slot = 0;
        final int port = 1;
        final int user = 2;
        try {
            if (!trapEvent.isVarBindLengthValid(_params)) {
                return null;
            }
        } catch (IllegalArgumentException ia) {
            throw ia;
        }
        UnitStatus disEvt;
        int dest = 0;
        String userName = "";
        String destId = "";
        try {
            dest = trapEvent.getSnmpInt32VarBindValue(port);
            userName = trapEvent.getSnmpOctetStringVarBindValue(slot).toString();
            destId = trapEvent.getSnmpOctetStringVarBindValue(user).toString();
        } catch (IllegalArgumentException ia) {
            return null;
        }
        ConnectionStatus connEvt;
        disEvt = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
        // The last argument is 1, against 2 in trap 4.
        connEvt = new ConnectionStatus(dest, 0, 1, 1, 1);
        // The flag is true here, false in trap 4. No third session-detail value is given.
        connEvt.setSessionDetails(userName, destId, null, true, 0);
        disEvt.addConnectionStatus(connEvt);
        return disEvt;
    }

    //-----------------------------------------------------------------------------------------
    //  Trap 6 - connection status with session details and user name
    //-----------------------------------------------------------------------------------------
    public UnitStatus getStatusInfoFromTrap6(final TrapEvent trapEvent) {
        // Four varbinds are expected. Indices 0, 1 and 3 are octet strings and index 2 is the
        // int32 used as the first ConnectionStatus argument.
        final int _params = 4;
        final int ccmName = 0;
        final int user = 1;
        final int port = 2;
    	final int _name = 3;
        try {
            if (!trapEvent.isVarBindLengthValid(_params)) {
                return null;
            }
        } catch (IllegalArgumentException ia) {
            throw ia;
        }
        UnitStatus disEvt;
        int dest = 0;
        String userName = "";
        String destId = "";
    	String name = "";
        try {
            // Index 3 is read last, so any of the earlier reads failing already makes the result
            // null.
            dest = trapEvent.getSnmpInt32VarBindValue(port);
            userName = trapEvent.getSnmpOctetStringVarBindValue(ccmName).toString();
            destId = trapEvent.getSnmpOctetStringVarBindValue(user).toString();
    		name = trapEvent.getSnmpOctetStringVarBindValue(_name).toString();
        } catch (IllegalArgumentException ia) {
            return null;
        }
        ConnectionStatus connEvt;
        disEvt = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
        connEvt = new ConnectionStatus(dest, 0, 1, 1, 1);
        // The argument order differs from traps 4 and 5: index 1 goes first, index 3 second and
        // index 0 third, with the flag set to true.
        connEvt.setSessionDetails(destId, name, userName, true, 0);
        disEvt.addConnectionStatus(connEvt);
        return disEvt;
    }

    //-----------------------------------------------------------------------------------------
    //  Trap 17 - connection status for the reported port
    //-----------------------------------------------------------------------------------------
    public UnitStatus getStatusInfoFromTrap17(final TrapEvent trapEvent) {
        // The length check uses 2, but only the int32 at index 0 is read.
        final int _params = 2;
        final int dest = 0;
        try {
            if (!trapEvent.isVarBindLengthValid(_params)) {
                return null;
            }
        } catch (IllegalArgumentException ia) {
            throw ia;
        }
        UnitStatus disEvt;
        int commStatus = 0;
        try {
            commStatus = trapEvent.getSnmpInt32VarBindValue(dest);
        } catch (IllegalArgumentException ia) {
            return null;
        }
        disEvt = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
        // Only the third constructor argument tells this apart from trap 18 (2 here, 3 there). The
        // remaining arguments are fixed zeros.
        disEvt.addConnectionStatus(new ConnectionStatus(commStatus, 0, 2, 0, 0));
        return disEvt;
    }

    //-----------------------------------------------------------------------------------------
    //  Trap 18 - connection status for the reported port
    //-----------------------------------------------------------------------------------------
    public UnitStatus getStatusInfoFromTrap18(final TrapEvent trapEvent) {
        // Same layout as trap 17: the length check uses 2 and only index 0 is read as int32.
        final int _params = 2;
        final int slot = 0;
        try {
            if (!trapEvent.isVarBindLengthValid(_params)) {
                return null;
            }
        } catch (IllegalArgumentException ia) {
            throw ia;
        }
        UnitStatus disEvt;
        int commStatus = 0;
        try {
            commStatus = trapEvent.getSnmpInt32VarBindValue(slot);
        } catch (IllegalArgumentException ia) {
            return null;
        }
        disEvt = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
        // The third argument is 3, the only difference from trap 17.
        disEvt.addConnectionStatus(new ConnectionStatus(commStatus, 0, 3, 0, 0));
        return disEvt;
    }

    //-----------------------------------------------------------------------------------------
    //  Trap 29 - connection status for a port and connected device
    //-----------------------------------------------------------------------------------------
    public UnitStatus getStatusInfoFromTrap29(final TrapEvent trapEvent) {
        // Index 1 gives the default port and index 2 the connected device. Index 5 is read only
        // when the longer length check passes, and index 3 is never read.
        final int _params = 4;
        final int port = 1;
        final int dest = 2;
        final int targetPort = 5;
        try {
            if (!trapEvent.isVarBindLengthValid(_params)) {
                return null;
            }
        } catch (IllegalArgumentException ia) {
            throw ia;
        }
        UnitStatus disEvt;
        int commStatus = 0;
        int connDevice = 0;
        // -1 is always replaced by the index 1 read below, or the method returns null before it is
        // used.
        int tPort = -1;
        try {
            tPort = trapEvent.getSnmpInt32VarBindValue(port);
            connDevice = trapEvent.getSnmpInt32VarBindValue(dest);
        } catch (IllegalArgumentException ic) {
            return null;
        }
        // If 6 bindings are available, the sixth one gives the port
        if(trapEvent.isVarBindLengthValid(6)) {
        	try {
        		commStatus = trapEvent.getSnmpInt32VarBindValue(targetPort);
        	} catch (IllegalArgumentException ic) {
        		return null;
        	}
        }
        // Only a positive index 5 value overrides the port. With index 1 = 3 and index 5 = 7 the
        // port is 7. With index 5 = 0 or a negative value it stays 3.
        if(commStatus > 0) {
        	tPort = commStatus;
        }
        disEvt = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
        // The third argument is 2 here and 3 in trap 30. Everything else matches.
        ConnectionStatus connStat = new ConnectionStatus(tPort, connDevice, 2, 0, 0);
        disEvt.addConnectionStatus(connStat);
        return disEvt;
    }

    //-----------------------------------------------------------------------------------------
    //  Trap 30 - connection status for a port and connected device
    //-----------------------------------------------------------------------------------------
    public UnitStatus getStatusInfoFromTrap30(final TrapEvent trapEvent) {
        // Same varbind layout and override logic as trap 29.
        final int _params = 4;
        final int port = 1;
        final int dest = 2;
        final int targetPort = 5;
        try {
            if (!trapEvent.isVarBindLengthValid(_params)) {
                return null;
            }
        } catch (IllegalArgumentException ia) {
            throw ia;
        }
        UnitStatus disEvt;
        int commStatus = 0;
        int connDevice = 0;
        int tPort = -1;
        try {
            tPort = trapEvent.getSnmpInt32VarBindValue(port);
            connDevice = trapEvent.getSnmpInt32VarBindValue(dest);
        } catch (IllegalArgumentException ic) {
            return null;
        }
        // If 6 bindings are available, the sixth one gives the port
        if(trapEvent.isVarBindLengthValid(6)) {
        	try {
        		commStatus = trapEvent.getSnmpInt32VarBindValue(targetPort);
        	} catch (IllegalArgumentException ic) {
        		return null;
        	}
        }
        // A zero or negative index 5 value leaves the index 1 port unchanged.
        if(commStatus > 0) {
        	tPort = commStatus;
        }
        disEvt = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
        // The third argument is 3, the only difference from trap 29.
        ConnectionStatus connStat = new ConnectionStatus(tPort, connDevice, 3, 0, 0);
        disEvt.addConnectionStatus(connStat);
        return disEvt;
    }

    //-----------------------------------------------------------------------------------------
    //  Trap 33 - table of comm statuses VB: value
    //-----------------------------------------------------------------------------------------
    public UnitStatus getStatusInfoFromTrap33(final TrapEvent trapEvent) {
        // Expects one octet-string varbind holding a table of raw bytes.
        final int _params = 1;
        final int dest = 0;
        try {
            if (!trapEvent.isVarBindLengthValid(_params)) {
                return null;
            }
        } catch (IllegalArgumentException ia) {
            throw ia;
        }
        byte[] tableBytes = null;
        OctetString genericObj;
        try {
            genericObj = trapEvent.getSnmpOctetStringVarBindValue(dest);
        } catch (IllegalArgumentException ic) {
            return null;
        }
        try {
         	// A null value from the read yields no status at all, as a read failure does.
         	if(genericObj == null){
        		return null;
        	}
        }catch (IllegalArgumentException nf){
        	throw nf;
        }
        // The raw bytes, not their string form, are passed on. An OctetString's value is its byte
        // content.
        tableBytes = genericObj.getValue();
        UnitStatus disEvt = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
        // CcmStatusSupport.addConnectionStatusInfo is given both the new UnitStatus and the table
        // bytes. The UnitStatus is returned whatever that call adds to it.
        CcmStatusSupport.addConnectionStatusInfo(disEvt, tableBytes);
        return disEvt;
    }

    //-----------------------------------------------------------------------------------------
    //  Trap 54 - connection status with session details
    //-----------------------------------------------------------------------------------------
    public UnitStatus getStatusInfoFromTrap54(final TrapEvent trapEvent) {
        // Four varbinds: indices 0 and 1 are octet strings and index 3 is the int32 status. Index
        // 2 is not read.
        final int _params = 4;
        final int connUser = 0;
        final int destUser = 1;
        final int status = 3;
        try {
            if (!trapEvent.isVarBindLengthValid(_params)) {
                return null;
            }
        } catch (IllegalArgumentException ia) {
            throw ia;
        }
        UnitStatus disEvt;
        int commStatus = 0;
        String connectedTo = "";
        String connectedFrom = "";
        try {
            // The strings are read before the int, so a bad index 0 or 1 fails the trap before the
            // status is looked at.
            connectedFrom = trapEvent.getSnmpOctetStringVarBindValue(connUser).toString();
            connectedTo = trapEvent.getSnmpOctetStringVarBindValue(destUser).toString();
            commStatus = trapEvent.getSnmpInt32VarBindValue(status);
        } catch (IllegalArgumentException ia) {
            return null;
        }
        disEvt = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
        // The fourth argument is 4 here and in traps 55 and 56. The last argument is 2 here and 1
        // in those two.
        ConnectionStatus connEvt = new ConnectionStatus(commStatus, 0, 1,
                4, 2);
        // The flag is false, against true in traps 55 and 56.
        connEvt.setSessionDetails(connectedFrom, connectedTo, null, false, 0);
        disEvt.addConnectionStatus(connEvt);
        return disEvt;
    }

    //-----------------------------------------------------------------------------------------
    //  Trap 55 - connection status with session details
    //-----------------------------------------------------------------------------------------
    public UnitStatus getStatusInfoFromTrap55(final TrapEvent trapEvent) {
        // Same layout as trap 54. Only the ConnectionStatus last argument and the session-detail
        // flag differ.
        final int _params = 4;
        final int connUser = 0;
        final int destUser = 1;
        final int status = 3;
        try {
            if (!trapEvent.isVarBindLengthValid(_params)) {
                return null;
            }
        } catch (IllegalArgumentException ia) {
            throw ia;
        }
        UnitStatus disEvt;
        int commStatus = 0;
        String connectedTo = "";
        String connectedFrom = "";
        try {
            connectedFrom = trapEvent.getSnmpOctetStringVarBindValue(connUser).toString();
            connectedTo = trapEvent.getSnmpOctetStringVarBindValue(destUser).toString();
            commStatus = trapEvent.getSnmpInt32VarBindValue(status);
        } catch (IllegalArgumentException ia) {
            return null;
        }
        disEvt = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
        // The last argument is 1, against 2 in trap 54.
        ConnectionStatus connEvt = new ConnectionStatus(commStatus, 0, 1,
                4, 1);
        // The flag is true; index 0 goes first and index 1 second.
        connEvt.setSessionDetails(connectedFrom, connectedTo, null, true, 0);
        disEvt.addConnectionStatus(connEvt);
        return disEvt;
    }

    //-----------------------------------------------------------------------------------------
    //  Trap 56 - connection status with session details and user name
    //-----------------------------------------------------------------------------------------
    public UnitStatus getStatusInfoFromTrap56(final TrapEvent trapEvent) {
        // Five varbinds: octet strings at indices 0, 1 and 2, and the int32 status at index 4.
        // Index 3 is not read.
        final int _params = 5;
        final int connUser = 0;
        final int destUser = 1;
        final int status = 4;
        final int uName = 2;
        try {
            if (!trapEvent.isVarBindLengthValid(_params)) {
                return null;
            }
        } catch (IllegalArgumentException ia) {
            throw ia;
        }
        UnitStatus disEvt;
        int commStatus = 0;
        String connectedTo = "";
        String connectedFrom = "";
        String userName = "";
        try {
            connectedFrom = trapEvent.getSnmpOctetStringVarBindValue(connUser).toString();
            connectedTo = trapEvent.getSnmpOctetStringVarBindValue(destUser).toString();
            userName = trapEvent.getSnmpOctetStringVarBindValue(uName).toString();
            commStatus = trapEvent.getSnmpInt32VarBindValue(status);
        } catch (IllegalArgumentException ia) {
            return null;
        }
        disEvt = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
        ConnectionStatus connEvt = new ConnectionStatus(commStatus, 0, 1,
                4, 1);
        // The order is rotated compared with trap 55: index 1 goes first, index 2 second and index
        // 0 third.
        connEvt.setSessionDetails(connectedTo, userName, connectedFrom, true, 0);
        disEvt.addConnectionStatus(connEvt);
        return disEvt;
    }


    // ----------------------------------------------------------------------
    //  UnitSyncInfo
    // ----------------------------------------------------------------------
    /**
     * Determines and returns appropriate UnitSyncInfo for a given ENTERPRISE_SPECIFIC type of TrapEvent object. 
     * 
     * @param trapEvent - the TrapEvent object to be processed.
     * 
     * @return <code>UnitSyncInfo</code> if known Unit event type based on traps.<br> 
     *         <code>null</code> if not known or UnitSyncInfo not applicable
     */
    @Override
    public UnitSyncInfo getUnitSyncInfoFromEnterpriseTrap(final TrapEvent trapEvent) {
        // Stays null for trap ids with no case, so unknown traps yield no sync info. The status
        // dispatcher returns an empty UnitStatus for them instead.
        UnitSyncInfo unitInfo = null;
        // Logs every trap, known or not, before dispatch. strings[1] is the first argument and
        // strings[3] and strings[2] frame the agent host address and trap id. The trailing "" adds
        // nothing to a value that is already a String.
        Trace.logInfo(strings[1], strings[3] + trapEvent.getAgentHostAddress() 
                                  + strings[2] + trapEvent.getSpecificTrapId() + "");
        // The id is read again here, so a TrapEvent returning different ids on each call could log
        // one id and dispatch another.
        switch (trapEvent.getSpecificTrapId()) {
        	case 16: 
        	    unitInfo = getUnitSyncInfoFromTrap16(trapEvent);
        	    break;
        	case 20: 
        	    unitInfo = getUnitSyncInfoFromTrap20(trapEvent);
        	    break;
        	case 33: 
        	    unitInfo = getUnitSyncInfoFromTrap33(trapEvent);
        	    break;
        	case 59: 
        	    unitInfo = getUnitSyncInfoFromTrap59(trapEvent);
        	    break;    
        	case 60: 
        	   unitInfo = getUnitSyncInfoFromTrap60(trapEvent);        
        	   break;
        	case 61: 
        	   unitInfo = getUnitSyncInfoFromTrap61(trapEvent);        
        	   break;
        	case 62: 
        	   unitInfo = getUnitSyncInfoFromTrap62(trapEvent);        
        	   break;
        	case 63: 
        	   unitInfo = getUnitSyncInfoFromTrap63(trapEvent);        
        	   break;
        	case 64: 
        	    unitInfo = getUnitSyncInfoFromTrap64(trapEvent);        
        	    break;
        	case 67: 
        	   unitInfo = getUnitSyncInfoFromTrap67(trapEvent);        
        	   break;
	      // No default assignment, so unitInfo keeps its initial null.
	      default: // do nothing
        }
      return unitInfo;
   }
    
   //-----------------------------------------------------------------------------------------
   //  Trap 16 - power control connection from slot, version and port bindings
   //-----------------------------------------------------------------------------------------
   protected UnitSyncInfo getUnitSyncInfoFromTrap16(final TrapEvent trapEvent) {
       // Four varbinds are expected. Index 0 is not read, and the int32 values at indices 1, 2 and
       // 3 are passed to createPwrCtrlConnection.
       final int _params = 4;
	   final int cmSlot = 1;
	   final int version = 2;
	   final int cPort = 3;
       try{
           if(!trapEvent.isVarBindLengthValid(_params)){
               return null;
           }
       } catch (IllegalArgumentException ia){
           throw ia;
       }
	   UnitSyncInfo syncJob;
	   // The -1 starting values are never used: either all three reads succeed or the method
	   // returns null.
	   int slotId = -1;
	   int backupVersion = -1;
	   int backupPort = -1;
	
	   try{
	       slotId = trapEvent.getSnmpInt32VarBindValue(cmSlot);
	       backupVersion = trapEvent.getSnmpInt32VarBindValue(version);
	       backupPort = trapEvent.getSnmpInt32VarBindValue(cPort);     
	   } catch(IllegalArgumentException ic){
	       return null;
	   }
	
	   // Build the discovered unit and its connection
	   DiscoveredUnit targetUnit = new DiscoveredUnit(trapEvent.getUnit().getName(), 1);
       // The empty name means the power unit the helper creates is unnamed. Index 3 becomes its
       // access port. The connection type is 4 when index 3 equals index 1 and 11 otherwise, and
       // it is always 4 in alt mode.
       createPwrCtrlConnection(targetUnit, "", slotId, backupVersion, backupPort);   
       // The second argument is 2 here and in traps 20, 62, 63 and 64. Traps 59, 60, 61 and 67
       // pass 1; those set a name hint instead of a topology hint.
       syncJob = new UnitSyncInfo(trapEvent.getUnit().getOid(), 2, 1, targetUnit, false);
       // Hint 5 is the only difference from trap 20, which uses 6.
       syncJob.setTopologyHint(5);

	   return syncJob;
   }

    //-----------------------------------------------------------------------------------------
    //  Trap 20 - power control connection from slot, version and port bindings
    //-----------------------------------------------------------------------------------------
    protected UnitSyncInfo getUnitSyncInfoFromTrap20(final TrapEvent trapEvent) {
        // Identical to trap 16 except for the topology hint.
        final int _params = 4;
        final int cmSlot = 1;
        final int version = 2;
        final int cPort = 3;
        try{
            if(!trapEvent.isVarBindLengthValid(_params)){
                return null;
            }
        } catch (IllegalArgumentException ia){
            throw ia;
        }
        UnitSyncInfo syncJob;
        int slotId = -1;
        int backupVersion = -1;
        int backupPort = -1;
        try {
            slotId = trapEvent.getSnmpInt32VarBindValue(cmSlot);
            backupVersion = trapEvent.getSnmpInt32VarBindValue(version);
            backupPort = trapEvent.getSnmpInt32VarBindValue(cPort);
        } catch (IllegalArgumentException ic) {
            return null;
        }
        
        // Build the discovered unit and its connection
        DiscoveredUnit targetUnit = new DiscoveredUnit(trapEvent.getUnit().getName(), 1);
        // The helper gives type 4 when index 3 equals index 1 and 11 otherwise, or 4 in alt mode.
        createPwrCtrlConnection(targetUnit, "", slotId, backupVersion, backupPort);   
        syncJob = new UnitSyncInfo(trapEvent.getUnit().getOid(), 2, 1, targetUnit, false);
        // Trap 16 sets 5 instead.
        syncJob.setTopologyHint(6);
        return syncJob;
    }

    //-----------------------------------------------------------------------------------------
    //  Trap 33 - table of comm statuses VB: value
    //-----------------------------------------------------------------------------------------
    protected UnitSyncInfo getUnitSyncInfoFromTrap33(final TrapEvent trapEvent) {
		// Reads no varbinds and runs no length check, so this never returns null. The second
		// argument is 7 and no discovered unit is attached.
		return new UnitSyncInfo(trapEvent.getUnit().getOid(), 7, 1, null, false);
    }
    
    //-----------------------------------------------------------------------------------------
    //  Trap 59 - device type and version bindings give a connected device
    //-----------------------------------------------------------------------------------------
    protected UnitSyncInfo getUnitSyncInfoFromTrap59(final TrapEvent trapEvent) {

	    // Three varbinds: index 1 is an octet string naming the connected unit and index 2 is an
	    // int32 used as the slot number. Index 0 is not read.
	    final int _params = 3;
	    final int stnSlot = 0;
	    final int deviceType = 1;
	    final int version = 2;
	    try {
	        if (!trapEvent.isVarBindLengthValid(_params)) {
	            return null;
	        }
	    } catch (IllegalArgumentException ia) {
	        throw ia;
	    }
	    UnitSyncInfo syncJob;
	    String slotType = "";
	    int versionId = -1;
	    try {
	        slotType = trapEvent.getSnmpOctetStringVarBindValue(deviceType).toString();
	        versionId = trapEvent.getSnmpInt32VarBindValue(version);
	    } catch (IllegalArgumentException ic) {
	        return null;
	    }
	    // Build the discovered unit and its connection
	    DiscoveredUnit targetUnit = new DiscoveredUnit(trapEvent.getUnit().getName(), 1);
	    // The second unit is named after the index 1 string and built with 2 where the target unit
	    // uses 1.
	    DiscoveredUnit oobepUnit = new DiscoveredUnit(slotType, 2);
	    // The index 2 value serves as the slot number and, in string form, as both labels. For
	    // example, a value of 4 yields slot 4 with labels "4" and "4". The connection type is 2,
	    // where trap 60 uses 12.
	    targetUnit.addConnection(new DiscoveredConnection(targetUnit, versionId, ""+versionId, oobepUnit, -1, "", ""+versionId, 2,null));
	    syncJob = new UnitSyncInfo(trapEvent.getUnit().getOid(), 1, 1, targetUnit, false);
		// Name hint 3, where trap 60 uses 5.
		syncJob.setNameHint(3);
	    return syncJob;
   }    
 
    //-----------------------------------------------------------------------------------------
    //  Trap 60 - device type and slot bindings give a connected device
    //-----------------------------------------------------------------------------------------
    protected UnitSyncInfo getUnitSyncInfoFromTrap60(final TrapEvent trapEvent) {
        // Four varbinds: index 1 is an octet string naming the connected unit and index 3 is the
        // int32 slot. Indices 0 and 2 are not read.
        final int _params = 4;
        final int slot = 0;
        final int eType = 1;
        final int connSlot = 3;
        try {
            if (!trapEvent.isVarBindLengthValid(_params)) {
                return null;
            }
        } catch (IllegalArgumentException ia) {
            throw ia;
        }
        UnitSyncInfo syncJob;
        String slotType = "";
        int versionId = -1;
        try {
            slotType = trapEvent.getSnmpOctetStringVarBindValue(eType).toString();
            versionId = trapEvent.getSnmpInt32VarBindValue(connSlot);
        } catch (IllegalArgumentException ic) {
            return null;
        }
        // Build the discovered unit and its connection
        DiscoveredUnit targetUnit = new DiscoveredUnit(trapEvent.getUnit().getName(), 1);
        DiscoveredUnit oobepUnit = new DiscoveredUnit(slotType, 2);
        // The type is 12, the same as traps 63 and 64. Those traps use a topology hint and take
        // the unit name from index 0.
        targetUnit.addConnection(new DiscoveredConnection(targetUnit, versionId, ""+versionId, oobepUnit, -1, "", ""+versionId, 12,null));
        syncJob = new UnitSyncInfo(trapEvent.getUnit().getOid(), 1, 1, targetUnit, false);
        // The same name hint that trap 61 sets.
        syncJob.setNameHint(5);
        return syncJob;
    }
    
   
    //-----------------------------------------------------------------------------------------
    //  Trap 61 - device type and four slot bindings give a power connection
    //-----------------------------------------------------------------------------------------
    protected UnitSyncInfo getUnitSyncInfoFromTrap61(final TrapEvent trapEvent) {
	    // Seven varbinds: index 1 is an octet string and indices 3 to 6 are int32 values. Indices
	    // 0 and 2 are not read.
	    final int _params = 7;
	    final int deviceType = 1;
	    final int slot = 3;
	    final int macPart1 = 4;
	    final int macPart2 = 5;
	    final int macPart3 = 6;
	
	    try{
	        if(!trapEvent.isVarBindLengthValid(_params)){
	            return null;
	        }
	    } catch (IllegalArgumentException ia){
	        throw ia;
	    }
	    UnitSyncInfo syncJob;
	    String oobepType = "";
	    int connSlot = -1;
	    int macAddr1 = -1;
	    int macAddr2 = -1;
	    int macAddr3 = -1;
	    try{
	        // All five reads must succeed, or the trap yields null before any unit is built.
	        oobepType = trapEvent.getSnmpOctetStringVarBindValue(deviceType).toString();
	        connSlot = trapEvent.getSnmpInt32VarBindValue(slot);
	        macAddr1 = trapEvent.getSnmpInt32VarBindValue(macPart1);
	        macAddr2 = trapEvent.getSnmpInt32VarBindValue(macPart2);
	        macAddr3 = trapEvent.getSnmpInt32VarBindValue(macPart3);
	    } catch(IllegalArgumentException ic){
	        return null;
	    }
	    // Build the discovered unit and its connection
	    DiscoveredUnit targetUnit = new DiscoveredUnit(trapEvent.getUnit().getName(), 1);
	    // The mapping is index 3 to connSlot, index 4 to accessSlot, index 5 to macAddr1, index 6
	    // to macAddr2 and index 1 to the unit name. The helper builds a power-control link first
	    // and then a second link hanging off it.
	    createPowerConnection(targetUnit, connSlot, macAddr1, macAddr2, macAddr3, oobepType);
	    syncJob = new UnitSyncInfo(trapEvent.getUnit().getOid(), 1, 1, targetUnit, false);
	    syncJob.setNameHint(5);
	
	    return syncJob;
   }

   //-----------------------------------------------------------------------------------------
   //  Trap 62 - the status binding picks the connection type for the slot binding
   //-----------------------------------------------------------------------------------------
   protected UnitSyncInfo getUnitSyncInfoFromTrap62(final TrapEvent trapEvent) {
       // The static flag is read once on entry. A change during the call does not affect this
       // trap.
       boolean altMode = Handler.altMode;
       final int _params = 3;
	   final int epStatus = 0;
	   final int stnClientPort = 1;
	   final int stnDeviceSlot = 2;
       try {
           if (!trapEvent.isVarBindLengthValid(_params)) {
               return null;
           }
       } catch (IllegalArgumentException ia) {
           throw ia;
       }
	   UnitSyncInfo syncJob;

	   int epClientPort = -1;
	   int epStnSlot = -1;
	   try {
	       // The value at index 0 is discarded, but the read still makes a malformed index 0
	       // return null.
	       trapEvent.getSnmpInt32VarBindValue(epStatus);
	       epClientPort = trapEvent.getSnmpInt32VarBindValue(stnClientPort);
	       epStnSlot = trapEvent.getSnmpInt32VarBindValue(stnDeviceSlot);     
	   } catch(IllegalArgumentException ic) {
	       return null;
	   }
		
	   // Build the discovered unit and its connection
	   DiscoveredUnit targetUnit = new DiscoveredUnit(trapEvent.getUnit().getName(), 1);
	   int connect;
	   // In the alternate mode the trap yields no sync info
	   if (altMode) {
		   return null;
	   }
	   // The index 1 value picks the connection type: 1 gives 2, 2 gives 4, 3 gives 10 and 4 gives
	   // 11. Any other value, 0 or negatives included, yields null.
	   if (epClientPort == 1) {
		   connect = 2;
	   } else if (epClientPort == 2) {
		   connect = 4;
	   } else if (epClientPort == 3) {
		   connect = 10;
	   } else if (epClientPort == 4) {
		   connect = 11;
	   } else {
		   return null;
	   }
	   // The far unit is null, so only the slot is recorded. With index 1 = 3 and index 2 = 8 the
	   // result is a type 10 connection at slot 8 labelled "8".
	   targetUnit.addConnection(new DiscoveredConnection(targetUnit, epStnSlot, ""+epStnSlot, null, -1, "", ""+epStnSlot, connect,null));
	   syncJob = new UnitSyncInfo(trapEvent.getUnit().getOid(), 2, 1, targetUnit, false);
	   // Topology hint 7 is used only by this trap.
	   syncJob.setTopologyHint(7);

	   return syncJob;
   }
   
   //-----------------------------------------------------------------------------------------
   //  Trap 63 - device type and slot bindings give a connected device
   //-----------------------------------------------------------------------------------------
   protected UnitSyncInfo getUnitSyncInfoFromTrap63(final TrapEvent trapEvent) {
       // Four varbinds: index 0 is an octet string naming the connected unit and index 3 is the
       // int32 slot. Indices 1 and 2 are not read.
       final int _params = 4;
	   final int stnSlot = 0;
	   final int connSlot = 3;
       try {
           if (!trapEvent.isVarBindLengthValid(_params)) {
               return null;
           }
       } catch (IllegalArgumentException ia) {
           throw ia;
       }
	   UnitSyncInfo syncJob;
	   String slotType = "";
	   int oobepSlot = -1;
	   try {
	       slotType = trapEvent.getSnmpOctetStringVarBindValue(stnSlot).toString();
	       oobepSlot = trapEvent.getSnmpInt32VarBindValue(connSlot);
	   } catch (IllegalArgumentException ic) {
	       return null;
	   }
		
	   // Build the discovered unit and its connection
	   DiscoveredUnit targetUnit = new DiscoveredUnit(trapEvent.getUnit().getName(), 1);
	   DiscoveredUnit oobepUnit = new DiscoveredUnit(slotType, 2);
	   // The slot value doubles as both string labels, with type 12, as in traps 60 and 64.
	   targetUnit.addConnection(new DiscoveredConnection(targetUnit, oobepSlot, ""+oobepSlot, oobepUnit, -1, "", ""+oobepSlot, 12,null));
	   syncJob = new UnitSyncInfo(trapEvent.getUnit().getOid(), 2, 1, targetUnit, false);
	   // Hint 1; trap 64 is the same except for hint 2.
	   syncJob.setTopologyHint(1);
	   
	   return syncJob;
   }
   
   //-----------------------------------------------------------------------------------------
   //  Trap 64 - device type and slot bindings give a connected device
   //-----------------------------------------------------------------------------------------
   protected UnitSyncInfo getUnitSyncInfoFromTrap64(final TrapEvent trapEvent) {
       // Same layout and construction as trap 63. Only the topology hint differs.
       final int _params = 4;
       final int stnSlot = 0;
       final int connSlot = 3;
       try {
	        if (!trapEvent.isVarBindLengthValid(_params)) {
	            return null;
	        }
	    } catch (IllegalArgumentException ia) {
	        throw ia;
	    }
	    UnitSyncInfo syncJob;
	    String slotType = "";
	    int oobepSlot = -1;
	    try {
	        slotType = trapEvent.getSnmpOctetStringVarBindValue(stnSlot).toString();
	        oobepSlot = trapEvent.getSnmpInt32VarBindValue(connSlot);
	    } catch (IllegalArgumentException ic) {
	        return null;
	    } 
	    // Build the discovered unit and its connection
	    DiscoveredUnit targetUnit = new DiscoveredUnit(trapEvent.getUnit().getName(), 1);
	    DiscoveredUnit oobepUnit = new DiscoveredUnit(slotType, 2);
	    // The type is 12, as in trap 63.
	    targetUnit.addConnection(new DiscoveredConnection(targetUnit, oobepSlot, ""+oobepSlot, oobepUnit, -1, "", ""+oobepSlot, 12,null));
	    syncJob = new UnitSyncInfo(trapEvent.getUnit().getOid(), 2, 1, targetUnit, false);
	    // Hint 2, where trap 63 sets 1.
	    syncJob.setTopologyHint(2);
	    return syncJob;
   }


   //-----------------------------------------------------------------------------------------
   //  Trap 67 - device type and three slot bindings give a power control connection
   //-----------------------------------------------------------------------------------------
   protected UnitSyncInfo getUnitSyncInfoFromTrap67(final TrapEvent trapEvent) {
	    // Six varbinds: index 1 is an octet string and indices 3, 4 and 5 are int32 values.
	    // Indices 0 and 2 are not read.
	    final int _params = 6;
	    final int deviceType = 1;
	    final int slot = 3;
	    final int serialSlot = 4;
	    final int macPart = 5;
	
	    try{
	        if(!trapEvent.isVarBindLengthValid(_params)){
	            return null;
	        }
	    } catch (IllegalArgumentException ia){
	        throw ia;
	    }
	    UnitSyncInfo syncJob;
	    String oobepType = "";
	    int connSlot = -1;
	    int accessSlot = -1;
	    int macAddr1 = -1;
	
	    try{
	        // Any failed read drops the whole trap with a null result.
	        oobepType = trapEvent.getSnmpOctetStringVarBindValue(deviceType).toString();
           connSlot = trapEvent.getSnmpInt32VarBindValue(slot);
           accessSlot = trapEvent.getSnmpInt32VarBindValue(serialSlot);
           macAddr1 = trapEvent.getSnmpInt32VarBindValue(macPart);
	    } catch(IllegalArgumentException ic){
	        return null;
	    }
	
	    // Build the discovered unit and its connection
	    DiscoveredUnit targetUnit = new DiscoveredUnit(trapEvent.getUnit().getName(), 1);
	    // Unlike traps 16 and 20, the power unit is named after index 1. The connection type is 4
	    // when index 5 equals index 3 and 11 otherwise, and always 4 in alt mode.
	    createPwrCtrlConnection(targetUnit, oobepType, connSlot, accessSlot, macAddr1);
	    syncJob = new UnitSyncInfo(trapEvent.getUnit().getOid(), 1, 1, targetUnit, false);
	    // Name hint 4 is set only by this trap.
	    syncJob.setNameHint(4);
	
	    return syncJob;
   }
   
   //-----------------------------------------------------------
   // private supports
   //-----------------------------------------------------------
   
   // Target Create power connection
   protected void createPwrCtrlConnection(DiscoveredUnit targetUnit, String powerUnitName, int connSlot, int accessSlot, int macAddr1){
      // Reads the shared static flag once. In alt mode the connection type is forced to 4.
      boolean altMode = Handler.altMode;
	  // The power unit is built with 3, where the sync parsers use 1 for the target unit and 2 for
	  // connected units.
	  DiscoveredUnit powerUnit = new DiscoveredUnit(powerUnitName, 3);
	  // Sets the property keyed by strings[0] on each power unit built here.
	  powerUnit.setProperty(strings[0], "");
	  // The access port label is the string form of macAddr1.
	  String accessPort = macAddr1+"";
	  // Matching values give 4 and differing values give 11. For example, connSlot 2 and macAddr1
	  // 2 give 4, while connSlot 2 and macAddr1 5 give 11.
	  int connect = macAddr1 == connSlot ? 4 : 11;
      // Alt mode overrides the comparison, so 11 is never produced in that mode.
      if(altMode){
	     connect = 4;
	  }   
	  // Adds the link from connSlot on the target to the power unit, using the access port label.
	  // createPowerConnection later looks this link up by slot and type.
	  targetUnit.addConnection(new DiscoveredConnection(targetUnit, connSlot, ""+connSlot, powerUnit, -1, "", accessPort, connect,null));
	  return;
   }

   //-----------------------------------------------------------
   // Adds a power control connection to the target unit, then
   // a connection from its target side unit to the named unit
   //-----------------------------------------------------------
   protected void createPowerConnection(final DiscoveredUnit targetUnit, int connSlot, int accessSlot, int macAddr1, int macAddr2, String powerTypeId) {
      // Read before the helper runs, so the flag value seen here decides the toggle below.
      boolean altMode = Handler.altMode;
      // Adds exactly one connection to the target unit, with type 4 or 11 depending on macAddr1,
      // connSlot and alt mode.
      createPwrCtrlConnection(targetUnit, "", connSlot, accessSlot, macAddr1);
      // The unit on the far end of the second link is named powerTypeId and built with 2.
      DiscoveredUnit oobepUnit = new DiscoveredUnit(powerTypeId, 2);
      // Looks up the connection just added by slot and type. It tries 4 first and then 11, the
      // only two types createPwrCtrlConnection can give.
      DiscoveredConnection connTarget = targetUnit.findConnection(connSlot, 4);
      if(connTarget == null){
          connTarget = targetUnit.findConnection(connSlot, 11);
      }
      // The second link starts from the target-side unit of the first connection and uses macAddr2
      // as both slot and labels, with type 3.
      DiscoveredConnection powerConn = new DiscoveredConnection(connTarget.getTargetSideUnit(), macAddr2, ""+macAddr2, oobepUnit, -1, "", ""+macAddr2, 3,null);
	  try{
          connTarget.getTargetSideUnit().addConnection(powerConn);
          // In alt mode each successful call flips the shared static toggle, so the toggle's value
          // depends on how many such calls have run.
          if(altMode){
             Handler.altToggle = !Handler.altToggle;
          }
      } catch(IllegalArgumentException ia) {
          throw ia;
      }
      return;
   }
}
