/*
 * Stand-in for the SNMP trap library (org.opennms.protocols.snmp, not served by any registry): an SNMP v1 trap, held as an snmp4j
 * PDUv1.
 */
package org.opennms.protocols.snmp;

import org.snmp4j.PDUv1;

public class SnmpPduTrap
{
    private final PDUv1 pdu;

    public SnmpPduTrap(PDUv1 pdu)
    {
        this.pdu = pdu;
    }

    public PDUv1 getPdu()
    {
        return pdu;
    }

    /** The address of the agent that raised the trap. */
    public SnmpIPAddress getAgentAddress()
    {
        return new SnmpIPAddress(pdu.getAgentAddress() == null || pdu.getAgentAddress().getInetAddress() == null
                ? null : pdu.getAgentAddress().getInetAddress().getAddress());
    }
}
