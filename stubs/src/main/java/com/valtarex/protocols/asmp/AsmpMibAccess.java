/*
 * Stand-in for the maker's ASMP library (not served by any registry): MIB access over an ASMP
 * session. No appliance is talked to here, so every request fails.
 */
package com.valtarex.protocols.asmp;

import com.valtarex.protocols.snmp.AbstractMibAccess;
import com.valtarex.protocols.snmp.SnmpOperationException;

public class AsmpMibAccess extends AbstractMibAccess
{
    private final ThreadAsmpSession session;

    public AsmpMibAccess(ThreadAsmpSession session)
    {
        this.session = session;
    }

    public ThreadAsmpSession getSession()
    {
        return session;
    }

    @Override
    public Object get(String name) throws SnmpOperationException
    {
        throw new SnmpOperationException("ASMP get of " + name + ": the ASMP protocol is a stand-in");
    }

    @Override
    public void set(String name, Object value) throws SnmpOperationException
    {
        throw new SnmpOperationException("ASMP set of " + name + ": the ASMP protocol is a stand-in");
    }
}
