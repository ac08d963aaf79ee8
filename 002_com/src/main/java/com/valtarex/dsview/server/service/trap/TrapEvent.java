/*
 * Carries one received trap in the v1 shape, whatever version it arrived as, so consumers test
 * generic and specific ids and read bindings by position. The fields are final, but the Vector of
 * bindings is stored as given and stays mutable. The index-based accessors differ on bad input:
 * the octet-string one returns null and the integer one throws.
 */
package com.valtarex.dsview.server.service.trap;

import com.valtarex.dsview.server.model.Unit;

import java.util.Date;
import java.util.Vector;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * An SNMP trap received from a unit: where it came from, its enterprise,
 * generic and specific ids, and its variable bindings.
 */
public class TrapEvent
{
    /** the generic id of an enterprise-specific trap */
    public static final int ENTERPRISE_SPECIFIC = 6;

    /**
     * Null when no unit matched the sender's address; getNodeID then gives -1.
     */
    private final Unit unit;
    private final String agentHostAddress;
    private final int agentPort;
    private final String community;
    private final String enterprise;
    private final int genericTrapId;
    private final int specificTrapId;
    private final Date timestamp;
    private final Vector snmpVarBinds;

    public TrapEvent(Unit unit, String agentHostAddress, int agentPort, String community, String enterprise,
            int genericTrapId, int specificTrapId, Date timestamp, Vector snmpVarBinds)
    {
        this.unit = unit;
        this.agentHostAddress = agentHostAddress;
        this.agentPort = agentPort;
        this.community = community;
        this.enterprise = enterprise;
        this.genericTrapId = genericTrapId;
        this.specificTrapId = specificTrapId;
        this.timestamp = timestamp;
        // A null binding list becomes an empty Vector, so the accessors never see null.
        this.snmpVarBinds = (snmpVarBinds == null) ? new Vector() : snmpVarBinds;
    }

    public Unit getUnit()
    {
        return unit;
    }

    /** the OID of the unit that sent the trap, -1 when it is unknown */
    public long getNodeID()
    {
        return (unit == null) ? -1L : unit.getOid();
    }

    public String getAgentHostAddress()
    {
        return agentHostAddress;
    }

    public int getAgentPort()
    {
        return agentPort;
    }

    public int getPort()
    {
        // Same value as getAgentPort; it is 0 when the sender was not an IP peer.
        return agentPort;
    }

    public String getCommunity()
    {
        return community;
    }

    public String getEnterprise()
    {
        return enterprise;
    }

    public int getGenericTrapId()
    {
        return genericTrapId;
    }

    public int getSpecificTrapId()
    {
        return specificTrapId;
    }

    public boolean isEnterpriseTrap()
    {
        return genericTrapId == ENTERPRISE_SPECIFIC;
    }

    public Date getTimestamp()
    {
        return timestamp;
    }

    public Vector getSnmpVarBinds()
    {
        return snmpVarBinds;
    }

    public Vector getVariables()
    {
        // Returns the same Vector as getSnmpVarBinds, not a copy.
        return snmpVarBinds;
    }

    /** whether the trap has at least the given number of variable bindings */
    public boolean isVarBindLengthValid(int length)
    {
        // A length of zero or below is always valid.
        return snmpVarBinds.size() >= length;
    }

    /** the octet string value of the variable binding at the index, or null */
    public OctetString getSnmpOctetStringVarBindValue(int index)
    {
        // Out-of-range indexes and non-string values, such as an Integer32, both give null. For
        // v2c/v3 traps, index 0 is the first binding left after sysUpTime and snmpTrapOID were
        // removed.
        if (index < 0 || index >= snmpVarBinds.size())
        {
            return null;
        }
        Variable variable = ((VariableBinding) snmpVarBinds.elementAt(index)).getVariable();
        return (variable instanceof OctetString) ? (OctetString) variable : null;
    }

    /** the integer value of the variable binding at the index; IllegalArgumentException when it has none */
    public int getSnmpInt32VarBindValue(int index)
    {
        if (index < 0 || index >= snmpVarBinds.size())
        {
            throw new IllegalArgumentException("no variable binding " + index);
        }
        Variable variable = ((VariableBinding) snmpVarBinds.elementAt(index)).getVariable();
        // In SNMP4J, Counter32 and Gauge32 are not Integer32, so they also throw here.
        if (!(variable instanceof Integer32))
        {
            throw new IllegalArgumentException("variable binding " + index + " is not an integer");
        }
        return ((Integer32) variable).getValue();
    }
}
