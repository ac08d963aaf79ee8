/*
 * Reads SNMP variables from one host for discovery. The constructor resolves the host and builds
 * the MIB access. get fills in the values of a request's variable bindings in place and wraps that
 * same list in a response, and cleanup drops the access. The community and the ASMP and SNMP flags
 * are only held for callers; get does not use them.
 */
package com.valtarex.dsview.server.nmms.discover;

import com.valtarex.dsview.server.service.nmm.NmmCommunicationException;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.protocols.snmp.ExceptionInvalidIndex;
import com.valtarex.protocols.snmp.SnmpMibAccess;
import com.valtarex.protocols.snmp.SnmpOperationException;
import com.valtarex.protocols.snmp.SnmpPeer;
import com.valtarex.protocols.snmp.SnmpResponse;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * An SNMP session to a host that discovery opens to read a few variables
 * (the system object id ...).
 */
public class SnmpSession
{
    /** The error status of a response whose variables could not be read (genErr). */
    private static final int GEN_ERR = 5;

    private final String community;
    private final boolean asmp;
    private final boolean snmp;
    private SnmpMibAccess access;

    /**
     * @param asmp whether the host is asked over ASMP, the appliances' SNMP
     * @param snmp whether the host is asked over standard SNMP
     * @throws NmmOperationException if the host is unknown
     */
    public SnmpSession(String host, String community, boolean asmp, boolean snmp) throws NmmOperationException
    {
        this.community = community;
        this.asmp = asmp;
        this.snmp = snmp;
        try
        {
            // InetAddress.getByName may do a name lookup, so constructing a session can block; an
            // unknown host becomes an NmmCommunicationException.
            access = new SnmpMibAccess(new SnmpPeer(InetAddress.getByName(host)));
        }
        catch (UnknownHostException e)
        {
            throw new NmmCommunicationException(host, e);
        }
    }

    public String getCommunity()
    {
        return community;
    }

    public boolean isAsmp()
    {
        return asmp;
    }

    public boolean isSnmp()
    {
        return snmp;
    }

    /**
     * Reads the variables of the request.
     *
     * @return the request's variables with their values, or an error status
     *         if one of them could not be read
     */
    public SnmpResponse get(VarBindList request) throws ExceptionInvalidIndex
    {
        try
        {
            // The loop has no bound of its own: the list is walked by index until varbindAt throws
            // ExceptionInvalidIndex past the last binding.
            for (int i = 0;; i++)
            {
                VarBind varBind;
                try
                {
                    varBind = request.varbindAt(i);
                }
                catch (ExceptionInvalidIndex end)
                {
                    break;
                }
                varBind.setValue(access.get(varBind.getOid()));
            }
            return new SnmpResponse(0, request);
        }
        catch (SnmpOperationException e)
        {
            // Values read before the failure stay set: with three bindings and the second failing,
            // the first holds its value and the response carries status 5 with the same list.
            return new SnmpResponse(GEN_ERR, request);
        }
    }

    /** Ends the session. */
    public void cleanup()
    {
        // Call get only before cleanup, because access is null afterwards.
        access = null;
    }
}
