/*
 * Fits the shared site, location and department list handling to departments through its
 * constructor arguments and clearRecord.
 */
package com.valtarex.dsview.server.action.units.departments;

import com.valtarex.dsview.server.action.units.AbstractSiteLocDeptListAction;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.audit.AuditEvent;

/**
 * Lists the departments of the active domain (the department records of type 2), and deletes the
 * selected ones: the units that name a deleted department are left without one. AddDepartmentAction
 * and ModifyDepartmentAction beside it add and change them.
 */
public class DepartmentsListAction extends AbstractSiteLocDeptListAction
{
    public DepartmentsListAction()
    {
        // The arguments are the record type, the unit field that names the record, the audit event
        // logged on deletion, and a name.
        super(2, "deptId", AuditEvent.EVENT_UNIT_DEPT_DELETED, "departments");
    }

    @Override
    protected void clearRecord(Unit unit)
    {
        // Zero leaves the unit with no department.
        unit.setDeptId(0);
    }
}
