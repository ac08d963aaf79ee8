/*
 * Turns the port table of a CCM console manager's status trap into one serial connection status
 * per port. Power is marked unknown and the byte is taken as the session status. A null or empty
 * table adds nothing.
 */
package com.valtarex.dsview.server.nmms.status;

import com.valtarex.dsview.server.service.unitstatus.ConnectionStatus;
import com.valtarex.dsview.server.service.unitstatus.UnitStatus;

/**
 * Port status of a CCM console manager as its status trap packs it: one byte a port, in port order
 * (the first byte is port 1), each byte the ConnectionStatus.SESSION_STATUS_ value of the port's serial session.
 */
public class CcmStatusSupport
{
    private CcmStatusSupport()
    {
    }

    /** Adds a connection status for each port of the table to the unit status. */
    public static void addConnectionStatusInfo(UnitStatus unitStatus, byte[] table)
    {
        if (table == null)
        {
            return;
        }
        for (int i = 0; i < table.length; i++)
        {
            // Masking reads the byte as unsigned: byte -1 becomes 255, not -1. Table index 0
            // becomes port 1.
            int status = table[i] & 0xff;
            unitStatus.addConnectionStatus(new ConnectionStatus(i + 1, 0, ConnectionStatus.POWER_UNKNOWN, ConnectionStatus.SESSION_TYPE_SERIAL, status));
        }
    }
}
