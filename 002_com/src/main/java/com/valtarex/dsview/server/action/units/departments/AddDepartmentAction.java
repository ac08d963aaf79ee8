/*
 * Adds a department unit to the current user's active domain from a Struts form, then sends the
 * browser to a location saved earlier in the request. init runs first to flag the request and
 * preset the form's unit type to 2. startAction builds the unit, saves it and writes an audit
 * entry. Only after all three succeed does it look up the saved forward. The string constants used
 * for form fields, error keys and rights are set once in the static initializer by the two private
 * helpers.
 */
package com.valtarex.dsview.server.action.units.departments;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.SiteLocDept;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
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
 * Struts action for creating a department; read and write access are checked through the two
 * RightsRule factories below.
 */
public class AddDepartmentAction extends AbstractDSViewAction
{

    /**
     * Returns the input forward if the save fails, the saved-location forward on success, or the
     * error forward when no location was saved.
     */
    @Override
    public ActionForward startAction(ActionMapping actionMapping, ActionForm actionForm,
            ActionErrors actionErrors, HttpServletRequest httpServletRequest)
    {
        DynaActionForm dynaForm = (DynaActionForm) actionForm;
        SiteLocDept department = null;
        try
        {
            // The instance is taken from GlobalInjectService instead of being constructed here, so
            // whatever that service prepares on a SiteLocDept is kept.
            department = GlobalInjectService.getService(SiteLocDept.class);
            department.setDomain(User.getThreadUser().getActiveDomain());
            department.setName((String) dynaForm.get(NAME_FIELD));
            // type 2 marks the unit as a department
            department.setType(2);
            // Only the name comes from the form; the description is always stored empty for a new
            // department.
            department.setDescription("");
            // Saving happens before auditing, so an SQLException here means no audit entry is
            // written for a unit that was never stored.
            department.save();

            AuditLogService.log(
                    User.getThreadUser().getActiveDomain(),
                    AuditEvent.EVENT_UNIT_DEPT_ADDED,
                    User.getThreadUser().getName(),
                    new String[] { department.getName() });
        }
        catch (SQLException ex)
        {
            // Returning the input forward redisplays the form with the save error attached, and
            // the saved-location lookup below is skipped.
            actionErrors.add(SAVE_ERROR_PROPERTY, new ActionError(SAVE_ERROR_KEY));
            return actionMapping.getInputForward();
        }

        // A null result means no return location was recorded for this request under
        // SAVED_LOCATION_KEY.
        ActionForward nforward = ActionUtils.getSavedLocationForward(
                httpServletRequest, SAVED_LOCATION_KEY);
        if (nforward == null)
        {
            Trace.logError(LOG_SOURCE, NO_FORWARD_MESSAGE);
            ActionError error = new ActionError(NO_FORWARD_ERROR_KEY);
            actionErrors.add(NO_FORWARD_ERROR_PROPERTY, error);
            // With nowhere to return to, the request is routed to the error forward after the
            // failure is logged and reported.
            return sendInError(actionMapping);
        }
        else
        {
            return nforward;
        }
    }

    /**
     * The populate flag is not used here; a new department has nothing to copy into the form.
     */
    @Override
    public void init(ActionMapping actionMapping, ActionForm actionForm,
            ActionErrors actionErrors, HttpServletRequest httpServletRequest,
            boolean populate)
    {
        DynaActionForm dynaForm = (DynaActionForm) actionForm;
        httpServletRequest
                .setAttribute(INIT_ATTRIBUTE_NAME, INIT_ATTRIBUTE_VALUE);
        // Stores the same type value 2 that startAction writes onto the unit, so the form always
        // reflects a department.
        dynaForm.set(TYPE_FIELD, new Integer(2));
    }

    /**
     * Viewing this action requires the READ_RIGHT rule.
     */
    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(READ_RIGHT);
    }

    /**
     * Submitting this action requires the WRITE_RIGHT rule.
     */
    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(WRITE_RIGHT);
    }

    /**
     * These constants are final and static, so each is assigned exactly once in the static block
     * below.
     */
    private final static String INIT_ATTRIBUTE_VALUE;
    private final static String INIT_ATTRIBUTE_NAME;
    private final static String TYPE_FIELD;
    private final static String READ_RIGHT;
    private final static String SAVE_ERROR_KEY;
    private final static String NAME_FIELD;
    private final static String NO_FORWARD_MESSAGE;
    private final static String SAVED_LOCATION_KEY;
    private final static String NO_FORWARD_ERROR_KEY;
    private final static String SAVE_ERROR_PROPERTY;
    private final static String LOG_SOURCE;
    private final static String NO_FORWARD_ERROR_PROPERTY;
    private final static String WRITE_RIGHT;

    /**
     * XORs each char in place with a key chosen by its index modulo 5 and returns the interned
     * result. For example, index 7 gives 7 % 5 = 2 and uses 0x78, and index 9 falls to the default
     * and uses 0x5f.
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
                az[k] = (char) (c ^ 0x78);
                break;

            case 1:
                az[k] = (char) (c ^ 0x60);
                break;

            case 2:
                az[k] = (char) (c ^ 0x78);
                break;

            case 3:
                az[k] = (char) (c ^ 0x2b);
                break;

            default:
                az[k] = (char) (c ^ 0x5f);
                break;
            }
        }

        return new String(az).intern();
    }

    /**
     * Returns the char array of s; for a one-char input that char is first XORed with 0x5f, before
     * xorToString applies its index-0 key of 0x78 to it.
     */
    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] = (char) (ac[0] ^ 0x5f);
        return ac;
    }

    /**
     * Each constant is produced by passing toXorChars' array straight to xorToString, which alters
     * that array in place; a fresh array is taken for every constant.
     */
    static
    {
        char ac[];
        ac = toXorChars("");
        INIT_ATTRIBUTE_VALUE = xorToString(ac);
        ac = toXorChars("");
        INIT_ATTRIBUTE_NAME = xorToString(ac);
        ac = toXorChars("");
        TYPE_FIELD = xorToString(ac);
        ac = toXorChars("");
        READ_RIGHT = xorToString(ac);
        ac = toXorChars("");
        SAVE_ERROR_KEY = xorToString(ac);
        ac = toXorChars("");
        NAME_FIELD = xorToString(ac);
        ac = toXorChars("");
        NO_FORWARD_MESSAGE = xorToString(ac);
        ac = toXorChars("");
        SAVED_LOCATION_KEY = xorToString(ac);
        ac = toXorChars("");
        NO_FORWARD_ERROR_KEY = xorToString(ac);
        ac = toXorChars("");
        SAVE_ERROR_PROPERTY = xorToString(ac);
        ac = toXorChars("");
        LOG_SOURCE = xorToString(ac);
        ac = toXorChars("");
        NO_FORWARD_ERROR_PROPERTY = xorToString(ac);
        ac = toXorChars("");
        WRITE_RIGHT = xorToString(ac);
    }
}
