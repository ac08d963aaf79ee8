/*
 * Sends one fixed IPMI chassis command for a unit. The subclass constructor chooses identify or
 * control and picks the value, and perform sends it over every IPMI-type connection of the unit in
 * turn. The base class's user and rights checks stay in place. Both the support test and the
 * sending go to the IPMI feature, so the control feature and its operation name are not used.
 */
package com.valtarex.dsview.server.util.operations.unit;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.nmm.IpmiFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

/**
 * A chassis command that the IPMI feature of the unit's NMM sends over each IPMI connection of the
 * unit (connection type 5): a chassis control action or an identify state, by the IPMI chassis
 * command values.
 */
public abstract class IpmiUnitOperation extends ControlUnitOperation
{
    /** The feature of IpmiFeatureInterface, named as NmmHelper names features. */
    private static final String IPMI_FEATURE = "Ipmi";
    private static final int IPMI_CONNECTION = 5;

    /** Chassis control actions. */
    protected static final int CHASSIS_POWER_DOWN = 0;
    protected static final int CHASSIS_POWER_UP = 1;
    protected static final int CHASSIS_POWER_CYCLE = 2;
    protected static final int CHASSIS_HARD_RESET = 3;
    protected static final int CHASSIS_SOFT_SHUTDOWN = 5;

    private final boolean m_bIdentify;
    private final int m_iValue;

    /**
     * @param identify whether value is a chassis identify state (else a chassis control action)
     */
    protected IpmiUnitOperation(Nmm nmm, Unit unit, String clientSessionId, String operationId, boolean identify,
            int value)
    {
        // No control operation name is given, and every IPMI action needs the
        // UNIT_CONTROL_TD_POWER rights.
        super(nmm, unit, clientSessionId, operationId, null, "UNIT_CONTROL_TD_POWER");
        this.m_bIdentify = identify;
        this.m_iValue = value;
    }

    @Override
    public boolean isSupported()
    {
        IpmiFeatureInterface ipmi = getIpmi();
        try
        {
            // Support depends only on the IPMI feature accepting the unit, not on any connection;
            // a unit without an IPMI connection passes here and then fails in perform.
            return ipmi != null && ipmi.isSupported(m_unit);
        }
        catch (NmmOperationException e)
        {
            return false;
        }
    }

    @Override
    protected void perform(Map input) throws NmmOperationException
    {
        IpmiFeatureInterface ipmi = getIpmi();
        boolean sent = false;
        try
        {
            for (Iterator it = m_unit.getTargetSideUnitMappings().iterator(); it.hasNext();)
            {
                UnitConnection connection = (UnitConnection) it.next();
                if (connection.getType() != IPMI_CONNECTION)
                {
                    continue;
                }
                // Each connection gets the command in turn, and an answer other than 0 stops the
                // loop at once, so earlier connections have already been sent it. Example: with
                // two IPMI connections answering 0 and then 1, the first has received the command
                // and the exception reads the operation id followed by 1.
                int answer = m_bIdentify ? ipmi.chassisIdentify(connection, m_iValue)
                        : ipmi.chassisControl(connection, m_iValue);
                if (answer != 0)
                {
                    throw new NmmOperationException(getOperationId() + " " + answer);
                }
                sent = true;
            }
        }
        catch (SQLException e)
        {
            throw new NmmOperationException(e);
        }
        // When no IPMI connection is found, the exception holds only the operation id, and
        // executeOperation reports it as failure.
        if (!sent)
        {
            throw new NmmOperationException(getOperationId());
        }
    }

    private IpmiFeatureInterface getIpmi()
    {
        Nmm nmm = getUnitNmm();
        return nmm == null ? null : (IpmiFeatureInterface) nmm.getFeatureInterface(IPMI_FEATURE);
    }
}
