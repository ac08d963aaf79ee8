/*
 * Overrides the trap 5, 6 and 7 parsers inherited from DsrTrapStatusSupport for a var bind layout
 * in which channel code, port and, for traps 6 and 7, status sit at fixed positions. The var binds
 * between them are skipped. Each parser checks the count, reads only these integers, and returns a
 * UnitStatus for the trap's unit with one ConnectionStatus and no session details. It returns null
 * when the count check fails or a read throws IllegalArgumentException.
 */
package com.valtarex.dsview.server.nmms.trapstatus;

import com.valtarex.dsview.server.service.trap.TrapEvent;
import com.valtarex.dsview.server.service.unitstatus.ConnectionStatus;
import com.valtarex.dsview.server.service.unitstatus.UnitStatus;

public class DsrXX61TrapStatusSupport extends DsrTrapStatusSupport {
    @Override
    protected UnitStatus getStatusInfoFromTrap5(TrapEvent trapEvent) {
        int varBindIndex = 0;
        // The count of 4 matches the highest index read, which is 3; var binds 0 and 2 are never
        // read, so their types are not checked.
        if (!trapEvent.isVarBindLengthValid(4)) {
            return null;
        }

        int channelCode = 0;
        int port = 0;

        // channel and port are read from var binds 1 and 3
        try {
            // Incrementing before the first read skips var bind 0, and the double increment after
            // it skips 2.
            varBindIndex++;
            channelCode = trapEvent.getSnmpInt32VarBindValue(varBindIndex);
            varBindIndex++;
            varBindIndex++;
            port = trapEvent.getSnmpInt32VarBindValue(varBindIndex);
        } catch (IllegalArgumentException ex) {
            return null;
        }

        // Trap 5 carries no status, so the connection always gets 2 as its last argument, the
        // value trap 6 uses for a positive status.
        UnitStatus unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false,
                2);
        unitStatus.addConnectionStatus(new ConnectionStatus(channelCode, port,
                1, 2,
                2));
        return unitStatus;
    }

    @Override
    protected UnitStatus getStatusInfoFromTrap6(TrapEvent trapEvent) {
        int varBindIndex = 0;

        // Five var binds are required because status is read at index 4.
        if (!trapEvent.isVarBindLengthValid(5)) {
            return null;
        }

        int channelCode = 0;
        int port = 0;

        int status = 0;

        // channel, port and status are read from var binds 1, 3 and 4
        try {
            varBindIndex++;
            channelCode = trapEvent.getSnmpInt32VarBindValue(varBindIndex);
            varBindIndex++;
            varBindIndex++;
            port = trapEvent.getSnmpInt32VarBindValue(varBindIndex);
            varBindIndex++;
            status = trapEvent.getSnmpInt32VarBindValue(varBindIndex);
        } catch (IllegalArgumentException ex) {
            return null;
        }

        UnitStatus unitStatus = null;
        // The branches differ only in the last ConnectionStatus argument: status -1 gives 1 and
        // status 3 gives 2.
        if (status <= 0) {
            unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false,
                    2);
            unitStatus.addConnectionStatus(new ConnectionStatus(channelCode, port,
                    1, 2,
                    1));
        } else {
            unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false,
                    2);
            unitStatus.addConnectionStatus(new ConnectionStatus(channelCode, port,
                    1, 2,
                    2));
        }

        return unitStatus;
    }

    @Override
    protected UnitStatus getStatusInfoFromTrap7(TrapEvent trapEvent) {
        // Starting at 2 skips var binds 0 and 1, so channel, port and status sit one index later
        // than in trap 6, and the count check rises to 6.
        int varBindIndex = 2;

        if (!trapEvent.isVarBindLengthValid(6)) {
            return null;
        }

        int channelCode = 0;
        int port = 0;

        int status = 0;

        // channel, port and status are read from var binds 2, 4 and 5
        try {
            channelCode = trapEvent.getSnmpInt32VarBindValue(varBindIndex);
            varBindIndex++;
            // The two increments skip var bind 3, which lies between channel and port.
            varBindIndex++;
            port = trapEvent.getSnmpInt32VarBindValue(varBindIndex);
            varBindIndex++;
            status = trapEvent.getSnmpInt32VarBindValue(varBindIndex);
        } catch (IllegalArgumentException ex) {
            return null;
        }

        UnitStatus unitStatus = null;
        if (status <= 0) {
            unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false,
                    2);
            unitStatus.addConnectionStatus(new ConnectionStatus(channelCode, port,
                    1, 2,
                    1));
        } else {
            unitStatus = new UnitStatus(trapEvent.getUnit().getOid(), false,
                    2);
            unitStatus.addConnectionStatus(new ConnectionStatus(channelCode, port,
                    1, 2,
                    2));
        }

        return unitStatus;
    }
}
