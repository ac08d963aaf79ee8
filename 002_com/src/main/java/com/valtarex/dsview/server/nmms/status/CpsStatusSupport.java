/*
 * Turns the port table of a CPS power manager's status trap into one connection status per port.
 * The byte is taken as the outlet's power state, and session type and session status are marked
 * not applicable. A null or empty table adds nothing.
 */
package com.valtarex.dsview.server.nmms.status;

import com.valtarex.dsview.server.service.unitstatus.ConnectionStatus;
import com.valtarex.dsview.server.service.unitstatus.UnitStatus;

/**
 * Port status of a CPS power manager as its status trap packs it: one byte a port, in port order
 * (the first byte is port 1), each byte the ConnectionStatus.POWER_ value of the outlet on that port.
 */
public class CpsStatusSupport
{
    private CpsStatusSupport()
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
            // Masking reads the byte as unsigned: byte -1 becomes 255. Index i becomes port i + 1.
            int status = table[i] & 0xff;
            unitStatus.addConnectionStatus(new ConnectionStatus(i + 1, 0, status, ConnectionStatus.NOT_APPLICABLE, ConnectionStatus.NOT_APPLICABLE));
        }
    }
}
