/*
 * Base for unit operations that an NMM feature carries out. Subclasses pass the operation id, the
 * feature's operation name and the rights rule, and may override isSupported and perform.
 * executeOperation first checks the signed-in user of the client session, then the rights rule on
 * the unit, then support, and only then calls perform. Each failed check becomes its own status in
 * the answer map. Both isSupported and perform reach the feature through getUnitNmm, which prefers
 * the unit's own NMM over the one that asked.
 */
package com.valtarex.dsview.server.util.operations.unit;

import com.valtarex.dsview.server.action.units.views.operations.Operation;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.ControlFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.LoginHelper;
import com.valtarex.dsview.server.util.SessionMonitor;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * A unit operation of the plug-in API that the control feature of the unit's NMM performs: the
 * operation is offered when that feature supports it, and is run for the user of the client session
 * when the rights rule allows it on the unit.
 */
public abstract class ControlUnitOperation extends BasicUnitOperation
{
    /** The feature of ControlFeatureInterface, named as NmmHelper names features. */
    private static final String CONTROL_FEATURE = "Control";

    /**
     * The three values fixed by the subclass constructor; PlugInOperation passes null for all of
     * them and supplies the id and operation name by overriding the getters instead.
     */
    private final String m_szOperationId;
    private final String m_szControlOperation;
    private final String m_szRightsRule;

    /**
     * @param operationId the operation's id in the plug-in API
     * @param controlOperation the name of the control feature's operation
     * @param rightsRule the rights the session user needs on the unit (a RightsRule)
     */
    protected ControlUnitOperation(Nmm nmm, Unit unit, String clientSessionId, String operationId,
            String controlOperation, String rightsRule)
    {
        super(nmm, unit, clientSessionId);
        this.m_szOperationId = operationId;
        this.m_szControlOperation = controlOperation;
        this.m_szRightsRule = rightsRule;
    }

    protected String getOperationId()
    {
        return m_szOperationId;
    }

    protected String getControlOperation()
    {
        return m_szControlOperation;
    }

    @Override
    public boolean isSupported()
    {
        ControlFeatureInterface control = getControl();
        try
        {
            // False when the unit has no NMM with a control feature, when no operation name is
            // set, or when the feature throws.
            return control != null && getControlOperation() != null
                    && control.isOperationSupported(getControlOperation(), m_unit);
        }
        catch (NmmOperationException e)
        {
            return false;
        }
    }

    /** @return the id and the label of the operation; empty without an id */
    @Override
    public Map getData()
    {
        Map data = new HashMap();
        if (getOperationId() != null)
        {
            // The label is looked up by the operation name, not the id, and falls back to the id
            // when getDisplayName gives null.
            String name = Operation.getDisplayName(getControlOperation());
            data.put(OPERATION_ID, getOperationId());
            data.put(OPERATION_NAME, name == null ? getOperationId() : name);
        }
        return data;
    }

    /** Runs the operation for the session user; the answer holds its status. */
    public Map executeOperation(Map input)
    {
        Map result = new HashMap();
        User user = getSessionUser();
        if (user == null)
        {
            result.put(OPERATION_STATUS, OPERATION_STATUS_INVALID_USER);
        }
        else if (!new RightsRule(m_szRightsRule).test(user, m_unit))
        {
            result.put(OPERATION_STATUS, OPERATION_STATUS_INSUFFICIENT_RIGHTS);
        }
        else if (!isSupported())
        {
            result.put(OPERATION_STATUS, OPERATION_STATUS_UNKNOWN_OPERATION);
        }
        else
        {
            try
            {
                // With the default isSupported, this step runs only when a control feature was
                // found, which the default perform needs.
                perform(input);
                result.put(OPERATION_STATUS, OPERATION_STATUS_SUCCESS);
            }
            catch (NmmOperationException e)
            {
                // A failure is logged with the operation id and the unit name and reported as the
                // failure status instead of being thrown.
                Trace.logError(getClass().getName(), getOperationId() + " " + m_unit.getName(), e);
                result.put(OPERATION_STATUS, OPERATION_STATUS_FAILURE);
            }
        }
        return result;
    }

    /** Performs the operation on the unit. */
    protected void perform(Map input) throws NmmOperationException
    {
        getControl().performOperation(m_unit, getControlOperation(), input);
    }

    /** @return the NMM of the unit, else the NMM that asks */
    protected Nmm getUnitNmm()
    {
        Nmm nmm = m_unit.getNmm();
        // Falls back to the asking NMM when the unit has none; the result may still be null, which
        // both getControl and the IPMI lookup check.
        return nmm == null ? m_nmm : nmm;
    }

    private ControlFeatureInterface getControl()
    {
        Nmm nmm = getUnitNmm();
        return nmm == null ? null : (ControlFeatureInterface) nmm.getFeatureInterface(CONTROL_FEATURE);
    }

    /** @return the user signed in to the client session; null if none */
    private User getSessionUser()
    {
        HttpSession session = SessionMonitor.getSession(m_szClientSessionId);
        // The session holds the user as an oid under SESSION_USER; no session or no attribute
        // means no user.
        Object oid = session == null ? null : session.getAttribute(LoginHelper.SESSION_USER);
        try
        {
            // The user is read from the database by that oid; a database error is logged and
            // treated as no user, which gives the invalid-user status.
            return oid == null ? null : User.findByOid(((Long) oid).longValue());
        }
        catch (SQLException e)
        {
            Trace.logError(getClass().getName(), m_szClientSessionId, e);
            return null;
        }
    }
}
