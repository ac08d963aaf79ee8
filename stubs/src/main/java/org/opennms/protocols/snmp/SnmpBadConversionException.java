/*
 * Stand-in for the SNMP trap library (org.opennms.protocols.snmp, not served by any registry): a value that can't be read as the
 * type asked for.
 */
package org.opennms.protocols.snmp;

public class SnmpBadConversionException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SnmpBadConversionException(String message)
    {
        super(message);
    }
}
