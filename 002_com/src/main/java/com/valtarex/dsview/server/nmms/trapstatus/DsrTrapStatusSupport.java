/*
 * Turns SNMP enterprise traps from a switch unit into two kinds of model object: UnitStatus
 * records that hold per-port connection and session state, and UnitSyncInfo records that carry a
 * small DiscoveredUnit topology. Each of the two public entry points logs the trap and then
 * switches on its specific trap id to a handler for that id. The handler checks the var-bind
 * count, reads fixed var-bind positions and builds the result. A handler returns null when the
 * list is too short or a var-bind read throws IllegalArgumentException. The topology handlers
 * share three builder helpers, and ports behind power devices are folded into one integer space
 * through SPC_PORT_OFFSET.
 */
package com.valtarex.dsview.server.nmms.trapstatus;

import com.valtarex.dsview.server.nmms.discover.DiscoveredConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.nmms.status.DsrStatusSupport;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.trap.TrapEvent;
import com.valtarex.dsview.server.service.unitstatus.ConnectionStatus;
import com.valtarex.dsview.server.service.unitstatus.UnitStatus;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncInfo;
import com.valtarex.lib.debug.Trace;

import org.snmp4j.smi.OctetString;

/**
 * Overrides both enterprise-trap entry points of BasicTrapStatusSupport. Every per-id handler is
 * protected, or public for traps 43 and 44, so a subclass can replace the handling of one trap id
 * and still reuse the dispatch switches.
 */
public class DsrTrapStatusSupport extends BasicTrapStatusSupport
{
    //offset to make power device ports unique (avoid collision with computer port index)
    public static final int SPC_PORT_OFFSET = 100;
    
    /**
     * Built once when the class loads: each literal goes through toKeyedChars and then
     * decodeString, and the results are read by fixed index as log tags, log message pieces and
     * DiscoveredUnit property keys. The array holds thirteen entries and each of indices 0 through
     * 12 is read somewhere below, so reordering or removing an entry shifts the meaning of every
     * later index.
     */
    private static final String[] obfuscatedStrings = {
        decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), 
        decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")) };
    
    /**
     * Entry point for status updates. Entry 4 of the string table is the first Trace.logInfo
     * argument, and entries 3 and 2 frame the agent host address and the trap id in the logged
     * message. Each handled id maps to exactly one handler; the trap object is passed through
     * unchanged and only the handler reads its var-binds.
     */
    @Override
    public UnitStatus getStatusInfoFromEnterpriseTrap(TrapEvent trap) throws NmmOperationException
    {
        UnitStatus unitStatus = null;

        Trace.logInfo(
            obfuscatedStrings[4], obfuscatedStrings[3] + trap.getAgentHostAddress() + obfuscatedStrings[2] +
                trap.getSpecificTrapId() + "");

        // get status info based on trap id
        switch(trap.getSpecificTrapId())
        {
            case 2:
                unitStatus = getStatusInfoFromTrap2(trap);
                break;
            case 3:
                unitStatus = getStatusInfoFromTrap3(trap);
                break;
            case 4:
                unitStatus = getStatusInfoFromTrap4(trap);
                break;
            case 5:
                unitStatus = getStatusInfoFromTrap5(trap);
                break;
            case 6:
                unitStatus = getStatusInfoFromTrap6(trap);
                break;
            case 7:
                unitStatus = getStatusInfoFromTrap7(trap);
                break;
            case 14:
                unitStatus = getStatusInfoFromTrap14(trap);
                break;
            case 43:
                unitStatus = getStatusInfoFromTrap43(trap);
                break;
            case 44:
                unitStatus = getStatusInfoFromTrap44(trap);
                break;
            case 45:
                unitStatus = getStatusInfoFromTrap45(trap);
                break;
            case 46:
                unitStatus = getStatusInfoFromTrap46(trap);
                break;
            case 47:
                unitStatus = getStatusInfoFromTrap47(trap);
                break;
            case 48:
                unitStatus = getStatusInfoFromTrap48(trap);
                break;
            case 49:
                unitStatus = getStatusInfoFromTrap49(trap);
                break;
            case 50:
                unitStatus = getStatusInfoFromTrap50(trap);
                break;
            // An id with no case still yields a non-null UnitStatus for the matched unit, built
            // with the same false and 2 arguments the handlers use, so callers get an empty status
            // instead of null.
            default:
                // return unit status with no connections
                unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
        }

        // A null result here always comes from a handler, which means the id had a case but the
        // trap carried too few var-binds or an unreadable one.
        return unitStatus;
    }

    /**
     * SpecificType 2
     * 0 SessionInstanceUuid OCTET STRING
     * 1 Username OCTET STRING
     * 2 ServerPortId INTEGER32
     * 3 UserMACAddress OCTET STRING
     * 4 PCSharingPolicyInForce INTEGER32
     * 
     * @param trap
     * @return UnitStatus
     */
    protected UnitStatus getStatusInfoFromTrap2(TrapEvent trap)
    {
        // Reads five var-binds and reports one connection. The server port id becomes the
        // ConnectionStatus port, the PC sharing policy value fills the second slot, and the
        // session UUID and username go to setSessionDetails with no device name, false and 0.
        // Traps 3, 4, 6 and 7 branch on a session type, but this trap does not, so the last
        // constructor argument is always 2.
        UnitStatus unitStatus = null;
        // PCSharing Policy ON/OFF (4th index)
        int PCSharing_Policy_Enabled = 4;

        // define the index of Var-Binds list
        int SESSION_INSTANCE_UUID = 0;
        int USERNAME = 1;
        int SERVER_PORT_ID = 2;
        int USER_MAC_ADDRESS = 3;

        // check the var-bind size
        if(!trap.isVarBindLengthValid(PCSharing_Policy_Enabled + 1))
        {
            // The highest index read is 4 (the policy value), so at least five var-binds are
            // required; a shorter trap is dropped before any read is attempted.
            return null;
        }

        // define the return objects
        String username = "";
        String clientMACAddress = "";
        String serverKey = "";
        int serverPort = 0;
        int PCShare_PolicyOn = 0;

        try
        {
            // The defaults above never reach the result. Any read that throws
            // IllegalArgumentException exits with null, so a status is built only when all five
            // reads succeed.
            serverKey = trap.getSnmpOctetStringVarBindValue(SESSION_INSTANCE_UUID).toString();
            username = trap.getSnmpOctetStringVarBindValue(USERNAME).toString();
            serverPort = trap.getSnmpInt32VarBindValue(SERVER_PORT_ID);
            clientMACAddress = trap.getSnmpOctetStringVarBindValue(USER_MAC_ADDRESS).toString();
            PCShare_PolicyOn = trap.getSnmpInt32VarBindValue(PCSharing_Policy_Enabled);
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }

        // The UnitStatus is keyed by the OID of the unit the trap was matched to, not by the agent
        // address carried in the trap.
        unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
        ConnectionStatus connectionStatus =
            new ConnectionStatus(
                serverPort, PCShare_PolicyOn, 1, clientMACAddress,
                2, 2);
        connectionStatus.setSessionDetails(serverKey, username, null, false, 0);
        unitStatus.addConnectionStatus(connectionStatus);
        return unitStatus;
    }

    /**
     * SpecificType 3
     * 
     * @param trap
     * @return UnitStatus
     */
    protected UnitStatus getStatusInfoFromTrap3(TrapEvent trap)
    {

        // define the index of Var-Binds list
        int SESSION_INSTANCE_UUID = 0;
        // Handles a six-var-bind session trap. Session mode (index 4) becomes the second
        // ConnectionStatus argument. Type of session (index 5) selects the last constructor
        // argument and is also passed to setSessionDetails with the flag true. The UUID at index 0
        // is stored as the session key.
        int USERNAME = 1;
        int SERVER_PORT_ID = 2;
        int USER_MAC_ADDRESS = 3;
        int SESSION_MODE = 4;
        int TYPE_OF_SESSION = 5;

        // check the var-bind size
        if(!trap.isVarBindLengthValid(TYPE_OF_SESSION + 1))
        {
            // The highest index read is 5, so at least six var-binds are needed.
            return null;
        }
        // define the return objects
        UnitStatus unitStatus = null;
        String username = "";
        String clientMACAddress = "";
        String sshKey = "";
        int serverPort = 0;
        int sessionType = 0;
        int typeOfSession = 0;

        try
        {
            sshKey = trap.getSnmpOctetStringVarBindValue(SESSION_INSTANCE_UUID).toString();
            username = trap.getSnmpOctetStringVarBindValue(USERNAME).toString();
            serverPort = trap.getSnmpInt32VarBindValue(SERVER_PORT_ID);
            clientMACAddress = trap.getSnmpOctetStringVarBindValue(USER_MAC_ADDRESS).toString();
            sessionType = trap.getSnmpInt32VarBindValue(SESSION_MODE);
            typeOfSession = trap.getSnmpInt32VarBindValue(TYPE_OF_SESSION);
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }

        // a positive session type marks the port as occupied
        if(typeOfSession <= 0)
        {
            // Worked case: a typeOfSession of 0 or -1 takes this branch and builds the status with
            // last argument 1, while a typeOfSession of 3 takes the else branch and builds it with
            // 2. The two branches differ only in that argument, so a change to one must be
            // mirrored in the other.
            unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
            ConnectionStatus connectionStatus =
                new ConnectionStatus(
                    serverPort, sessionType, 1, clientMACAddress,
                    2, 1);
            connectionStatus.setSessionDetails(sshKey, username, null, true, typeOfSession);
            unitStatus.addConnectionStatus(connectionStatus);
        }
        else
        {
            unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
            ConnectionStatus connectionStatus =
                new ConnectionStatus(
                    serverPort, sessionType, 1, clientMACAddress,
                    2, 2);
            connectionStatus.setSessionDetails(sshKey, username, null, true, typeOfSession);
            unitStatus.addConnectionStatus(connectionStatus);
        }
        return unitStatus;
    }

    /**
     * SpecificType 4
     * 
     * @param trap
     * @return UnitStatus
     */
    protected UnitStatus getStatusInfoFromTrap4(TrapEvent trap)
    {

        // define the index of Var-Binds list
        int DEVICE_NAME = 0;
        // Same as trap 3 but with a device name added at index 0, which moves every other field up
        // by one, so seven var-binds are required. The device name is passed as the third
        // setSessionDetails argument. Its "N/A" default never reaches the result, because a failed
        // read returns null.
        int SESSION_INSTANCE_UUID = 1;
        int USERNAME = 2;
        int SERVER_PORT_ID = 3;
        int USER_MAC_ADDRESS = 4;
        int SESSION_MODE = 5;
        int TYPE_OF_SESSION = 6;

        // check the var-bind size
        if(!trap.isVarBindLengthValid(TYPE_OF_SESSION + 1))
        {
            return null;
        }

        // define the return objects
        UnitStatus unitStatus = null;
        String username = "";
        String clientMACAddress = "";
        String sshKey = "";
        int serverPort = 0;
        int sessionType = 0;
        int typeOfSession = 0;
        String deviceName = "N/A";

        try
        {
            sshKey = trap.getSnmpOctetStringVarBindValue(SESSION_INSTANCE_UUID).toString();
            username = trap.getSnmpOctetStringVarBindValue(USERNAME).toString();
            serverPort = trap.getSnmpInt32VarBindValue(SERVER_PORT_ID);
            clientMACAddress = trap.getSnmpOctetStringVarBindValue(USER_MAC_ADDRESS).toString();
            sessionType = trap.getSnmpInt32VarBindValue(SESSION_MODE);
            typeOfSession = trap.getSnmpInt32VarBindValue(TYPE_OF_SESSION);
            deviceName = trap.getSnmpOctetStringVarBindValue(DEVICE_NAME).toString();
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }

        // a positive session type marks the port as occupied
        if(typeOfSession <= 0)
        {
            // Same threshold as trap 3: a typeOfSession at or below zero gives last argument 1,
            // and a positive one gives 2.
            unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
            ConnectionStatus connectionStatus =
                new ConnectionStatus(
                    serverPort, sessionType, 1, clientMACAddress,
                    2, 1);
            connectionStatus.setSessionDetails(sshKey, username, deviceName, true, typeOfSession);
            unitStatus.addConnectionStatus(connectionStatus);
        }
        else
        {
            unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
            ConnectionStatus connectionStatus =
                new ConnectionStatus(
                    serverPort, sessionType, 1, clientMACAddress,
                    2, 2);
            connectionStatus.setSessionDetails(sshKey, username, deviceName, true, typeOfSession);
            unitStatus.addConnectionStatus(connectionStatus);
        }

        return unitStatus;
    }

    /**
     * SpecificType 5
     * 
     * @param trap
     * @return UnitStatus
     */
    protected UnitStatus getStatusInfoFromTrap5(TrapEvent trap)
    {

        // define the index of Var-Binds list
        int SESSION_INSTANCE_UUID = 0;
        // Same layout as trap 3 without the type of session, so five var-binds are enough. There
        // is no type to test and therefore no branch: the last ConnectionStatus argument is 2 and
        // setSessionDetails gets false and 0, as in trap 2.
        int USERNAME = 1;
        int SERVER_PORT_ID = 2;
        int USER_MAC_ADDRESS = 3;
        int SESSION_MODE = 4;

        // check the var-bind size
        if(!trap.isVarBindLengthValid(SESSION_MODE + 1))
        {
            return null;
        }

        // define the return objects
        UnitStatus unitStatus = null;
        String username = "";
        String clientMACAddress = "";
        String sshKey = "";
        int serverPort = 0;
        int sessionType = 0;

        try
        {
            sshKey = trap.getSnmpOctetStringVarBindValue(SESSION_INSTANCE_UUID).toString();
            username = trap.getSnmpOctetStringVarBindValue(USERNAME).toString();
            serverPort = trap.getSnmpInt32VarBindValue(SERVER_PORT_ID);
            clientMACAddress = trap.getSnmpOctetStringVarBindValue(USER_MAC_ADDRESS).toString();
            sessionType = trap.getSnmpInt32VarBindValue(SESSION_MODE);

        }
        catch(IllegalArgumentException e)
        {
            return null;
        }

        unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
        ConnectionStatus connectionStatus =
            new ConnectionStatus(
                serverPort, sessionType, 1, clientMACAddress,
                2, 2);
        connectionStatus.setSessionDetails(sshKey, username, null, false, 0);
        unitStatus.addConnectionStatus(connectionStatus);
        return unitStatus;
    }

    /**
     * SpecificType 6
     * 
     * @param trap
     * @return UnitStatus
     */
    protected UnitStatus getStatusInfoFromTrap6(TrapEvent trap)
    {

        // define the index of Var-Binds list
        int SESSION_INSTANCE_UUID = 0;
        // Var-bind layout, length check and result are identical to trap 3: six var-binds, the
        // same indices and the same branch on typeOfSession. Only the dispatching trap id differs,
        // so the two methods must be kept in step by hand.
        int USERNAME = 1;
        int SERVER_PORT_ID = 2;
        int USER_MAC_ADDRESS = 3;
        int SESSION_MODE = 4;
        int TYPE_OF_SESSION = 5;

        // check the var-bind size
        if(!trap.isVarBindLengthValid(TYPE_OF_SESSION + 1))
        {
            return null;
        }
        // define the return objects
        UnitStatus unitStatus = null;
        String username = "";
        String clientMACAddress = "";
        String sshKey = "";
        int serverPort = 0;
        int sessionType = 0;
        int typeOfSession = 0;

        try
        {
            sshKey = trap.getSnmpOctetStringVarBindValue(SESSION_INSTANCE_UUID).toString();
            username = trap.getSnmpOctetStringVarBindValue(USERNAME).toString();
            serverPort = trap.getSnmpInt32VarBindValue(SERVER_PORT_ID);
            clientMACAddress = trap.getSnmpOctetStringVarBindValue(USER_MAC_ADDRESS).toString();
            sessionType = trap.getSnmpInt32VarBindValue(SESSION_MODE);
            typeOfSession = trap.getSnmpInt32VarBindValue(TYPE_OF_SESSION);
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }

        // a positive session type marks the port as occupied
        if(typeOfSession <= 0)
        {
            // As in trap 3, typeOfSession -1 gives last argument 1 here and typeOfSession 2 gives
            // 2 in the else branch.
            unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
            ConnectionStatus connectionStatus =
                new ConnectionStatus(
                    serverPort, sessionType, 1, clientMACAddress,
                    2, 1);
            connectionStatus.setSessionDetails(sshKey, username, null, true, typeOfSession);
            unitStatus.addConnectionStatus(connectionStatus);
        }
        else
        {
            unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
            ConnectionStatus connectionStatus =
                new ConnectionStatus(
                    serverPort, sessionType, 1, clientMACAddress,
                    2, 2);
            connectionStatus.setSessionDetails(sshKey, username, null, true, typeOfSession);
            unitStatus.addConnectionStatus(connectionStatus);
        }

        return unitStatus;
    }

    /**
     * SpecificType 7
     * 
     * @param trap
     * @return UnitStatus
     */
    protected UnitStatus getStatusInfoFromTrap7(TrapEvent trap)
    {

        // define the index of Var-Binds list
        int DEVICE_NAME = 0;
        // Same layout and result as trap 4, with the device name at index 0 and seven var-binds.
        // The reads run in a different order from trap 4, but any failure returns null, so the
        // order does not change the outcome.
        int SESSION_INSTANCE_UUID = 1;
        int USERNAME = 2;
        int SERVER_PORT_ID = 3;
        int USER_MAC_ADDRESS = 4;
        int SESSION_MODE = 5;
        int TYPE_OF_SESSION = 6;

        // check the var-bind size
        if(!trap.isVarBindLengthValid(TYPE_OF_SESSION + 1))
        {
            return null;
        }
        // define the return objects
        UnitStatus unitStatus = null;
        String username = "";
        String clientMACAddress = "";
        String sshKey = "";
        int serverPort = 0;
        int sessionType = 0;
        int typeOfSession = 0;
        String deviceName = "N/A";

        try
        {
            deviceName = trap.getSnmpOctetStringVarBindValue(DEVICE_NAME).toString();
            sshKey = trap.getSnmpOctetStringVarBindValue(SESSION_INSTANCE_UUID).toString();
            username = trap.getSnmpOctetStringVarBindValue(USERNAME).toString();
            clientMACAddress = trap.getSnmpOctetStringVarBindValue(USER_MAC_ADDRESS).toString();
            serverPort = trap.getSnmpInt32VarBindValue(SERVER_PORT_ID);
            sessionType = trap.getSnmpInt32VarBindValue(SESSION_MODE);
            typeOfSession = trap.getSnmpInt32VarBindValue(TYPE_OF_SESSION);
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }

        // a positive session type marks the port as occupied
        if(typeOfSession <= 0)
        {
            unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
            ConnectionStatus connectionStatus =
                new ConnectionStatus(
                    serverPort, sessionType, 1, clientMACAddress,
                    2, 1);
            connectionStatus.setSessionDetails(sshKey, username, deviceName, true, typeOfSession);
            unitStatus.addConnectionStatus(connectionStatus);
        }
        else
        {
            unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
            ConnectionStatus connectionStatus =
                new ConnectionStatus(
                    serverPort, sessionType, 1, clientMACAddress,
                    2, 2);
            connectionStatus.setSessionDetails(sshKey, username, deviceName, true, typeOfSession);
            unitStatus.addConnectionStatus(connectionStatus);
        }

        return unitStatus;
    }

    /**
     * SpecificType 14 OCTETSTRING
     * 
     * @param trap
     * @return UnitStatus
     */
    protected UnitStatus getStatusInfoFromTrap14(TrapEvent trap)
    {
        // check the var-bind size
        if(!trap.isVarBindLengthValid(1))
        {
            // Only var-bind 0 is needed; it holds one octet string that carries the status of
            // every port.
            return null;
        }

        // get status info
        OctetString statusBytes = null;

        try
        {
            statusBytes = trap.getSnmpOctetStringVarBindValue(0);
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }

        // A null octet string is treated like a missing var-bind and yields null, not an empty
        // status.
        if(statusBytes == null)
        {
            return null;
        }

        // This handler does no decoding of its own: the raw bytes go straight to
        // DsrStatusSupport.addConnectionStatusInfo together with the freshly created status.
        byte[] value = statusBytes.getValue();

        // create a default UnitStatus object containing all port connection status
        // information
        UnitStatus unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);

        // add connection status objects using port connection status
        DsrStatusSupport.addConnectionStatusInfo(unitStatus, value);

        return unitStatus;
    }

    /**
     * Get UnitStatus from enterprise trap 43.
     * 
     * @param trap
     * @return UnitStatus
     */
    public UnitStatus getStatusInfoFromTrap43(TrapEvent trap)
    {
        // define the index of Var-Binds list
        int PORT_ID = 1;
        // Reports one connection for a port behind a power device. The length check accepts four
        // var-binds even though index 4 is named, because index 4 is optional. When index 4 is
        // present it supplies the power device number; when it is absent, linkBrokenCheck keeps
        // the value -1. Var-binds 0 and 3 are not read.
        int LOCAL_PORT = 2;
        int LINK_BROKEN = 4;

        // check if var-bind list contains enough objects
        if(!trap.isVarBindLengthValid(4))
        {
            // Only indices 1 and 2 must exist, and a list of four covers them.
            return null;
        }

        // get the dsr port id from Var-Binds list
        // get dsr local port number from Var-Binds list
        // get power device local port number from Var-Binds list
        int portId = 0;
        int localPort = 0;
        int linkBrokenCheck = -1;
        try
        {
            portId = trap.getSnmpInt32VarBindValue(PORT_ID);
            localPort = trap.getSnmpInt32VarBindValue(LOCAL_PORT);
        }
        catch(IllegalArgumentException iae)
        {
            // just return a null.
            return null;
        }

        // Only a list of at least five var-binds has an index 4. A shorter list skips the read,
        // but an index 4 that is present and fails to read still causes a null return.
        if(trap.isVarBindLengthValid(LINK_BROKEN + 1))
        {
            try
            {
                linkBrokenCheck = trap.getSnmpInt32VarBindValue(LINK_BROKEN);
            }
            catch(IllegalArgumentException iae)
            {
                return null;
            }
        }

        // convert port into modified value if SPC
        portId = getPowerDevicePortNumber(portId, linkBrokenCheck);

        // create a new UNitStatus object
        UnitStatus unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);

        // Worked numbers: port id 3 with no fifth var-bind gives getPowerDevicePortNumber(3, -1) =
        // 103, and port id 3 with device 2 gives 203. The remapped id and the local port go into a
        // five-argument ConnectionStatus whose third argument is 2; trap 44 passes 3 in that slot.
        unitStatus.addConnectionStatus(new ConnectionStatus(
            portId, localPort, 2, 0, 0));

        return unitStatus;
    }

    /**
     * Get UnitStatus from enterprise trap 44.
     * 
     * @param trap
     * @return UnitStatus
     */
    public UnitStatus getStatusInfoFromTrap44(TrapEvent trap)
    {
        // define the index of Var-Binds list
        int PORT_ID = 1;
        // Parsing and port remapping are identical to trap 43. The only difference is that this
        // handler passes 3 instead of 2 as the third ConnectionStatus argument, so the two traps
        // report the same remapped port with different values in that slot.
        int LOCAL_PORT = 2;
        int LINK_BROKEN = 4;

        // check if var-bind list contains enough objects
        if(!trap.isVarBindLengthValid(4))
        {
            return null;
        }

        // get the dsr port id from Var-Binds list
        // get dsr local port number from Var-Binds list
        // get power device local port number from Var-Binds list

        int portId = 0;
        int localPort = 0;
        int linkBrokenCheck = -1;
        try
        {
            // get portId
            portId = trap.getSnmpInt32VarBindValue(PORT_ID);
            // get local port number

            localPort = trap.getSnmpInt32VarBindValue(LOCAL_PORT);
        }
        catch(IllegalArgumentException iae)
        {
            // just return a null.
            return null;
        }

        if(trap.isVarBindLengthValid(LINK_BROKEN + 1))
        {
            try
            {
                linkBrokenCheck = trap.getSnmpInt32VarBindValue(LINK_BROKEN);
            }
            catch(IllegalArgumentException iae)
            {
                return null;
            }
        }

        // convert port into modified value if SPC
        portId = getPowerDevicePortNumber(portId, linkBrokenCheck);

        // create a new UNitStatus object
        UnitStatus unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);

        unitStatus.addConnectionStatus(new ConnectionStatus(
            portId, localPort, 3, 0, 0));

        return unitStatus;
    }

    /**
     * SpecificType 45 OCTETSTRING sessionInstanceUUID, OCTETSTRING userName, INTEGER32 portId,
     * OCTETSTRING userMACAddr, INTEGER32 typeOfSession
     * 
     * @param trap
     * @return UnitStatus
     */

    protected UnitStatus getStatusInfoFromTrap45(TrapEvent trap)
    {
        // define the index of Var-Binds list
        int SESSION_INSTANCE_UUID = 0;
        // Like trap 5, but index 4 holds the type of session instead of the session mode, and that
        // value fills the second ConnectionStatus slot. The fifth constructor argument is 3 here,
        // against 2 in traps 2 to 7. The last argument is always 2, and setSessionDetails gets
        // false and 0.
        int USERNAME = 1;
        int PORT_ID = 2;
        int USER_MAC_ADDRESS = 3;
        int TYPE_OF_SESSION = 4;

        // check if var-bind list contains enough objects
        // (sessionInstanceUUID,username,PortId,UserMacAddress,Typeofsession)
        if(!trap.isVarBindLengthValid(TYPE_OF_SESSION + 1))
        {
            // The highest index read is 4, so five var-binds are required.
            return null;
        }

        String username = "";
        String clientMACAddress = "";
        String uuid = "";
        int localPort = 0;
        int typeOfSession = 0;

        try
        {
            uuid =
                trap.getSnmpOctetStringVarBindValue(SESSION_INSTANCE_UUID).toString();
            username =
                trap.getSnmpOctetStringVarBindValue(USERNAME).toString();
            localPort =
                trap.getSnmpInt32VarBindValue(PORT_ID);
            clientMACAddress =
                trap.getSnmpOctetStringVarBindValue(USER_MAC_ADDRESS).toString();
            typeOfSession =
                trap.getSnmpInt32VarBindValue(TYPE_OF_SESSION);

        }
        catch(IllegalArgumentException iae)
        {
            // just return a null.
            return null;
        }

        // create a UnitStatus object and set its connection status information
        UnitStatus unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
        ConnectionStatus connectionStatus =
            new ConnectionStatus(
                localPort, typeOfSession, 1, clientMACAddress, 3, 2);
        connectionStatus.setSessionDetails(uuid, username, null, false, 0);
        unitStatus.addConnectionStatus(connectionStatus);
        return unitStatus;

    }

    /**
     * SpecificType 46 OCTETSTRING sessionInstanceUUID, OCTETSTRING userName, INTEGER32 portId,
     * OCTETSTRING userMACAddr, INTEGER32 sessionMode, INTEGER32 typeOfSession
     * 
     * @param trap
     * @return UnitStatus
     */

    protected UnitStatus getStatusInfoFromTrap46(TrapEvent trap)
    {
        // define the index of Var-Binds list
        int SESSION_INSTANCE_UUID = 0;
        // Mirrors trap 6 except that the fifth ConnectionStatus argument is 3 instead of 2.
        // Session mode fills the second slot, and type of session picks the last argument and is
        // passed to setSessionDetails.
        int USERNAME = 1;
        int PORT_ID = 2;
        int USER_MAC_ADDRESS = 3;
        int SESSION_MODE = 4;
        int TYPE_OF_SESSION = 5;

        // check if var-bind list contains enough objects
        // (sessionInstanceUUID,username,PortId,UserMacAddress,SessionMode,Typeofsession)
        if(!trap.isVarBindLengthValid(TYPE_OF_SESSION + 1))
        {
            return null;
        }

        String username = "";
        String clientMACAddress = "";
        String uuid = "";
        int localPort = 0;
        int sessionMode = 0;
        int typeOfSession = 0;

        try
        {
            uuid =
                trap.getSnmpOctetStringVarBindValue(SESSION_INSTANCE_UUID).toString();
            username =
                trap.getSnmpOctetStringVarBindValue(USERNAME).toString();
            localPort =
                trap.getSnmpInt32VarBindValue(PORT_ID);
            clientMACAddress =
                trap.getSnmpOctetStringVarBindValue(USER_MAC_ADDRESS).toString();
            sessionMode =
                trap.getSnmpInt32VarBindValue(SESSION_MODE);
            typeOfSession =
                trap.getSnmpInt32VarBindValue(TYPE_OF_SESSION);

        }
        catch(IllegalArgumentException iae)
        {
            // just return a null.
            return null;
        }

        UnitStatus unitStatus = null;
        // create a UnitStatus object and set its connection status information
        // a positive session type marks the port as occupied
        if(typeOfSession <= 0)
        {
            // Worked case: a typeOfSession of -2 gives last argument 1 here, and a typeOfSession
            // of 1 gives 2 in the else branch.
            unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
            ConnectionStatus connectionStatus =
                new ConnectionStatus(
                    localPort, sessionMode, 1, clientMACAddress, 3, 1);
            connectionStatus.setSessionDetails(uuid, username, null, true, typeOfSession);
            unitStatus.addConnectionStatus(connectionStatus);

        }
        else
        {
            unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
            ConnectionStatus connectionStatus =
                new ConnectionStatus(
                    localPort, sessionMode, 1, clientMACAddress, 3, 2);
            connectionStatus.setSessionDetails(uuid, username, null, true, typeOfSession);
            unitStatus.addConnectionStatus(connectionStatus);

        }
        return unitStatus;
    }

    /**
     * SpecificType 47 OCTETSTRING DeviceName, OCTETSTRING sessionInstanceUUID, OCTETSTRING
     * userName, INTEGER32 portId, OCTETSTRING userMACAddr, INTEGER32 sessionMode, INTEGER32
     * typeOfSession
     * 
     * @param trap
     * @return UnitStatus
     */

    protected UnitStatus getStatusInfoFromTrap47(TrapEvent trap)
    {
        // define the index of Var-Binds list
        int DEVICE_NAME = 0;
        // Mirrors trap 7 except that the fifth ConnectionStatus argument is 3. The device name
        // defaults to an empty string here rather than "N/A", which changes nothing, because a
        // failed read returns null before the default could be used.
        int SESSION_INSTANCE_UUID = 1;
        int USERNAME = 2;
        int PORT_ID = 3;
        int USER_MAC_ADDRESS = 4;
        int SESSION_MODE = 5;
        int TYPE_OF_SESSION = 6;

        // check if var-bind list contains enough objects
        if(!trap.isVarBindLengthValid(TYPE_OF_SESSION + 1))
        {
            return null;
        }

        String username = "";
        String clientMACAddress = "";
        String uuid = "";
        int localPort = 0;
        int sessionMode = 0;
        int typeOfSession = 0;
        String deviceName = "";

        try
        {
            deviceName =
                trap.getSnmpOctetStringVarBindValue(DEVICE_NAME).toString();
            uuid =
                trap.getSnmpOctetStringVarBindValue(SESSION_INSTANCE_UUID).toString();
            username =
                trap.getSnmpOctetStringVarBindValue(USERNAME).toString();
            localPort =
                trap.getSnmpInt32VarBindValue(PORT_ID);
            clientMACAddress =
                trap.getSnmpOctetStringVarBindValue(USER_MAC_ADDRESS).toString();
            sessionMode =
                trap.getSnmpInt32VarBindValue(SESSION_MODE);
            typeOfSession =
                trap.getSnmpInt32VarBindValue(TYPE_OF_SESSION);
        }
        catch(IllegalArgumentException iae)
        {
            // just return a null.
            return null;
        }

        // create a UnitStatus object and set its connection status information
        UnitStatus unitStatus = null;

        // Same threshold as traps 3 to 7 and 46: zero or negative gives last argument 1, and
        // positive gives 2.
        if(typeOfSession <= 0)
        {
            unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
            ConnectionStatus connectionStatus =
                new ConnectionStatus(
                    localPort, sessionMode, 1, clientMACAddress, 3, 1);
            connectionStatus.setSessionDetails(uuid, username, deviceName, true, typeOfSession);
            unitStatus.addConnectionStatus(connectionStatus);
        }
        else
        {
            unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
            ConnectionStatus connectionStatus =
                new ConnectionStatus(
                    localPort, sessionMode, 1, clientMACAddress, 3, 2);
            connectionStatus.setSessionDetails(uuid, username, deviceName, true, typeOfSession);
            unitStatus.addConnectionStatus(connectionStatus);

        }
        return unitStatus;
    }

    /**
     * SpecificType 48 OCTETSTRING userName, OCTETSTRING sessionInstanceUUID, INTEGER32 portId,
     * OCTETSTRING userMACAddr, INTEGER32 typeOfSession
     * 
     * @param trap
     * @return UnitStatus
     */

    protected UnitStatus getStatusInfoFromTrap48(TrapEvent trap)
    {
        // define the index of Var-Binds list
        int USERNAME = 0;
        // The first two var-binds are swapped relative to trap 45: username is at index 0 and the
        // session UUID at index 1. Everything else matches trap 45: type of session fills the
        // second slot, the fifth argument is 3, the last argument is always 2, and
        // setSessionDetails gets false and 0.
        int SESSION_INSTANCE_UUID = 1;
        int PORT_ID = 2;
        int USER_MAC_ADDRESS = 3;
        int TYPE_OF_SESSION = 4;

        // check if var-bind list contains enough objects
        if(!trap.isVarBindLengthValid(TYPE_OF_SESSION + 1))
        {
            return null;
        }

        String username = "";
        String clientMACAddress = "";
        String uuid = "";
        int localPort = 0;
        int sessionTypeOfSession = 0;

        try
        {
            uuid =
                trap.getSnmpOctetStringVarBindValue(SESSION_INSTANCE_UUID).toString();
            username =
                trap.getSnmpOctetStringVarBindValue(USERNAME).toString();
            localPort =
                trap.getSnmpInt32VarBindValue(PORT_ID);
            clientMACAddress =
                trap.getSnmpOctetStringVarBindValue(USER_MAC_ADDRESS).toString();
            sessionTypeOfSession =
                trap.getSnmpInt32VarBindValue(TYPE_OF_SESSION);
        }
        catch(IllegalArgumentException iae)
        {
            // just return a null.
            return null;
        }

        // create a UnitStatus object and set its connection status information
        UnitStatus unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
        ConnectionStatus connectionStatus =
            new ConnectionStatus(localPort, sessionTypeOfSession, 1, clientMACAddress, 3, 2);

        connectionStatus.setSessionDetails(uuid, username, null, false, 0);
        unitStatus.addConnectionStatus(connectionStatus);
        return unitStatus;
    }

    /**
     * SpecificType 49 OCTETSTRING userName, OCTETSTRING sessionInstanceUUID, INTEGER32 portId,
     * OCTETSTRING userMACAddr, INTEGER32 typeOfSession, INTEGER32 sessionMode
     * 
     * @param trap
     * @return UnitStatus
     */

    protected UnitStatus getStatusInfoFromTrap49(TrapEvent trap)
    {
        // define the index of Var-Binds list
        int USERNAME = 0;
        // Username and UUID are swapped as in trap 48, and type of session (index 4) comes before
        // session mode (index 5), so six var-binds are required. Unlike traps 46 and 47, the
        // branch tests sessionMode and hands sessionMode to setSessionDetails, while type of
        // session fills the second ConnectionStatus slot.
        int SESSION_INSTANCE_UUID = 1;
        int PORT_ID = 2;
        int USER_MAC_ADDRESS = 3;
        int TYPE_OF_SESSION = 4;
        int SESSION_MODE = 5;

        // check if var-bind list contains enough objects
        if(!trap.isVarBindLengthValid(SESSION_MODE + 1))
        {
            return null;
        }

        String username = "";
        String clientMACAddress = "";
        String uuid = "";
        int localPort = 0;
        int sessionTypeOfSession = 0;
        int sessionMode = 0;

        try
        {
            uuid =
                trap.getSnmpOctetStringVarBindValue(SESSION_INSTANCE_UUID)
                    .toString();
            username =
                trap.getSnmpOctetStringVarBindValue(USERNAME).toString();
            localPort =
                trap.getSnmpInt32VarBindValue(PORT_ID);
            clientMACAddress =
                trap.getSnmpOctetStringVarBindValue(USER_MAC_ADDRESS).toString();
            sessionTypeOfSession =
                trap.getSnmpInt32VarBindValue(TYPE_OF_SESSION);
            sessionMode =
                trap.getSnmpInt32VarBindValue(SESSION_MODE);
        }
        catch(IllegalArgumentException iae)
        {
            // just return a null.
            return null;
        }

        // create a UnitStatus object and set its connection status information

        UnitStatus unitStatus = null;
        // Worked case: var-bind 5 equal to 0 gives last argument 1, and equal to 2 gives 2. The
        // value of var-bind 4 has no effect on the choice.
        if(sessionMode <= 0)
        {
            unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
            ConnectionStatus connectionStatus =
                new ConnectionStatus(
                    localPort, sessionTypeOfSession, 1, clientMACAddress, 3, 1);
            connectionStatus.setSessionDetails(uuid, username, null, true, sessionMode);
            unitStatus.addConnectionStatus(connectionStatus);
        }
        else
        {
            unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
            ConnectionStatus connectionStatus =
                new ConnectionStatus(
                    localPort, sessionTypeOfSession, 1, clientMACAddress, 3, 2);
            connectionStatus.setSessionDetails(uuid, username, null, true, sessionMode);
            unitStatus.addConnectionStatus(connectionStatus);
        }
        return unitStatus;

    }

    /**
     * SpecificType 50 OCTETSTRING DeviceName, OCTETSTRING userName, OCTETSTRING
     * sessionInstanceUUID, INTEGER32 portId, OCTETSTRING userMACAddr, INTEGER32 typeOfSession,
     * INTEGER32 sessionMode
     * 
     * @param trap
     * @return UnitStatus
     */

    protected UnitStatus getStatusInfoFromTrap50(TrapEvent trap)
    {
        // define the index of Var-Binds list
        int DEVICE_NAME = 0;
        // Adds a device name at index 0 to the trap 49 layout: username is 1, UUID 2, port 3, MAC
        // 4, type of session 5 and session mode 6, so seven var-binds are needed. As in trap 49,
        // the branch and the setSessionDetails call use the session mode.
        int USERNAME = 1;
        int SESSION_INSTANCE_UUID = 2;
        int PORT_ID = 3;
        int USER_MAC_ADDRESS = 4;
        int TYPE_OF_SESSION = 5;
        int SESSION_MODE = 6;

        // check if var-bind list contains enough objects
        if(!trap.isVarBindLengthValid(SESSION_MODE + 1))
        {
            return null;
        }

        String username = "";
        String clientMACAddress = "";
        String uuid = "";
        int localPort = 0;
        int sessionTypeOfSession = 0;
        int sessionMode = 0;
        String deviceName = "";

        try
        {
            deviceName =
                trap.getSnmpOctetStringVarBindValue(DEVICE_NAME).toString();
            uuid =
                trap.getSnmpOctetStringVarBindValue(SESSION_INSTANCE_UUID).toString();
            username =
                trap.getSnmpOctetStringVarBindValue(USERNAME)
                    .toString();
            clientMACAddress =
                trap.getSnmpOctetStringVarBindValue(USER_MAC_ADDRESS).toString();
            localPort =
                trap.getSnmpInt32VarBindValue(PORT_ID);
            sessionTypeOfSession =
                trap.getSnmpInt32VarBindValue(TYPE_OF_SESSION);
            sessionMode =
                trap.getSnmpInt32VarBindValue(SESSION_MODE);
        }
        catch(IllegalArgumentException iae)
        {
            // just return a null.
            return null;
        }

        // create a UnitStatus object and set its connection status information
        UnitStatus unitStatus = null;
        // Session mode at or below zero gives last argument 1, and a positive session mode gives
        // 2; the device name is passed in both branches.
        if(sessionMode <= 0)
        {
            unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
            ConnectionStatus connectionStatus =
                new ConnectionStatus(
                    localPort, sessionTypeOfSession, 1, clientMACAddress, 3, 1);
            connectionStatus.setSessionDetails(uuid, username, deviceName, true, sessionMode);
            unitStatus.addConnectionStatus(connectionStatus);
        }
        else
        {
            unitStatus = new UnitStatus(trap.getUnit().getOid(), false, 2);
            ConnectionStatus connectionStatus =
                new ConnectionStatus(
                    localPort, sessionTypeOfSession, 1, clientMACAddress, 3, 2);
            connectionStatus.setSessionDetails(uuid, username, deviceName, true, sessionMode);
            unitStatus.addConnectionStatus(connectionStatus);
        }
        return unitStatus;

    }

    
    /**
     * Get <code>UnitSyncInfo</code> from enterprise trap.
     * 
     * @param trap
     *            received SNMP enterprise trap
     * 
     * @return UnitSyncInfo, or null for unhandled traps
     */

	@Override
	public UnitSyncInfo getUnitSyncInfoFromEnterpriseTrap(TrapEvent trap)
    {
		// Entry point for topology updates. Entry 7 of the string table is the log tag, and
		// entries 8 and 6 frame the agent address and the trap id. Unlike the status switch there
		// is no default case, so an unlisted id leaves info null. A listed handler that rejects
		// its var-binds also yields null, and the caller cannot tell the two cases apart.
		UnitSyncInfo info = null;

        Trace.logInfo(
            obfuscatedStrings[7], obfuscatedStrings[8] +
                trap.getAgentHostAddress() + obfuscatedStrings[6] +
                trap.getSpecificTrapId() + "");

        switch(trap.getSpecificTrapId())
        {
            case 9:
                info = getUnitSyncInfoFromTrap9(trap);
                break;
            case 10:
                info = getUnitSyncInfoFromTrap10(trap);
                break;
            case 14:
                info = getUnitSyncInfoFromTrap14(trap);
                break;
            case 29:
                info = getUnitSyncInfoFromTrap29(trap);
                break;
            case 30:
                info = getUnitSyncInfoFromTrap30(trap);
                break;
            case 31:
                info = getUnitSyncInfoFromTrap31(trap);
                break;
            case 32:
                info = getUnitSyncInfoFromTrap32(trap);
                break;
            case 33:
                info = getUnitSyncInfoFromTrap33(trap);
                break;
            case 34:
                info = getUnitSyncInfoFromTrap34(trap);
                break;
            case 51:
                info = getUnitSyncInfoFromTrap51(trap);
                break;
            case 52:
                info = getUnitSyncInfoFromTrap52(trap);
                break;
            case 55:
                info = getUnitSyncInfoFromTrap55(trap);
                break;
            case 57:
                info = getUnitSyncInfoFromTrap57(trap);
                break;
        }

        return info;
    }

    /**
     * SpecificType 9
     * 
     * 0 OCTETSTRING 1 username OCTETSTRING 2 localPort INTEGER32 3 kVMPortNumber INTEGER32
     * 
     * @param trap
     * @return UnitSyncInfo
     */
    protected UnitSyncInfo getUnitSyncInfoFromTrap9(TrapEvent trap)
    {

        // define the index of Var-Binds list
        int kVMUserSession = 0;
        // Builds a one-connection topology for a KVM session. Var-bind 2 is the unit's own port
        // and var-bind 3 the port on an intermediate switch; createKvmConnection inserts that
        // switch only when var-bind 3 is positive. The computer unit is named from the username
        // var-bind, and the session var-bind becomes the connection's version text. Four var-binds
        // are required.
        int username = 1;
        int localPort = 2;
        int kVMPortNumber = 3;

        // check the var-bind size
        if(!trap.isVarBindLengthValid(kVMPortNumber + 1))
        {
            return null;
        }

        // define the return objects
        String username_value = "";
        String session_value = "";
        int portToConnectTo = 0;
        int kvmSwitchPort = 0;

        try
        {
            username_value = trap.getSnmpOctetStringVarBindValue(username).toString();
            portToConnectTo = trap.getSnmpInt32VarBindValue(localPort);
            session_value = trap.getSnmpOctetStringVarBindValue(kVMUserSession).toString();
            kvmSwitchPort = trap.getSnmpInt32VarBindValue(kVMPortNumber);
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }

        // The root DiscoveredUnit is named after the matched unit and has type 1. Every connection
        // built below hangs off it, and it is the unit handed to UnitSyncInfo.
        DiscoveredUnit discoveredUnit = new DiscoveredUnit(
            trap.getUnit().getName(), 1);

        createKvmConnection(discoveredUnit, portToConnectTo, session_value,
            username_value, kvmSwitchPort);

        // The result uses arguments 2 and 1 plus a topology hint. Trap 10 builds the same
        // structure and differs only in using hint 2 instead of 1.
        UnitSyncInfo info = new UnitSyncInfo(
            trap.getUnit().getOid(), 2,
            1, discoveredUnit, false);
        info.setTopologyHint(1);

        return info;
    }

    /**
     * SpecificType 10
     * 
     * 0 OCTETSTRING 1 username OCTETSTRING 2 localPort INTEGER32 3 kVMPortNumber INTEGER32
     * 
     * @param trap
     * @return UnitSyncInfo
     */
    protected UnitSyncInfo getUnitSyncInfoFromTrap10(TrapEvent trap)
    {

        // define the index of Var-Binds list
        int kVMUserSession = 0;
        // Parsing and topology are identical to trap 9; only the topology hint set at the end
        // differs, 2 rather than 1.
        int username = 1;
        int localPort = 2;
        int kVMPortNumber = 3;

        // check the var-bind size
        if(!trap.isVarBindLengthValid(kVMPortNumber + 1))
        {
            return null;
        }

        // define the return objects
        String username_value = "";
        String session_value = "";
        int portToConnectTo = 0;
        int kvmSwitchPort = 0;

        try
        {
            username_value = trap.getSnmpOctetStringVarBindValue(username).toString();
            portToConnectTo = trap.getSnmpInt32VarBindValue(localPort);
            session_value = trap.getSnmpOctetStringVarBindValue(kVMUserSession).toString();
            kvmSwitchPort = trap.getSnmpInt32VarBindValue(kVMPortNumber);
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }

        DiscoveredUnit discoveredUnit = new DiscoveredUnit(
            trap.getUnit().getName(), 1);

        createKvmConnection(discoveredUnit, portToConnectTo, session_value,
            username_value, kvmSwitchPort);

        UnitSyncInfo info = new UnitSyncInfo(
            trap.getUnit().getOid(), 2,
            1, discoveredUnit, false);
        info.setTopologyHint(2);

        return info;
    }

    /**
     * SpecificType 14 OCTETSTRING
     * 
     * @param trap
     * @return UnitSyncInfo
     */
    protected UnitSyncInfo getUnitSyncInfoFromTrap14(TrapEvent trap)
    {
        // Reads no var-binds and so never returns null. It reports the unit with argument 7 and no
        // discovered topology, where the other sync handlers pass 2 or 1 together with a
        // DiscoveredUnit.
        return new UnitSyncInfo(trap.getUnit().getOid(), 7, 1, null, false);
    }

    /**
     * SpecificType 29
     * 
     * 0 vmConnectionIndex 1 username OCTETSTRING 2 localPort OCTETSTRING
     * 
     * @param trap
     * @return UnitSyncInfo
     */
    protected UnitSyncInfo getUnitSyncInfoFromTrap29(TrapEvent trap)
    {

        // define the index of Var-Binds list
        int vmConnectionIndex = 0;
        // Only var-binds 1 and 2 are read, both as octet strings. Var-bind 0 is never read, but
        // the length check still requires three entries.
        int username = 1;
        int localPort = 2;

        // check the var-bind size
        if(!trap.isVarBindLengthValid(localPort + 1))
        {
            return null;
        }

        // define the return objects
        String username_value = "";
        String kvm_port_number = "";
        int portToConnectTo = -1;
        int kvmSwitchPort = -1;

        try
        {
            username_value = trap.getSnmpOctetStringVarBindValue(username).toString();
            kvm_port_number = trap.getSnmpOctetStringVarBindValue(localPort).toString();
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }

        DiscoveredUnit discoveredUnit = new DiscoveredUnit(
            trap.getUnit().getName(), 1);

        // Both port values stay at -1, so createKvmConnection takes its direct branch
        // (kVMPortNumber is not positive) and attaches the computer on port -1 with label "-1".
        // The computer is named by the username var-bind, and var-bind 2's text becomes the
        // version. The result uses argument 1 and a name hint instead of a topology hint.
        createKvmConnection(discoveredUnit, portToConnectTo, kvm_port_number,
            username_value, kvmSwitchPort);

        UnitSyncInfo info = new UnitSyncInfo(
            trap.getUnit().getOid(), 1, 1,
            discoveredUnit, false);
        info.setNameHint(1);

        return info;
    }

    /**
     * SpecificType 30
     * 
     * 0 vmConnectionIndex 1 username OCTETSTRING 2 kvm port number OCTETSTRING
     * 
     * 
     * @param trap
     * @return UnitSyncInfo
     */
    protected UnitSyncInfo getUnitSyncInfoFromTrap30(TrapEvent trap)
    {

        // define the index of Var-Binds list
        int vmConnectionIndex = 0;
        // Attaches a type-3 remote unit named by the username var-bind instead of a computer. The
        // connection keeps the local side at port -1 with label "-1", the far side at -1 with an
        // empty label, and var-bind 2's text as the version. It returns argument 1 with name hint
        // 4.
        int username = 1;
        int kvm_port_number = 2;

        // check the var-bind size
        if(!trap.isVarBindLengthValid(kvm_port_number + 1))
        {
            return null;
        }

        // define the return objects
        String username_value = "";
        String username_kvm_port_number = "";
        int portToConnectTo = -1;

        try
        {
            username_value = trap.getSnmpOctetStringVarBindValue(username).toString();
            username_kvm_port_number = ""
                + trap.getSnmpOctetStringVarBindValue(kvm_port_number).toString();
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }

        DiscoveredUnit discoveredUnit = new DiscoveredUnit(
            trap.getUnit().getName(), 1);

        DiscoveredUnit remoteAnalogKvmAndSwitch = new DiscoveredUnit(
            username_value, 3);

        // The remote unit gets a property keyed by string table entry 9 with an empty value. Traps
        // 31 and 32 build the same shape but set different table entries on their remote units.
        remoteAnalogKvmAndSwitch.setProperty(obfuscatedStrings[9], "");

        DiscoveredConnection conn = new DiscoveredConnection(
            discoveredUnit, portToConnectTo, portToConnectTo + "",
            remoteAnalogKvmAndSwitch, -1, "", username_kvm_port_number,
            1, null);

        discoveredUnit.addConnection(conn);

        UnitSyncInfo info = new UnitSyncInfo(
            trap.getUnit().getOid(), 1, 1,
            discoveredUnit, false);
        info.setNameHint(4);

        return info;
    }

    /**
     * SpecificType 31
     * 
     * 0 remoteIpAddress OCTETSTRING 1 remotePortAddress OCTETSTRING
     * 
     * 
     * @param trap
     * @return UnitSyncInfo
     */
    protected UnitSyncInfo getUnitSyncInfoFromTrap31(TrapEvent trap)
    {

        // define the index of Var-Binds list
        int vmConnectionIndex = 0;
        // The index named vmConnectionIndex selects var-bind 0, which is read as the remote unit's
        // name (the remote IP text). The index named username selects var-bind 1, the remote port
        // text that becomes the connection version. Two var-binds are required.
        int username = 1;

        // check the var-bind size
        if(!trap.isVarBindLengthValid(username + 1))
        {
            return null;
        }

        // define the return objects
        String remoteIpAddress = "";
        String remotePortAddress = "";
        int portToConnectTo = -1;

        try
        {
            remoteIpAddress = trap.getSnmpOctetStringVarBindValue(vmConnectionIndex).toString();
            remotePortAddress = "" + trap.getSnmpOctetStringVarBindValue(username).toString();
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }

        DiscoveredUnit discoveredUnit = new DiscoveredUnit(
            trap.getUnit().getName(), 1);

        DiscoveredUnit remoteAnalogKvmAndSwitch = new DiscoveredUnit(
            remoteIpAddress, 3);

        // This handler marks its remote unit with string table entry 0; trap 32 uses entry 1 and
        // trap 30 entry 9.
        remoteAnalogKvmAndSwitch.setProperty(obfuscatedStrings[0], "");

        DiscoveredConnection conn = new DiscoveredConnection(
            discoveredUnit, portToConnectTo, portToConnectTo + "",
            remoteAnalogKvmAndSwitch, -1, "", remotePortAddress,
            1, null);

        discoveredUnit.addConnection(conn);

        UnitSyncInfo info = new UnitSyncInfo(
            trap.getUnit().getOid(), 2,
            1, discoveredUnit, false);

        // Returns argument 2 with topology hint 3. Trap 32 builds the same shape with hint 4.
        info.setTopologyHint(3);

        return info;
    }

    /**
     * SpecificType 32
     * 
     * 0 remoteIpAddress OCTETSTRING 1 remotePortAddress OCTETSTRING
     * 
     * 
     * @param trap
     * @return UnitSyncInfo
     */
    protected UnitSyncInfo getUnitSyncInfoFromTrap32(TrapEvent trap)
    {

        // define the index of Var-Binds list
        int vmConnectionIndex = 0;
        // Parsing and connection are the same as in trap 31; only the property key on the remote
        // unit (table entry 1) and the topology hint (4) differ.
        int username = 1;

        // check the var-bind size
        if(!trap.isVarBindLengthValid(username + 1))
        {
            return null;
        }

        // define the return objects
        String remoteIpAddress = "";
        String remotePortAddress = "";
        int portToConnectTo = -1;

        try
        {
            remoteIpAddress = trap.getSnmpOctetStringVarBindValue(vmConnectionIndex).toString();
            remotePortAddress = "" + trap.getSnmpOctetStringVarBindValue(username).toString();
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }

        DiscoveredUnit discoveredUnit = new DiscoveredUnit(
            trap.getUnit().getName(), 1);

        DiscoveredUnit remoteAnalogKvmItem = new DiscoveredUnit(
            remoteIpAddress, 3);
        remoteAnalogKvmItem.setProperty(obfuscatedStrings[1], "");

        DiscoveredConnection conn = new DiscoveredConnection(
            discoveredUnit, portToConnectTo, "" + portToConnectTo,
            remoteAnalogKvmItem, -1, "", remotePortAddress,
            1, null);

        discoveredUnit.addConnection(conn);

        UnitSyncInfo info = new UnitSyncInfo(
            trap.getUnit().getOid(), 2,
            1, discoveredUnit, false);
        info
            .setTopologyHint(4);

        return info;
    }

    /**
     * SpecificType 33
     * 
     * 0 OCTETSTRING 1 portId INTEGER32 the port this connection started from 2 globalPortNumber
     * INTEGER32 the port we connected to
     * 
     * 
     * @param trap
     * @return UnitSyncInfo
     */
    protected UnitSyncInfo getUnitSyncInfoFromTrap33(TrapEvent trap)
    {

        // define the index of Var-Binds list
        int vmConnectionIndex = 0;
        // Reads a pair of integer ports. Var-bind 1 is passed to createPwrCtrlConnection as
        // connectingPortNumber and var-bind 2 as ownerPortNumber, with an empty controller name.
        // Three var-binds are required.
        int portId = 1;
        int globalPortNumber = 2;

        // check the var-bind size
        if(!trap.isVarBindLengthValid(globalPortNumber + 1))
        {
            return null;
        }

        // define the return objects
        int portToUse = -1;
        int portToConnectTo = -1;

        try
        {
            // The value of var-bind 0 is discarded. The read still makes an unreadable var-bind 0
            // end in a null return.
            trap.getSnmpOctetStringVarBindValue(vmConnectionIndex).toString();
            portToUse = trap.getSnmpInt32VarBindValue(portId);
            portToConnectTo = trap.getSnmpInt32VarBindValue(globalPortNumber);
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }

        DiscoveredUnit discoveredUnit = new DiscoveredUnit(
            trap.getUnit().getName(), 1);

        // Worked case: var-bind 1 = 4 and var-bind 2 = 3 give a type 11 connection on port 4 whose
        // version is table entry 10 followed by 304. With var-bind 2 = 1 the connection is type 4
        // and its version is entry 11 followed by 4.
        createPwrCtrlConnection(discoveredUnit, "",
            portToUse, portToConnectTo);

        UnitSyncInfo info = new UnitSyncInfo(
            trap.getUnit().getOid(), 2, 1,
            discoveredUnit, false);
        info.setTopologyHint(5);

        return info;
    }

    /**
     * SpecificType 34
     * 
     * 0 OCTETSTRING 1 port INTEGER32 2 kVMPortNumber INTEGER32
     * 
     * 
     * @param trap
     * @return UnitSyncInfo
     */
    protected UnitSyncInfo getUnitSyncInfoFromTrap34(TrapEvent trap)
    {

        // define the index of Var-Binds list
        int kVMUserSessionIndex = 0;
        // Same structure as trap 33 but with topology hint 6 instead of 5. Var-bind 1 is the
        // connecting port and var-bind 2 the ownerPortNumber that decides between connection types
        // 4 and 11.
        int kVMPortNumber2 = 1;
        int kVMPortNumber = 2;

        // check the var-bind size
        if(!trap.isVarBindLengthValid(kVMPortNumber + 1))
        {
            return null;
        }

        // define the return objects

        int portToUse = -1;
        int portToConnectTo = -1;

        try
        {
            // As in trap 33, the value of var-bind 0 is dropped, but a failed read of it still
            // returns null.
            trap.getSnmpOctetStringVarBindValue(kVMUserSessionIndex).toString();
            portToUse = trap.getSnmpInt32VarBindValue(kVMPortNumber2);
            portToConnectTo = trap.getSnmpInt32VarBindValue(kVMPortNumber);
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }

        DiscoveredUnit discoveredUnit = new DiscoveredUnit(
            trap.getUnit().getName(), 1);

        createPwrCtrlConnection(discoveredUnit, "",
            portToUse, portToConnectTo);

        UnitSyncInfo info = new UnitSyncInfo(
            trap.getUnit().getOid(), 2, 1,
            discoveredUnit, false);
        info.setTopologyHint(6);

        return info;
    }

    /**
     * SpecificType 51
     * 
     * @param trap
     * @return UnitSyncInfo
     */
    protected UnitSyncInfo getUnitSyncInfoFromTrap51(TrapEvent trap)
    {
        // define the index of Var-Binds list
        // 0 eventId INTEGER32
        // 1 ipAddress OCTETSTRING
        // 2 port INTEGER32
        // 3 PowerDevicePortNumber INTEGER32
        // 4 UserID INTEGER32

        int IP_ADDRESS = 1;
        // Var-binds 0 and 2 are never read, yet the length check requires five because USER_ID is
        // index 4. The IP text names the power controller, var-bind 3 becomes the connecting port,
        // and var-bind 4 is the ownerPortNumber that chooses between types 4 and 11.
        int DEVICE_PORT_NUMBER = 3;
        int USER_ID = 4;


        // check the var-bind size
        if(!trap.isVarBindLengthValid(USER_ID + 1))
        {
            return null;
        }

        // define the return objects
        String ipAddress = "";
        int portNumber = 0;
        int deviceId = 0;

        try
        {
            ipAddress = trap.getSnmpOctetStringVarBindValue(IP_ADDRESS).toString();
            portNumber = trap.getSnmpInt32VarBindValue(DEVICE_PORT_NUMBER);
            deviceId = trap.getSnmpInt32VarBindValue(USER_ID);
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }

        DiscoveredUnit unit = new DiscoveredUnit(
            trap.getUnit().getName(), 1);

        // create unit and connection to other KVM/internal
        createPwrCtrlConnection(unit, ipAddress, portNumber, deviceId);

        // return UnitSyncInfo object
        UnitSyncInfo info = new UnitSyncInfo(
            trap.getUnit().getOid(), 1, 1,
            unit, false);

        // The result uses argument 1 and name hint 4, the same as trap 55.
        info.setNameHint(4);

        return info;
    }

    /**
     * SpecificType 52
     * 
     * @param trap
     * @return UnitSyncInfo
     */
    protected UnitSyncInfo getUnitSyncInfoFromTrap52(TrapEvent trap)
    {
        // define the index of Var-Binds list
        // 0 eventId INTEGER32
        // 1 ipAddress OCTETSTRING
        // 2 port INTEGER32
        // 3 AisumacAddr INTEGER32
        // 4 PortNumber INTEGER32
        // 5 outletNumber INTEGER32

        int IP_ADDRESS = 1;
        // Six var-binds are required. Var-bind 3 is read as an integer and passed to
        // createPowerConnection as aisuMacAddress, where it becomes the port of the controller
        // connection. Var-bind 4 decides that connection's type and version, var-bind 5 is the
        // computer's port on the controller, and the IP text names the computer.
        int AISUMAC_ADDR = 3;
        int PORT_NUMBER = 4;
        int OUTLET_NUMBER = 5;

        // check the var-bind size
        if(!trap.isVarBindLengthValid(OUTLET_NUMBER + 1))
        {
            return null;
        }

        // define the return objects
        String ipAddress = "";
        int aisuMacAddr = 0;
        int portNumber = 0;
        int outletNumber = 0;

        try
        {
            ipAddress = trap.getSnmpOctetStringVarBindValue(IP_ADDRESS).toString();
            aisuMacAddr = trap.getSnmpInt32VarBindValue(AISUMAC_ADDR);
            portNumber = trap.getSnmpInt32VarBindValue(PORT_NUMBER);
            outletNumber = trap.getSnmpInt32VarBindValue(OUTLET_NUMBER);
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }

        DiscoveredUnit unit = new DiscoveredUnit(
            trap.getUnit().getName(), 1);

        // create unit and connection to Aisu Unit ( Remote)
        createPowerConnection(unit, aisuMacAddr, portNumber, outletNumber, ipAddress);

        // return UnitSyncInfo object
        UnitSyncInfo info = new UnitSyncInfo(
            trap.getUnit().getOid(), 1, 1,
            unit, false);

        // Name hint 2 sets this result apart from the power-controller-only results of traps 51
        // and 55, which use 4.
        info.setNameHint(2);

        return info;
    }

    /**
     * SpecificType 55
     * 
     * 0 eventId INTEGER32 1 ipAddress OCTETSTRING 2 port INTEGER32 3 PowerDevicePortNumber
     * INTEGER32 4 UserID INTEGER32
     * 
     * 
     * @param trap
     * @return UnitSyncInfo
     */
    protected UnitSyncInfo getUnitSyncInfoFromTrap55(TrapEvent trap)
    {
        // define the index of Var-Binds list
        // 0 eventId INTEGER32
        // 1 ipAddress OCTETSTRING
        // 2 port INTEGER32
        // 3 PowerDevicePortNumber INTEGER32
        // 4 UserID INTEGER32
        int IP_ADDRESS = 1;
        // Parsing and topology are identical to trap 51, including name hint 4. The defaults here
        // are -1 instead of 0, but they never reach the result because a failed read returns null.
        int DEVICE_PORT_NUMBER = 3;
        int USER_ID = 4;


        // check the var-bind size
        if(!trap.isVarBindLengthValid(USER_ID + 1))
        {
            return null;
        }

        // define the return objects
        String ipAddress = "";
        int portNumber = -1;
        int deviceId = -1;

        try
        {
            ipAddress = trap.getSnmpOctetStringVarBindValue(IP_ADDRESS).toString();
            portNumber = trap.getSnmpInt32VarBindValue(DEVICE_PORT_NUMBER);
            deviceId = trap.getSnmpInt32VarBindValue(USER_ID);
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }

        DiscoveredUnit unit = new DiscoveredUnit(
            trap.getUnit().getName(), 1);

        // create unit and connection to other KVM/internal
        createPwrCtrlConnection(unit, ipAddress, portNumber, deviceId);

        // return UnitSyncInfo object
        UnitSyncInfo info = new UnitSyncInfo(
            trap.getUnit().getOid(), 1, 1,
            unit, false);

        info.setNameHint(4);

        return info;
    }

    /**
     * SpecificType 57
     * 
     * 0 OCTETSTRING 1 remote unit name OCTETSTRING 2 kVMPortNumber INTEGER32 3 INTEGER32
     * 
     * 
     * @param trap
     * @return UnitSyncInfo
     */
    protected UnitSyncInfo getUnitSyncInfoFromTrap57(TrapEvent trap)
    {

        // define the index of Var-Binds list
        int kVMUserSessionName = 0;
        // Var-bind 1 names the computer, var-bind 2 is the unit's port, and var-bind 0's text
        // becomes the connection version. Var-bind 3 is read and dropped, so an unreadable value
        // still returns null. kvmSwitchPort stays -1, so createKvmConnection always takes its
        // direct branch. The result uses argument 2 and topology hint 8.
        int remoteKvmName = 1;
        int connectedKVMyportNumber = 2;
        int connectedToKVMPortNumber = 3;

        // check the var-bind size
        if(!trap.isVarBindLengthValid(connectedToKVMPortNumber + 1))
        {
            return null;
        }

        // define the return objects

        String connectingKvmUserName = "";
        String remoteKvmName_value = "";
        int portToConnectTo = 0;
        int kvmSwitchPort = -1;

        try
        {
            remoteKvmName_value =
                trap.getSnmpOctetStringVarBindValue(remoteKvmName).toString();
            portToConnectTo = trap.getSnmpInt32VarBindValue(connectedKVMyportNumber);
            connectingKvmUserName =
                trap.getSnmpOctetStringVarBindValue(kVMUserSessionName).toString();
            trap.getSnmpInt32VarBindValue(connectedToKVMPortNumber);
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }

        DiscoveredUnit discoveredUnit = new DiscoveredUnit(
            trap.getUnit().getName(), 1);

        createKvmConnection(discoveredUnit, portToConnectTo, connectingKvmUserName,
            remoteKvmName_value, kvmSwitchPort);

        UnitSyncInfo info = new UnitSyncInfo(
            trap.getUnit().getOid(), 2, 1,
            discoveredUnit, false);

        info.setTopologyHint(8);

        return info;

    }

    /**
     * Connects a computer to the unit, through an intermediate KVM switch when
     * kVMPortNumber is positive.
     * 
     * @param discoveredUnit
     * @param ownerPortNumber
     * @param ownerVersion
     * @param kvmUnitName
     * @param kVMPortNumber
     */
    protected void createKvmConnection(DiscoveredUnit discoveredUnit,
        int ownerPortNumber, String ownerVersion, String kvmUnitName,
        int kVMPortNumber)
    {
        // The computer is a type-2 unit named kvmUnitName. When kVMPortNumber is positive, the
        // chain is unit, then an unnamed type-3 switch reached on ownerPortNumber with an empty
        // version, then the computer reached from the switch on kVMPortNumber with ownerVersion.
        // Otherwise the chain is unit straight to computer on ownerPortNumber with ownerVersion.
        // Each link labels its port as text, uses -1 for the far side and has type 1. Worked case:
        // ports 5 and 2 give two links, while kVMPortNumber 0 gives a single port-5 link.
        DiscoveredUnit computer = new DiscoveredUnit(
            kvmUnitName, 2);

        if(kVMPortNumber > 0)
        {
            DiscoveredUnit kvmswitch = new DiscoveredUnit(
                "", 3);
            // The intermediate switch has an empty name and is marked with a property keyed by
            // string table entry 5.
            kvmswitch.setProperty(obfuscatedStrings[5], "");

            discoveredUnit.addConnection(new DiscoveredConnection(
                discoveredUnit, ownerPortNumber, ownerPortNumber + "",
                kvmswitch, -1, "", "", 1, null));

            // This second link is added to the switch, not to discoveredUnit, so the computer can
            // be reached only through the switch's connection list.
            kvmswitch.addConnection(new DiscoveredConnection(
                kvmswitch, kVMPortNumber, kVMPortNumber + "", computer, -1, "",
                ownerVersion, 1, null));
        }
        else
        {
            discoveredUnit.addConnection(new DiscoveredConnection(
                discoveredUnit, ownerPortNumber, ownerPortNumber + "",
                computer, -1, "", ownerVersion, 1,
                null));
        }
    }
    
    /**
     * Connects a power controller to the unit.
     * 
     * @param discoveredUnit
     * @param powerControllerIPAddress
     * @param connectingPortNumber
     * @param ownerPortNumber
     */
    protected void createPwrCtrlConnection(
        DiscoveredUnit discoveredUnit, String powerControllerIPAddress,
        int connectingPortNumber, int ownerPortNumber)
    {
        // The controller is a type-3 unit named by the given address, which is empty when called
        // from traps 33 and 34 and from createPowerConnection. It is marked with a property keyed
        // by string table entry 12.
        DiscoveredUnit powerController = new DiscoveredUnit(
            powerControllerIPAddress, 3);
        powerController.setProperty(obfuscatedStrings[12], "");

        String versionInfo = "";
        int connectionIntType = 4; 
        
        // Worked case: ownerPortNumber 3 with connectingPortNumber 7 gives type 11 and a version
        // of table entry 10 followed by 307. An ownerPortNumber of 1, 0 or a negative value gives
        // type 4 and a version of entry 11 followed by 7.
        if (ownerPortNumber > 1) 
        {
            versionInfo =
                obfuscatedStrings[10] + (ownerPortNumber * SPC_PORT_OFFSET + connectingPortNumber);
            connectionIntType = 11;
        }
        else 
        {
            versionInfo = obfuscatedStrings[11]+ connectingPortNumber ;
        }
    
        // The link sits on discoveredUnit at connectingPortNumber, with that number as text for
        // its label and -1 for the far-side port.
        discoveredUnit.addConnection(new DiscoveredConnection(
            discoveredUnit, connectingPortNumber, connectingPortNumber + "",
            powerController, -1, "", versionInfo,
            connectionIntType, null));

    }    

    /**
     * Connects a power controller to the unit and a computer to that power controller.
     * 
     * @param discoveredUnit
     * @param aisuMacAddress
     * @param connectingPortNumber
     * @param ownerPortNumber
     * @param remoteVersion
     */
    protected void createPowerConnection(
        DiscoveredUnit discoveredUnit, int aisuMacAddress,
        int connectingPortNumber, int ownerPortNumber, String remoteVersion)
    {
        // Note the argument order: aisuMacAddress becomes the port of the controller link, and
        // connectingPortNumber is passed as the ownerPortNumber that decides between type 4 and
        // type 11. The link is created first so that it can be looked up again just below.
        createPwrCtrlConnection(discoveredUnit,"",aisuMacAddress,connectingPortNumber);
        
        DiscoveredUnit computer = new DiscoveredUnit(
            remoteVersion, 2);

        DiscoveredConnection pwCtrlConnection = null; 

        // The lookup uses the same aisuMacAddress value that was just passed as that link's port,
        // and it tries type 4 first and then 11, the two types createPwrCtrlConnection can assign.
        pwCtrlConnection = discoveredUnit.findConnection(aisuMacAddress, 4);
        
        if (pwCtrlConnection == null ) 
        {
            pwCtrlConnection = discoveredUnit.findConnection(aisuMacAddress, 11);
        }

        // The computer is attached to the controller unit, the target side of the found link, at
        // ownerPortNumber with type 3 and that number as text for both label and version. Worked
        // case: aisuMacAddress 9, connectingPortNumber 2 and ownerPortNumber 4 give a link on port
        // 9 with type 11 and version entry 10 followed by 209, then a port-4 link from the
        // controller to the computer with version "4".
        DiscoveredConnection computerConn = new DiscoveredConnection(pwCtrlConnection.getTargetSideUnit(), 
            ownerPortNumber, ownerPortNumber + "",
            computer, -1, "", "" + ownerPortNumber,
            3, null);

        try 
        {
            // An IllegalArgumentException from addConnection is rethrown unchanged, so it reaches
            // whoever called the sync handler. Trap 52's own catch covers only the var-bind reads.
            pwCtrlConnection.getTargetSideUnit().addConnection(computerConn);
            
        }
        catch (IllegalArgumentException iae)
        {
              throw iae;
        }
        
    }
    
    
    /**
     * Computes the port number used for a port behind a power device.
     * 
     * @param portNumber
     * @param pwdeviceId
     * @return the computed port number
     */
    protected int getPowerDevicePortNumber(int portNumber, int pwdeviceId)
    {
        // Folds a device number and a port into one id. A device number of 1 or less, including
        // the -1 used when traps 43 and 44 have no fifth var-bind, adds the offset once; a larger
        // device number gives device times offset plus port. Worked case: port 5 with device -1 or
        // 1 gives 105, and port 5 with device 3 gives 305. The two formulas agree at device 1.
        int computedPortNum = portNumber;
        try
        {
            if(pwdeviceId<=1)
            {
                computedPortNum = portNumber + SPC_PORT_OFFSET;
            }
            else
            {
                computedPortNum = (pwdeviceId*SPC_PORT_OFFSET) + portNumber;
            }
        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }
        return computedPortNum;
    }

    /**
     * Turns a string table literal into a char array for decodeString. When the literal has fewer
     * than two characters, its first character is XORed once with an extra constant here, so a
     * one-character entry gets two XOR passes at position 0.
     */
    private static char[] toKeyedChars(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x6d;
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        // XORs each character in place with a key that the switch on i % 5 chooses, so the key
        // pattern repeats every five positions. The result is interned, so equal table entries
        // share one String instance. XOR is its own inverse, so running the same routine on the
        // output characters restores the input. The input array is overwritten during this loop.
        char key = 0;
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            switch(i % 5)
            {
                case 0:
                    key = 5;
                    break;

                case 1:
                    key = 74;
                    break;

                case 2:
                    key = 7;
                    break;

                case 3:
                    key = 64;
                    break;

                default:
                    key = 109;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
