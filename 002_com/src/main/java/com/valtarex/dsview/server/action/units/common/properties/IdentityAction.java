/*
 * Backs the identity tab of a unit's properties. init loads the unit by the form's oid, checks
 * read and write rights, stores the unit in the request and, on tab init, fills the form from it.
 * startAction copies the part, serial, model and asset tag numbers from the form onto the Unit
 * held in the request, saves it and writes an audit entry.
 */
package com.valtarex.dsview.server.action.units.common.properties;

import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.UnitPropertiesAction;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class IdentityAction extends UnitPropertiesAction
{

	/**
	 * Creates an instance of <code>IdentityAction</code>
	 */
	public IdentityAction()
    {
        super();
    }

    /**
     * Reads the unit using the oid from the form, making sure it exists and
     * the user has rights for it, then stores it in the request and, on tab
     * init, copies its values into the form's dynaproperties for display by
     * the corresponding <code>JSP</code> page.
     */
    @Override
    public void init( ActionMapping mapping,
			                   ActionForm form,
			                   ActionErrors errors,
			                   HttpServletRequest request,
			                   boolean isTabInit)
    {
        DynaActionForm dForm = (DynaActionForm) form;
        try
        {
            Unit target = Unit.find( ( (Long) dForm.get( STR[17])).longValue());
            if(target == null)
            {
                errors.add( STR[15], new ActionError( STR[12]));
                markInError( request);
                return;
            }

            // Without read right the unit is never placed in the request; the failure is logged
            // and the request marked unauthorized.
            if(! TARGET_READ_RIGHT.test( target))
            {
                Trace.logError( STR[13], STR[9]);
                markUnauthorized( request);
                return;
            }

            // Lacking only the write right is not fatal: it is logged, a Boolean flag is set in
            // the request, and loading carries on.
            if(! TARGET_WRITE_RIGHT.test( target))
            {
                Trace.logError( STR[10], STR[16]);
                request.setAttribute( STR[18], Boolean.TRUE);
            }

            request.setAttribute( STR[19], target);

            // Form fields are filled from the unit only on tab init, so on other requests the
            // values already in the form are left as they are.
            if(isTabInit)
            {
                //copy the form fields
                ActionUtils.copyProperties(dForm, target);
            }
        }
        catch(SQLException e)
        {
            // A database failure while loading records an error and marks the request in error.
            errors.add( STR[14], new ActionError( STR[11]));
            markInError( request);
            return;
        }
    }

    /**
     * Updates the Unit in the database with the attributes from the dynaform
     * properties
     */
    @Override
    public ActionForward startAction(ActionMapping mapping,
                                     ActionForm form,
                                     ActionErrors errors,
                                     HttpServletRequest request)
    {
    	DynaActionForm dForm = (DynaActionForm) form;

        try
        {
            // Relies on the request already holding the Unit under this key; all four identity
            // fields are overwritten from the form before a single save.
            Unit unit = (Unit) request.getAttribute( STR[8]);
            unit.setPartNumber( (String) dForm.get( STR[3]));
            unit.setSerialNumber( (String) dForm.get( STR[4]));
            unit.setModelNumber( (String) dForm.get( STR[6]));
            unit.setAssetTagNumber( (String) dForm.get( STR[0]));
            unit.save();

            
            // Reached only if save did not throw, so a failed save writes no audit entry; the
            // entry records the thread user's active domain and name and the unit's name.
            com.valtarex.dsview.server.service.audit.AuditLogService.log(
                    User.getThreadUser().getActiveDomain(),
                    com.valtarex.dsview.server.service.audit.AuditEvent.EVENT_UNIT_MODIFIED,
                    unit, 
                    User.getThreadUser().getName(),
                    new String[] { unit.getName() }
                    );
        }
        catch(SQLException sqle)
        {
            // On failure the error is logged and added, but control still reaches the same input
            // forward as on success.
            Trace.logError( STR[5],
                            STR[1], sqle);
            errors.add( STR[7],
			                      new ActionError( STR[2]));
        }

        return mapping.getInputForward();
    }


	private static final String[] STR = {decode(toChars("")), decode(toChars("")),
										   decode(toChars("")), decode(toChars("")),
										   decode(toChars("")), decode(toChars("")),
										   decode(toChars("")), decode(toChars("")),
										   decode(toChars("")), decode(toChars("")),
										   decode(toChars("")), decode(toChars("")),
										   decode(toChars("")), decode(toChars("")),
										   decode(toChars("")), decode(toChars("")),
										   decode(toChars("")), decode(toChars("")),
										   decode(toChars("")), decode(toChars(""))};

	/* Turns the encoded text into chars; a single char gets an extra mask */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			// For a one-char input, this XOR with 0x31 is followed by decode's key 114 at position
			// 0.
			chars[0] ^= 0x31;
		}
		return chars;
	}

	/* XOR-decodes the chars with a five-step key */
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 114;
					break;
				case 1:
					key = 110;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 49;
					break;
			}
			// The key is picked by position mod 5; for example, position 6 gives 6 % 5 = 1, so key
			// 110.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
