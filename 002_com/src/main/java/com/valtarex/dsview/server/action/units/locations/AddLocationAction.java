/*
 * Struts action that creates a new location record in the current user's active domain from a
 * submitted form, writes an audit entry and sends the user back to a saved page. init sets a
 * request attribute and the form's default type before the form is shown. startAction builds a
 * SiteLocDept through the injected service, saves it, logs the audit event and picks the next
 * forward. Every rights, request, form and error key it uses comes from the static table built at
 * class load by toXorChars and xorToString.
 */
package com.valtarex.dsview.server.action.units.locations;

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

public class AddLocationAction extends AbstractDSViewAction
{
    /**
     * Entries are addressed only by position, and each is built once at class initialisation.
     * Reordering entries silently changes which key each method uses.
     */
    private static final String[] strings = {xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))};

     @Override
	public RightsRule getReadRightsRule()
    {
        return new RightsRule(strings[12]);
    }

    @Override
	public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[11]);
    }

    @Override
	public void init(ActionMapping actionMapping, ActionForm actionForm,
            ActionErrors actionErrors, HttpServletRequest request, boolean isRefreshable)
    {
        DynaActionForm dynaActionForm = (DynaActionForm) actionForm;
        
        
        request.setAttribute(strings[2], strings[0]);

        // by default the type is location
        dynaActionForm.set(strings[1], new Integer(3));
    }

    @Override
	public ActionForward startAction(ActionMapping actionMapping, ActionForm actionForm,
            ActionErrors actionErrors, HttpServletRequest request)
    {
        ActionForward forward;
        
        DynaActionForm dynaActionForm = (DynaActionForm) actionForm;
        
        try
        {
            // The record comes from GlobalInjectService rather than a constructor. Its type is
            // fixed at 3 here whatever the form's type field holds, and its description is always
            // empty.
            SiteLocDept location = GlobalInjectService.getService(SiteLocDept.class);
            location.setDomain(User.getThreadUser().getActiveDomain());
            location.setName((String) dynaActionForm.get(strings[8]));
            location.setType(3);
            location.setDescription(""); //$NON-NLS-1$
            location.save();
            // The audit entry is written only after save returns normally; an SQLException from
            // save skips it.
            AuditLogService.log(User.getThreadUser().getActiveDomain(),AuditEvent.EVENT_UNIT_LOCATION_ADDED, User
                    .getThreadUser().getName(), new String[] { location.getName() });
        }
        catch (SQLException se)
        {
            // On a database failure the user goes back to the input form with an error, and no
            // saved-location lookup happens.
            actionErrors.add(strings[6], new ActionError(strings[7]));
            forward = actionMapping.getInputForward();
            return forward;
        }
        
        // A saved return location is used when one exists. A null result is logged and turned into
        // an error forward through sendInError.
        forward = ActionUtils.getSavedLocationForward(request, strings[9]);
        if (forward == null)
        {
            // no saved location to return to
            Trace.logError(strings[4], strings[10]);
            actionErrors.add(strings[3], new ActionError(strings[5]));
            forward = sendInError(actionMapping);
        }
        
        return forward;
    }

	private static char[] toXorChars(String s)
	{
		// toCharArray yields a new array, so the source string is untouched. A one-character input
		// has its first char XORed with 0x5e before the positional pass in xorToString.
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] = (char) (chars[0] ^ 0x5e);
		}
		return chars;
	}
	
	private static String xorToString(char[] chars)
	{
		// This starting value is always overwritten, because the switch assigns xorVal for every
		// index.
		int xorVal = '^';
		for (int i = 0, len = chars.length; i < len; i++)
		{
			// The key char cycles by index mod 5 through five fixed chars. For example, index 7
			// gives 7 % 5 = 2 and uses 'A', and index 5 starts the cycle again with 'V'.
			switch (i%5)
			{
			case 0:
				xorVal = (char) 'V';
				break;
			case 1:
				xorVal = (char) '\001';
				break;
			case 2:
				xorVal = (char) 'A';
				break;
			case 3:
				xorVal = (char) 'R';
				break;
			default:
				xorVal = (char) '^';
			}
			chars[i] = (char) (chars[i] ^ xorVal);
		}

		// The array is changed in place, and the result is interned so that equal keys share one
		// String instance.
		return new String(chars).intern();
	}
}
