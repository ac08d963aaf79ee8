/*
 * Saves a unit's edited properties. startAction finds the unit that an earlier step left among the
 * request attributes, checks the configure right on that unit, copies the form onto it, saves it
 * and writes an audit entry. A missing unit or a denied right marks the request and returns no
 * forward. A database failure is logged and marked, but the input page is still returned.
 */
package com.valtarex.dsview.server.action;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The base of the tabs that show and change the properties of a unit. Reading them needs
 * the domain's unit view right and {@link #TARGET_READ_RIGHT} on the unit, changing them
 * the unit edit right and {@link #TARGET_WRITE_RIGHT}. A subclass's init puts the unit in
 * the request and copies its properties into the form; by default the form's values are
 * copied back onto that unit and saved.
 */
public abstract class UnitPropertiesAction extends AbstractDSViewAction
{
    protected static final RightsRule TARGET_READ_RIGHT = new RightsRule("UNIT_VIEW");
    protected static final RightsRule TARGET_WRITE_RIGHT = new RightsRule("UNIT_CONFIGURE");

    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule("DOMAIN_UNIT_VIEW");
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule("DOMAIN_UNIT_EDIT");
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        Unit unit = null;
        // Scans every request attribute and stops at the first Unit it finds; if several units are
        // present, which one wins depends on the order of the attribute names.
        for(Enumeration names = request.getAttributeNames(); unit == null && names.hasMoreElements();)
        {
            Object value = request.getAttribute((String)names.nextElement());
            if(value instanceof Unit)
                unit = (Unit)value;
        }
        if(unit == null)
        {
            markInError(request);
            return null;
        }
        // Checked on the unit itself, on top of the domain-wide write rule that the base action
        // applies.
        if(!TARGET_WRITE_RIGHT.test(unit))
        {
            markUnauthorized(request);
            return null;
        }
        ActionUtils.copyProperties(unit, form);
        try
        {
            unit.save();
            // Only reached after a successful save, so a failed save leaves no audit record.
            AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_UNIT_MODIFIED, unit,
                User.getThreadUser().getName(), new String[] { unit.getName() });
        }
        catch(SQLException e)
        {
            Trace.logError(getClass().getName(), e.toString(), e);
            markInError(request);
        }
        // Returned both on success and after an SQLException.
        return mapping.getInputForward();
    }
}
