/*
 * Prepares the first page of the relationship-connection wizard. init picks a display result based
 * on a Boolean in the form, then resolves the unit id and loads that Unit. Both the result and the
 * unit are placed in request attributes for the page. The unit id is also copied into a second
 * form field so later steps can read it there.
 */
package com.valtarex.dsview.server.action.units.appliance;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class AddRelationConnWizard$InitConnWizardPage extends WizardPage
{
	/**
	 * Picked by index for trace text, form keys, the request parameter name, request attribute
	 * names and message keys.
	 */
	private static final String[] encodedStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
	@Override
	public void init(HttpServletRequest request,
			WizardActionForm wizardForm, ActionErrors messages)
	{
		Trace.logInfo(encodedStrings[15], encodedStrings[6]);

		Boolean testForCCC = (Boolean) wizardForm.get(encodedStrings[9]);
		String result = encodedStrings[10];
		// The default result is kept for TRUE; only an explicit FALSE switches to the other entry.
		if (testForCCC.equals(Boolean.FALSE))
		{
			result = encodedStrings[8];
		}
		request.setAttribute(encodedStrings[14], result);

		Long unitId = (Long) wizardForm.get(encodedStrings[4]);
		// The form value takes precedence; the request parameter is read only when the form has no
		// id yet, and new Long parses it as a decimal number.
		if (unitId == null)
		{
			String unitIdString = request.getParameter(encodedStrings[2]);
			unitId = new Long(unitIdString);
		}
		// The id is stored under the form key used by later steps, whichever of the two sources it
		// came from.
		wizardForm.set(encodedStrings[16], unitId);

		Unit unit = null;
		try
		{
			unit = Unit.find(unitId.longValue());
		}
		catch (SQLException e)
		{
			Trace.logError(encodedStrings[11], encodedStrings[3], e);
			messages.add(encodedStrings[17], new ActionError(encodedStrings[12]));
		}
		catch (NumberFormatException e)
		{
			Trace.logError(encodedStrings[0], encodedStrings[13], e);
			messages.add(encodedStrings[5], new ActionError(encodedStrings[1]));
		}
		request.setAttribute(encodedStrings[7], unit);
	}

	/**
	 * For a one-char input, the only char is flipped with 'v' before decodeString combines it with
	 * key[0].
	 */
	private static char[] toXorChars(String s) {
		char chars[] = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 'v';
		}
		return chars;
	}

	/**
	 * Each char is XORed with key[i % 5], so index 5 wraps back to key[0]; the result is interned.
	 */
	private static String decodeString(char[] xored) {
		int len = xored.length;
		char key[] = new char[] {'~', '3', 'b', 'N', 'v'};
		for (int i = 0; i < len; i++) {
			xored[i] ^= key[i % key.length];
		}
		return (new String(xored)).intern();
	}

}
