/*
 * Turns enterprise SNMP traps from a unit into UnitStatus objects. getStatusInfoFromEnterpriseTrap
 * picks a parser by specific trap id. Each parser checks the var bind count, reads the var binds
 * in a fixed positional order and builds a UnitStatus for the trap's unit. Traps 2, 3 and 4 carry
 * connection fields as separate var binds, while trap 7 carries one octet string whose bytes go to
 * DsStatusSupport. A parser returns null when the count check fails or a read throws
 * IllegalArgumentException, and that null reaches the caller.
 */
package com.valtarex.dsview.server.nmms.trapstatus;

import com.valtarex.dsview.server.nmms.status.DsStatusSupport;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.trap.TrapEvent;
import com.valtarex.dsview.server.service.unitstatus.ConnectionStatus;
import com.valtarex.dsview.server.service.unitstatus.UnitStatus;

import org.snmp4j.smi.OctetString;

public class DsTrapStatusSupport extends BasicTrapStatusSupport {
    @Override
    public UnitStatus getStatusInfoFromEnterpriseTrap(TrapEvent trapEvent)
            throws NmmOperationException {
        UnitStatus unitStatus = null;
        // Ids 2, 3, 4 and 7 go to their parsers, and their results, null included, are returned as
        // is; any other id yields a status for the unit with no connection added here.
        switch (trapEvent.getSpecificTrapId()) {
        case 2:
            unitStatus = getStatusInfoFromTrap2(trapEvent);
            break;
        case 3:
            unitStatus = getStatusInfoFromTrap3(trapEvent);
            break;
        case 4:
            unitStatus = getStatusInfoFromTrap4(trapEvent);
            break;
        case 7:
            unitStatus = getStatusInfoFromTrap7(trapEvent);
            break;
        default:
            unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);
        }

        return unitStatus;
    }

    /**
     * Trap 2 holds user name, session id, channel code and port at var binds 0 to 3; no status is
     * read, so the session gets false and 0 in place of a status.
     */
    public UnitStatus getStatusInfoFromTrap2(TrapEvent trapEvent) {
        if (!trapEvent.isVarBindLengthValid(4)) {
            return null;
        }

        int varBindIndex = 0;
        String userName = "";
        String sessionId = "";
        int channelCode = 0;
        int portNumber = 0;

        try {
            userName = trapEvent.getSnmpOctetStringVarBindValue(varBindIndex).toString();
            varBindIndex++;
            sessionId = trapEvent.getSnmpOctetStringVarBindValue(varBindIndex).toString();
            varBindIndex++;
            channelCode = trapEvent.getSnmpInt32VarBindValue(varBindIndex);
            varBindIndex++;
            portNumber = trapEvent.getSnmpInt32VarBindValue(varBindIndex);
        } catch (IllegalArgumentException ex) {
            return null;
        }

        UnitStatus unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false,
                2);

        ConnectionStatus connection = new ConnectionStatus(channelCode, portNumber,
                1, 2,
                2);
        connection.setSessionDetails(userName, sessionId, null, false, 0);

        unitStatus.addConnectionStatus(connection);

        return unitStatus;
    }

    /**
     * Trap 3 reads user name, IP address, channel code, port and status from var binds 0 to 4; the
     * IP address takes the session slot trap 2 fills with the session id.
     */
    public UnitStatus getStatusInfoFromTrap3(TrapEvent trapEvent) {
        if (!trapEvent.isVarBindLengthValid(5)) {
            return null;
        }

        int varBindIndex = 0;
        String userName = "";
        String ip_address = "";
        int channelCode = 0;
        int portNumber = 0;
        int status = 0;
        try {
            userName = trapEvent.getSnmpOctetStringVarBindValue(varBindIndex).toString();
            varBindIndex++;
            ip_address = trapEvent.getSnmpOctetStringVarBindValue(varBindIndex).toString();
            varBindIndex++;
            channelCode = trapEvent.getSnmpInt32VarBindValue(varBindIndex);
            varBindIndex++;
            portNumber = trapEvent.getSnmpInt32VarBindValue(varBindIndex);
            varBindIndex++;
            status = trapEvent.getSnmpInt32VarBindValue(varBindIndex);
        } catch (IllegalArgumentException ex) {
            return null;
        }

        UnitStatus unitStatus = null;

        // a non-positive status marks the connection as failed
        if (status <= 0) {
            unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false,
                    2);
            ConnectionStatus connection = new ConnectionStatus(channelCode, portNumber,
                    1, 2,
                    1);
            connection.setSessionDetails(userName, ip_address, null, true, status);
            unitStatus.addConnectionStatus(connection);
        } else {
            unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false,
                    2);
            ConnectionStatus connection = new ConnectionStatus(channelCode, portNumber,
                    1, 2,
                    2);
            connection.setSessionDetails(userName, ip_address, null, true, status);
            unitStatus.addConnectionStatus(connection);
        }
        return unitStatus;
    }

    /**
     * Trap 4 adds a login name at var bind 1, which shifts IP address, channel, port and status to
     * indexes 2 to 5; the session takes the login name first and the user name third.
     */
    public UnitStatus getStatusInfoFromTrap4(TrapEvent trapEvent) {
        if (!trapEvent.isVarBindLengthValid(6)) {
            return null;
        }

        int varBindIndex = 0;
        String userName = "";
        String loginName = "";
        String ip_address = "";
        int channelCode = 0;
        int portNumber = 0;
        int status = 0;
        try {
            userName = trapEvent.getSnmpOctetStringVarBindValue(varBindIndex).toString();
            varBindIndex++;
            loginName = trapEvent.getSnmpOctetStringVarBindValue(varBindIndex).toString();
            varBindIndex++;
            ip_address = trapEvent.getSnmpOctetStringVarBindValue(varBindIndex).toString();
            varBindIndex++;
            channelCode = trapEvent.getSnmpInt32VarBindValue(varBindIndex);
            varBindIndex++;
            portNumber = trapEvent.getSnmpInt32VarBindValue(varBindIndex);
            varBindIndex++;
            status = trapEvent.getSnmpInt32VarBindValue(varBindIndex);
        } catch (IllegalArgumentException ex) {
            return null;
        }

        UnitStatus unitStatus = null;
        // a non-positive status marks the connection as failed
        if (status <= 0) {
            unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false,
                    2);
            ConnectionStatus connection = new ConnectionStatus(channelCode, portNumber,
                    1, 2,
                    1);
            connection.setSessionDetails(loginName, ip_address, userName, true, status);
            unitStatus.addConnectionStatus(connection);
        } else {
            unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false,
                    2);
            ConnectionStatus connection = new ConnectionStatus(channelCode, portNumber,
                    1, 2,
                    2);
            connection.setSessionDetails(loginName, ip_address, userName, true, status);
            unitStatus.addConnectionStatus(connection);
        }
        return unitStatus;
    }

    /**
     * Trap 7 packs its connection data into the single octet string at var bind 0, so no channel
     * or port is read here.
     */
    public UnitStatus getStatusInfoFromTrap7(TrapEvent trapEvent) {
        if (!trapEvent.isVarBindLengthValid(1)) {
            return null;
        }

        int varBindIndex = 0;
        OctetString statusString = null;
        byte[] statusBuffer = null;

        try {
            statusString = trapEvent.getSnmpOctetStringVarBindValue(varBindIndex);
        } catch (IllegalArgumentException ex) {
            return null;
        }

        // A missing value is handled like an unreadable one, so DsStatusSupport is never handed a
        // null buffer.
        if (statusString == null) {
            return null;
        }

        statusBuffer = statusString.getValue();

        UnitStatus unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false, 2);

        // The connection entries come from DsStatusSupport parsing the raw bytes into unitStatus,
        // not from fields read here.
        DsStatusSupport.addConnectionStatusInfo(unitStatus, statusBuffer);

        return unitStatus;
    }
}
