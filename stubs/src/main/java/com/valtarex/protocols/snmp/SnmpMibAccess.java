/*
 * Stand-in for the maker's SNMP library (not served by any registry): MIB access to an appliance over
 * SNMP v2c, handed on to snmp4j.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.net.IpAddress;

import java.io.IOException;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpMibAccess extends AbstractMibAccess
{
    private final SnmpPeer peer;

    public SnmpMibAccess(SnmpPeer peer)
    {
        this.peer = peer;
    }

    @Override
    public Object get(String name) throws SnmpOperationException
    {
        return toJava(request(PDU.GET, new VariableBinding(oid(name))).getVariable());
    }

    @Override
    public void set(String name, Object value) throws SnmpOperationException
    {
        request(PDU.SET, new VariableBinding(oid(name), toSnmp(value)));
    }

    private static OID oid(String name) throws SnmpOperationException
    {
        try
        {
            return new OID(new VarBind(name).getOid());
        }
        catch (ExceptionInvalidArgument | ExceptionUnknownMibName e)
        {
            throw new SnmpOperationException(e.getMessage(), e);
        }
    }

    private VariableBinding request(int type, VariableBinding binding) throws SnmpOperationException
    {
        CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(
                new UdpAddress(peer.getAddress(), peer.getPort()), new OctetString(peer.getCommunity()));
        target.setVersion(SnmpConstants.version2c);
        target.setTimeout(3000);
        target.setRetries(1);
        PDU pdu = new PDU();
        pdu.setType(type);
        pdu.add(binding);
        try (Snmp snmp = new Snmp(new DefaultUdpTransportMapping()))
        {
            snmp.listen();
            ResponseEvent<UdpAddress> event = snmp.send(pdu, target);
            PDU response = event.getResponse();
            if (response == null)
            {
                throw new SnmpOperationException("no answer from " + peer.getAddress().getHostAddress());
            }
            if (response.getErrorStatus() != 0 || response.size() == 0
                    || response.get(0).getVariable().isException())
            {
                throw new SnmpOperationException(binding.getOid() + ": " + response.getErrorStatusText()
                        + (response.size() > 0 ? " " + response.get(0).getVariable() : ""));
            }
            return response.get(0);
        }
        catch (IOException e)
        {
            throw new SnmpOperationException(e.getMessage(), e);
        }
    }

    private static Object toJava(Variable variable)
    {
        if (variable instanceof Integer32)
        {
            return variable.toInt();
        }
        if (variable instanceof Counter32 || variable instanceof Gauge32 || variable instanceof TimeTicks
                || variable instanceof Counter64)
        {
            return variable.toLong();
        }
        if (variable instanceof org.snmp4j.smi.IpAddress)
        {
            return TypeConversion.asIpAddress(((org.snmp4j.smi.IpAddress) variable).getInetAddress().getAddress());
        }
        if (variable instanceof OctetString)
        {
            return ((OctetString) variable).toString();
        }
        return variable.toString();
    }

    private static Variable toSnmp(Object value)
    {
        if (value instanceof Number)
        {
            return new Integer32(((Number) value).intValue());
        }
        if (value instanceof IpAddress)
        {
            return new org.snmp4j.smi.IpAddress(((IpAddress) value).getString());
        }
        if (value instanceof byte[])
        {
            return new OctetString((byte[]) value);
        }
        return new OctetString(String.valueOf(value));
    }
}
