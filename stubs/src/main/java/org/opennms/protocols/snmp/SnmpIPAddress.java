/*
 * Stand-in for the SNMP trap library (org.opennms.protocols.snmp, not served by any registry): an IPv4 address field of a PDU.
 */
package org.opennms.protocols.snmp;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SnmpIPAddress
{
    private final byte[] address;

    public SnmpIPAddress(byte[] address)
    {
        this.address = address == null ? new byte[0] : address.clone();
    }

    public InetAddress convertToIpAddress() throws SnmpBadConversionException
    {
        try
        {
            return InetAddress.getByAddress(address);
        }
        catch (UnknownHostException e)
        {
            throw new SnmpBadConversionException("not an IP address: " + address.length + " bytes");
        }
    }
}
