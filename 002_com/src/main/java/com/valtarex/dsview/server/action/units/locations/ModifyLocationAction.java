/*
 * Struts action that edits an existing location record. init loads the SiteLocDept whose id is in
 * the form and rejects it if it is missing, is not of type 3 or belongs to another domain.
 * Otherwise init puts the record on the request and, when refreshable, copies its fields into the
 * form. startAction takes a record from a request attribute, copies the form's values onto it,
 * saves and audits it, and always returns the input forward. Its keys come from a static table
 * built by a positional XOR pass with its own key chars.
 */
package com.valtarex.dsview.server.action.units.locations;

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

public class ModifyLocationAction extends AbstractDSViewAction
{

    /**
     * Entries are addressed only by index and are built once at class initialisation, so changing
     * their order changes which attribute, field or message each call uses.
     */
    private final static String[] strings = {xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))};

    @Override
	public RightsRule getReadRightsRule()
    {
        return new RightsRule(strings[0]);
    }

    @Override
	public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[18]);
    }

    @Override
	public void init(ActionMapping actionMapping, ActionForm actionForm,
            ActionErrors actionErrors, HttpServletRequest request, boolean isRefreshable)
    {
        Trace.logInfo(strings[2], strings[3]);
        DynaActionForm dynaActionForm = (DynaActionForm) actionForm;
        
        
        try
        {
        
            // The lookup and all checks share one try, so an SQLException from find or any later
            // call lands in the catch that adds an error and marks the request in error.
            SiteLocDept dept = SiteLocDept.find(((Long) dynaActionForm.get(strings[9]))
                    .longValue()); 
            // A null result and a record of another type are handled alike: an error is added and
            // the request is marked in error before returning, so nothing is placed on the
            // request.
            if (dept == null || dept.getType() != 3)
            {
                Trace.logInfo(strings[7],  
                        strings[10]); 
                actionErrors.add(strings[6], new ActionError(strings[17]));
                markInError(request);
                return;
            }
            
            // A record from another domain is refused as unauthorized rather than as an error, and
            // it is never exposed as a request attribute.
            if (dept.getDomainId() != User.getThreadUser().getActiveDomainId())
            {
                Trace.logInfo(strings[13],  
                        strings[12]); 
                markUnauthorized(request);
                return;
            }

            request.setAttribute(strings[16], strings[14]);
            request.setAttribute(strings[5], dept);
            dynaActionForm.set(strings[15], new Integer(3));
            
            // Form fields are overwritten from the stored record only when isRefreshable is true;
            // otherwise values already in the form are kept.
            if (isRefreshable)
            {
                ActionUtils.copyProperties(dynaActionForm, dept);
            }
        }
        catch (SQLException se)
        {
            Trace.logError(strings[11], strings[1], se); 
            actionErrors.add(strings[8], new ActionError(strings[4]));
            markInError(request);
        }
    }

    @Override
	public ActionForward startAction(ActionMapping actionMapping, ActionForm actionForm,
                                     ActionErrors actionErrors, HttpServletRequest request)
    {
        DynaActionForm dynaActionForm = (DynaActionForm) actionForm;
        
        try
        {
            SiteLocDept dept = (SiteLocDept) request.getAttribute(strings[23]);
            // Values flow the opposite way to init here: the form's map is copied onto the record
            // before save, so whatever the form holds replaces the stored fields.
            ActionUtils.copyProperties(dept, dynaActionForm.getMap());
            dept.save();
            // Auditing runs only after save succeeds and names the record by its name after the
            // copy.
            AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_UNIT_LOCATION_MODIFIED, User
                    .getThreadUser().getName(), new String[] { dept.getName() });
        }
        catch (SQLException se)
        {
            Trace.logError(strings[19], strings[22], se); 
            actionErrors.add(strings[21], new ActionError(strings[20]));
        }
        
        // Success and failure both return the input forward; they differ only in whether an error
        // was added.
        return actionMapping.getInputForward();
    }
    
	private static char[] toXorChars(String prevString)
	{
		char[] chars = prevString.toCharArray();
		// A one-character input has its first char XORed with 'B' before the positional pass in
		// xorToString.
		if (chars.length < 2)
		{
			chars[0] = (char) (chars[0] ^ 'B');
		}
		
		return chars;
	}
	
	private static String xorToString(char[] charsXor)
	{
		char xorVal='0';
		char[] chars = charsXor;
		for (int i = 0, len = chars.length; i < len; i++)
		{
			// Index mod 5 picks the key char. For example, index 3 uses '\021', and index 5 starts
			// again at '>'.
			switch (i%5)
			{
			case 0:
				xorVal = (char) '>';
				break;

			case 1:
				xorVal = (char) '^';
				break;

			case 2:
				xorVal = (char) '\\';
				break;

			case 3:
				xorVal = (char) '\021';
				break;

			default:
				xorVal = (char) 'B';
				break;

			}
			
			chars[i] = (char) (chars[i] ^ xorVal);
		}

		// The pass changes the caller's array in place, and interning lets equal keys share one
		// String instance.
		return new String(chars).intern();
	}
}
