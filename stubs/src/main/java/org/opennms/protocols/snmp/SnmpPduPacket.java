/*
 * Stand-in for the SNMP trap library (org.opennms.protocols.snmp, not served by any registry): an SNMP v2c/v3 notification, held as an
 * snmp4j PDU.
 */
package org.opennms.protocols.snmp;

import org.snmp4j.PDU;

public class SnmpPduPacket
{
    private final PDU pdu;

    public SnmpPduPacket(PDU pdu)
    {
        this.pdu = pdu;
    }

    public PDU getPdu()
    {
        return pdu;
    }
}
