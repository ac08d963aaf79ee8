/*
 * Runs an operation that an add-on declares. Its id is read from the input data map each time it
 * is asked for, and that id serves as both the operation id and the control feature's operation
 * name.
 */
package com.valtarex.dsview.server.util.operations.unit;

import com.valtarex.dsview.server.action.units.views.operations.Operation;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;

import java.util.HashMap;
import java.util.Map;

/**
 * An operation that an NMM add-on declares for the unit's type (an entry of
 * Operation.getOperationsFromControllerUnit or getOperationsFromTargetDevice): the control feature of
 * the unit's NMM performs it by its id.
 */
public class PlugInOperation extends ControlUnitOperation
{
    private Map m_inputData = new HashMap();

    public PlugInOperation(Nmm nmm, Unit unit, String clientSessionId)
    {
        // All three values are null: the id comes from the map, and the rights rule is built from
        // null.
        super(nmm, unit, clientSessionId, null, null, null);
    }

    /** Sets the add-on's operation entry. */
    public void setInputData(Map inputData)
    {
        // Null becomes an empty map, so the id is null, getData is empty and isSupported is false.
        this.m_inputData = inputData == null ? new HashMap() : inputData;
    }

    @Override
    protected String getOperationId()
    {
        Object id = m_inputData.get(Operation.OPERATION_ID_KEY);
        return id == null ? null : id.toString();
    }

    @Override
    protected String getControlOperation()
    {
        return getOperationId();
    }
}
