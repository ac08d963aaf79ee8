/*
 * Stand-in for the SNMP trap library (org.opennms.protocols.snmp, not served by any registry): an SNMP octet string.
 */
package org.opennms.protocols.snmp;

import java.nio.charset.StandardCharsets;

public class SnmpOctetString
{
    private final byte[] value;

    public SnmpOctetString(byte[] value)
    {
        this.value = value.clone();
    }

    @Override
    public String toString()
    {
        return new String(value, StandardCharsets.ISO_8859_1);
    }
}
