/*
 * Stand-in for the SNMP trap library (org.opennms.protocols.snmp, not served by any registry): receives the traps of an
 * SnmpTrapSession.
 */
package org.opennms.protocols.snmp;

import java.net.InetAddress;

public interface SnmpTrapHandler
{
    /** An SNMP v2c notification came from the address and port, with the community. */
    void snmpReceivedTrap(SnmpTrapSession session, InetAddress address, int port, SnmpOctetString community,
            SnmpPduPacket pdu);

    /** An SNMP v1 trap came from the address and port, with the community. */
    void snmpReceivedTrap(SnmpTrapSession session, InetAddress address, int port, SnmpOctetString community,
            SnmpPduTrap pdu);

    /** The session failed (it is closed when the socket failed). */
    void snmpTrapSessionError(SnmpTrapSession session, int error, Object ref);
}
