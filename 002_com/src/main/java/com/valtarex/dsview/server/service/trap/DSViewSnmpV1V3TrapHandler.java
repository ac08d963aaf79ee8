/*
 * The constructor binds a UDP listener on the trap port and registers this object with SNMP4J,
 * which then calls processPdu for every incoming PDU. v1 traps are copied field for field. v2c/v3
 * traps, notifications and informs are acknowledged if they are informs, then reduced to the v1
 * shape: an enterprise, a generic id, a specific id, and the bindings without sysUpTime and
 * snmpTrapOID. Either way the sender is looked up as a Unit, and the result goes to
 * SnmpTrapService.trapReceived.
 */
package com.valtarex.dsview.server.service.trap;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TransportIpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Receives the SNMP v1, v2c and v3 traps of the units on the trap port (system
 * property dsview.snmp.trap.port, default 162) and hands each on as a
 * TrapEvent. A v2c/v3 notification is mapped to the v1 fields as RFC 3584 says.
 */
public class DSViewSnmpV1V3TrapHandler implements CommandResponder
{
    /** the OID prefix of the generic (standard) traps */
    private static final OID STANDARD_TRAPS = new OID("1.3.6.1.6.3.1.1.5");

    private final Snmp snmp;

    DSViewSnmpV1V3TrapHandler() throws ExceptionConstructorFailed
    {
        // An IOException from binding or listening is logged with the port number and rethrown as
        // ExceptionConstructorFailed, so no half-built handler is returned.
        int port = Integer.getInteger("dsview.snmp.trap.port", 162).intValue();
        try
        {
            DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress(port));
            snmp = new Snmp(transport);
            // The responder is added before listen, so a PDU arriving right after the socket opens
            // is not missed.
            snmp.addCommandResponder(this);
            transport.listen();
        }
        catch (IOException e)
        {
            Trace.logError(DSViewSnmpV1V3TrapHandler.class.getSimpleName(), String.valueOf(port), e);
            throw new ExceptionConstructorFailed();
        }
    }

    void close()
    {
        try
        {
            // A failure while closing is logged rather than thrown, so shutdown continues.
            snmp.close();
        }
        catch (IOException e)
        {
            Trace.logError(DSViewSnmpV1V3TrapHandler.class.getSimpleName(), e.getMessage(), e);
        }
    }

    @Override
    public <A extends Address> void processPdu(CommandResponderEvent<A> event)
    {
        PDU pdu = event.getPDU();
        if (pdu == null)
        {
            return;
        }
        String agent = null;
        int port = 0;
        // Only IP peers give an address and a port. For any other peer, agent stays null and port
        // 0, and findUnit yields no unit.
        if (event.getPeerAddress() instanceof TransportIpAddress)
        {
            TransportIpAddress peer = (TransportIpAddress) event.getPeerAddress();
            agent = peer.getInetAddress().getHostAddress();
            port = peer.getPort();
        }
        TrapEvent trap = (pdu instanceof PDUv1) ? fromV1((PDUv1) pdu, agent, port, event)
                : fromV2((PDU) pdu, agent, port, event);
        // Non-trap PDUs and malformed notifications come back as null and are dropped without
        // notifying anyone.
        if (trap != null)
        {
            SnmpTrapService.trapReceived(trap);
        }
    }

    private TrapEvent fromV1(PDUv1 pdu, String agent, int port, CommandResponderEvent event)
    {
        IpAddress agentAddress = pdu.getAgentAddress();
        // The agent-addr field inside a v1 trap takes precedence over the UDP source, unless it is
        // the wildcard address such as 0.0.0.0.
        if (agentAddress != null && !agentAddress.getInetAddress().isAnyLocalAddress())
        {
            agent = agentAddress.getInetAddress().getHostAddress();
        }
        // The timestamp is the time of receipt, not the agent's uptime, and the bindings are
        // copied into a new Vector.
        return new TrapEvent(findUnit(agent), agent, port, community(event), String.valueOf(pdu.getEnterprise()),
                pdu.getGenericTrap(), pdu.getSpecificTrap(), new Date(), new Vector(pdu.getVariableBindings()));
    }

    private TrapEvent fromV2(PDU pdu, String agent, int port, CommandResponderEvent event)
    {
        // Responses, gets and other request types that reach the trap port are not traps and yield
        // null.
        if (pdu.getType() != PDU.TRAP && pdu.getType() != PDU.NOTIFICATION && pdu.getType() != PDU.INFORM)
        {
            return null;
        }
        if (pdu.getType() == PDU.INFORM)
        {
            // An inform must be acknowledged. The clone keeps the request id and the bindings, its
            // type becomes RESPONSE with no error, and it is returned through the same dispatcher
            // and security parameters. A send failure is only logged, and the inform still becomes
            // a trap.
            PDU response = (PDU) pdu.clone();
            response.setType(PDU.RESPONSE);
            response.setErrorStatus(PDU.noError);
            response.setErrorIndex(0);
            try
            {
                event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                        event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
                        event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
            }
            catch (MessageException e)
            {
                Trace.logError(DSViewSnmpV1V3TrapHandler.class.getSimpleName(), agent, e);
            }
        }
        Vector binds = new Vector();
        OID trapOid = null;
        // snmpTrapOID.0 supplies the trap identity and sysUpTime.0 is dropped, since v1 keeps both
        // in fields of their own. All other bindings keep their order.
        for (VariableBinding bind : pdu.getVariableBindings())
        {
            if (SnmpConstants.snmpTrapOID.equals(bind.getOid()) && bind.getVariable() instanceof OID)
            {
                trapOid = (OID) bind.getVariable();
            }
            else if (!SnmpConstants.sysUpTime.equals(bind.getOid()))
            {
                binds.add(bind);
            }
        }
        // A notification without an OID-valued snmpTrapOID binding, or with one shorter than two
        // sub-ids, is dropped.
        if (trapOid == null || trapOid.size() < 2)
        {
            return null;
        }
        int generic;
        int specific;
        String enterprise;
        // A generic trap is STANDARD_TRAPS plus one sub-id, numbered one above its v1 generic id:
        // 1.3.6.1.6.3.1.1.5.3 gives generic 2 and specific 0.
        if (trapOid.startsWith(STANDARD_TRAPS) && trapOid.size() == STANDARD_TRAPS.size() + 1)
        {
            generic = trapOid.last() - 1;
            specific = 0;
            enterprise = STANDARD_TRAPS.toString();
        }
        else
        {
            // Anything else is enterprise-specific. The last sub-id becomes the specific id and
            // the rest becomes the enterprise, with one trailing 0 removed: an OID ending .0.7
            // gives specific 7 and an enterprise of everything before the .0.
            generic = TrapEvent.ENTERPRISE_SPECIFIC;
            specific = trapOid.last();
            OID prefix = new OID(trapOid.getValue(), 0, trapOid.size() - 1);
            if (prefix.last() == 0)
            {
                prefix = new OID(prefix.getValue(), 0, prefix.size() - 1);
            }
            enterprise = prefix.toString();
        }
        return new TrapEvent(findUnit(agent), agent, port, community(event), enterprise, generic, specific,
                new Date(), binds);
    }

    private static String community(CommandResponderEvent event)
    {
        // For v1 and v2c, SNMP4J puts the community into the security name; for v3 it holds the
        // user name.
        return (event.getSecurityName() == null) ? "" : new String(event.getSecurityName());
    }

    private static Unit findUnit(String agent)
    {
        // With no address there is no lookup, and a database error is logged and also gives no
        // unit. A trap from an unknown sender is still delivered, with a null Unit.
        if (agent == null)
        {
            return null;
        }
        try
        {
            return Unit.findByIpAddress(agent);
        }
        catch (SQLException e)
        {
            Trace.logError(DSViewSnmpV1V3TrapHandler.class.getSimpleName(), agent, e);
            return null;
        }
    }
}
