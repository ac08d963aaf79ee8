/*
 * Edits an existing department unit that is chosen by the id held in a Struts form. init loads the
 * unit and rejects it if it is missing, is not type 2, or belongs to a domain other than the
 * user's active one. Otherwise init places the unit in request attributes, sets the form type and,
 * on request, fills the form from the unit. startAction takes a department from a request
 * attribute, copies the submitted form values onto it, saves it and audits the change. It then
 * returns to the input page whether or not the save succeeded. The string constants come from a
 * static initializer using two private helpers.
 */
package com.valtarex.dsview.server.action.units.departments;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.SiteLocDept;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Struts action for changing a department; rights are supplied by getReadRightsRule and
 * getWriteRightsRule.
 */
public class ModifyDepartmentAction extends AbstractDSViewAction
{

    /**
     * Returns the input forward on both success and failure, so the form is shown again either
     * way; only the attached errors differ.
     */
    @Override
    public ActionForward startAction(ActionMapping actionMapping,
            ActionForm actionForm, ActionErrors actionErrors,
            HttpServletRequest request)
    {
        DynaActionForm dynaForm = (DynaActionForm) actionForm;

        SiteLocDept department = null;
        try
        {
            // The department is read from a request attribute rather than loaded again, so that
            // attribute must already be set when this method runs.
            department = (SiteLocDept) request.getAttribute(DEPARTMENT_ATTRIBUTE);
            // Values from the form's property map overwrite the matching properties of the
            // department before it is saved.
            ActionUtils.copyProperties(department, dynaForm.getMap());
            department.save();

            AuditLogService.log(
                    User.getThreadUser().getActiveDomain(),
                    AuditEvent.EVENT_UNIT_DEPT_MODIFIED,
                    User.getThreadUser().getName(),
                    new String[] { department.getName() });

        }
        catch (SQLException ex)
        {
            // On failure the exception is logged and a save error is added; no audit entry is
            // written, because logging follows a successful save.
            Trace.logError(SAVE_FAILED_SOURCE, SAVE_FAILED_MESSAGE, ex);
            actionErrors.add(SAVE_ERROR_PROPERTY, new ActionError(SAVE_ERROR_KEY));
        }

        return actionMapping.getInputForward();
    }

    /**
     * Validates the requested department and prepares the request; each rejection returns early,
     * so none of the attributes below are set.
     */
    @Override
    public void init(ActionMapping actionMapping, ActionForm actionForm,
            ActionErrors actionErrors, HttpServletRequest request,
            boolean populate)
    {
        Trace.logInfo(INIT_SOURCE, INIT_MESSAGE);

        DynaActionForm dynaForm = (DynaActionForm) actionForm;
        SiteLocDept department = null;
        try
        {
            // The form's id field is read as a Long and unboxed to look up the unit.
            department = SiteLocDept
                    .find(((Long) dynaForm.get(ID_FIELD)).longValue());
            // type 2 marks the unit as a department
            if ((department == null)
                    || (department.getType() != 2))
            {
                // A missing unit and a unit of another type are reported the same way, as not
                // found.
                Trace.logInfo(NOT_FOUND_SOURCE, NOT_FOUND_MESSAGE);
                actionErrors.add(NOT_FOUND_ERROR_PROPERTY, new ActionError(NOT_FOUND_ERROR_KEY));
                // The request is flagged as failed so that later processing can see the lookup did
                // not produce a usable department.
                markInError(request);
                return;
            }
            // The domain check runs only after the unit is known to be a department, so units from
            // another domain are marked unauthorized rather than not found.
            if (department.getDomainId() != User.getThreadUser()
                    .getActiveDomainId())
            {
                Trace.logInfo(UNAUTHORIZED_SOURCE, UNAUTHORIZED_MESSAGE);
                // No ActionError is added on this path; the request is only marked unauthorized.
                markUnauthorized(request);
                return;
            }
            // These attributes are set only after both checks pass, so their presence means a
            // valid department in the user's own domain.
            request.setAttribute(INIT_ATTRIBUTE_NAME, INIT_ATTRIBUTE_VALUE);
            request.setAttribute(SELECTED_DEPARTMENT_ATTRIBUTE, department);
            // Forces the form's type to the department value 2, matching the check above.
            dynaForm.set(TYPE_FIELD, new Integer(2));
            // When populate is false, the form keeps its current values and is not overwritten
            // from the stored unit.
            if (populate)
            {
                ActionUtils.copyProperties(dynaForm, department);
            }
        }
        catch (SQLException ex)
        {
            // A database failure during lookup is logged with its exception, reported as a lookup
            // error, and the request is flagged as failed.
            Trace.logError(LOOKUP_FAILED_SOURCE, LOOKUP_FAILED_MESSAGE, ex);
            actionErrors.add(LOOKUP_ERROR_PROPERTY, new ActionError(LOOKUP_ERROR_KEY));
            markInError(request);
        }
    }

    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(READ_RIGHT);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(WRITE_RIGHT);
    }

    /**
     * Each final static constant is assigned once in the static block below.
     */
    private final static String READ_RIGHT;
    private final static String WRITE_RIGHT;
    private final static String DEPARTMENT_ATTRIBUTE;
    private final static String SAVE_FAILED_MESSAGE;
    private final static String SAVE_FAILED_SOURCE;
    private final static String SAVE_ERROR_PROPERTY;
    private final static String SAVE_ERROR_KEY;
    private final static String LOOKUP_ERROR_PROPERTY;
    private final static String UNAUTHORIZED_SOURCE;
    private final static String LOOKUP_FAILED_MESSAGE;
    private final static String NOT_FOUND_MESSAGE;
    private final static String NOT_FOUND_ERROR_PROPERTY;
    private final static String LOOKUP_FAILED_SOURCE;
    private final static String INIT_SOURCE;
    private final static String TYPE_FIELD;
    private final static String INIT_ATTRIBUTE_VALUE;
    private final static String INIT_MESSAGE;
    private final static String NOT_FOUND_SOURCE;
    private final static String INIT_ATTRIBUTE_NAME;
    private final static String ID_FIELD;
    private final static String NOT_FOUND_ERROR_KEY;
    private final static String SELECTED_DEPARTMENT_ATTRIBUTE;
    private final static String LOOKUP_ERROR_KEY;
    private final static String UNAUTHORIZED_MESSAGE;

    /**
     * XORs each char in place with a key chosen by its index modulo 5 and returns the interned
     * string. For example, index 6 gives 6 % 5 = 1 and uses 0x44, and index 4 falls to the default
     * and uses 0x64.
     */
    private static String xorToString(char[] az)
    {
        int l = az.length;
        for (int k = 0; k < l; k++)
        {
            char c = az[k];
            switch (k % 5)
            {
            case 0:
                az[k] = (char) (c ^ 0x4a);
                break;

            case 1:
                az[k] = (char) (c ^ 0x44);
                break;

            case 2:
                az[k] = (char) (c ^ 0x39);
                break;

            case 3:
                az[k] = (char) (c ^ 0x41);
                break;

            default:
                az[k] = (char) (c ^ 0x64);
                break;
            }
        }

        return new String(az).intern();
    }

    /**
     * Returns the chars of s; a one-char input has that char XORed with 0x64 first, then
     * xorToString applies 0x4a to index 0.
     */
    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] = (char) (ac[0] ^ 0x64);
        return ac;
    }

    /**
     * Every constant is built by handing the array from toXorChars directly to xorToString, which
     * changes it in place; each constant gets its own array.
     */
    static
    {
        char ac[];
        ac = toXorChars("");
        READ_RIGHT = xorToString(ac);
        ac = toXorChars("");
        WRITE_RIGHT = xorToString(ac);
        ac = toXorChars("");
        DEPARTMENT_ATTRIBUTE = xorToString(ac);
        ac = toXorChars("");
        SAVE_FAILED_MESSAGE = xorToString(ac);
        ac = toXorChars("");
        SAVE_FAILED_SOURCE = xorToString(ac);
        ac = toXorChars("");
        SAVE_ERROR_PROPERTY = xorToString(ac);
        ac = toXorChars("");
        SAVE_ERROR_KEY = xorToString(ac);
        ac = toXorChars("");
        LOOKUP_ERROR_PROPERTY = xorToString(ac);
        ac = toXorChars("");
        UNAUTHORIZED_SOURCE = xorToString(ac);
        ac = toXorChars("");
        LOOKUP_FAILED_MESSAGE = xorToString(ac);
        ac = toXorChars("");
        NOT_FOUND_MESSAGE = xorToString(ac);
        ac = toXorChars("");
        NOT_FOUND_ERROR_PROPERTY = xorToString(ac);
        ac = toXorChars("");
        LOOKUP_FAILED_SOURCE = xorToString(ac);
        ac = toXorChars("");
        INIT_SOURCE = xorToString(ac);
        ac = toXorChars("");
        TYPE_FIELD = xorToString(ac);
        ac = toXorChars("");
        INIT_ATTRIBUTE_VALUE = xorToString(ac);
        ac = toXorChars("");
        INIT_MESSAGE = xorToString(ac);
        ac = toXorChars("");
        NOT_FOUND_SOURCE = xorToString(ac);
        ac = toXorChars("");
        INIT_ATTRIBUTE_NAME = xorToString(ac);
        ac = toXorChars("");
        ID_FIELD = xorToString(ac);
        ac = toXorChars("");
        NOT_FOUND_ERROR_KEY = xorToString(ac);
        ac = toXorChars("");
        SELECTED_DEPARTMENT_ATTRIBUTE = xorToString(ac);
        ac = toXorChars("");
        LOOKUP_ERROR_KEY = xorToString(ac);
        ac = toXorChars("");
        UNAUTHORIZED_MESSAGE = xorToString(ac);
    }
}
