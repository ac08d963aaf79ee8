/*
 * Entry action of the add-service wizard. On init it resets one boolean form flag to false and
 * loads the unit whose oid is in the form through the injected static transaction manager. It then
 * copies the unit's IP address into the form and sets a second flag to true only when that address
 * is non-empty. The nested page classes use the same static tranz field.
 */
package com.valtarex.dsview.server.action.units.device;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class AddServiceWizard extends WizardAction
{
	/**
	 * Injected as a static, so one manager is shared by every instance and by the page classes
	 * that read AddServiceWizard.tranz.
	 */
	@Inject protected static TransactionManager tranz;
	private static final RightsRule unitRule = new RightsRule(decodeString(toKeyedChars("")));
	private static final RightsRule unitAdminRule = new RightsRule(decodeString(toKeyedChars("")));
	
	private static final String strings[] =
	{
		decodeString(toKeyedChars("")),		decodeString(toKeyedChars("")),
		decodeString(toKeyedChars("")),		decodeString(toKeyedChars("")),
		decodeString(toKeyedChars("")),		decodeString(toKeyedChars("")),
		decodeString(toKeyedChars("")),		decodeString(toKeyedChars(""))
	};


	//
	//  METHODS
	//


	public void init(
		ActionMapping mapping, ActionForm form, ActionErrors errors,
		HttpServletRequest request
	) {
		// The base wizard init runs first, before this method writes any of its own form fields.
		super.init(mapping, form, errors, request);

		WizardActionForm f = (WizardActionForm)form;
		// This flag is set to false on every init; it is not left holding the value from an
		// earlier request.
		f.set(strings[0], Boolean.FALSE);

		try
		{
			// get the unit
			long oid = ((Long)f.get(strings[6])).longValue();
			Unit unit = (Unit)Unit.find(tranz, oid);

			if (unit != null)
			{
				String ipAddress = unit.getIpAddress();
				f.set(strings[3], ipAddress);
				// flag that the unit has an ip address
				if (ipAddress != null && ipAddress.length() > 0) {
					f.set(strings[1], Boolean.TRUE);
				}
			}
			else
			{
				// A missing unit adds an error and marks the request in error instead of filling
				// the address fields.
				errors.add(strings[7], new ActionError(strings[5]));
				markInError(request);
			}
		}
		catch (SQLException sqle)
		{
			// A database error is only logged; no ActionError is added and the request is not
			// marked in error.
			Trace.logError(strings[2], strings[4], sqle);
		}
	}


	private static char[] toKeyedChars(String value)
	{
		char[] result = value.toCharArray();
		if (result.length < 2) {
			result[0] ^= '\'';
		}
		return result;
	}
	
	
	private static String decodeString(char[] alpha)
	{
		for (int i = 0, n = alpha.length; i < n; i++)
		{
			switch (i % 5)
			{
				// Each character is XORed with a key value picked by its index modulo 5, so index
				// 6 uses the case-1 value.
				case 0:  alpha[i] ^= ']';  break;
				case 1:  alpha[i] ^= 'x';  break;
				case 2:  alpha[i] ^= ']';  break;
				case 3:  alpha[i] ^= '\016';  break;
				default: alpha[i] ^= '\'';
			}
		}

		return (new String(alpha)).intern();
	}
}
