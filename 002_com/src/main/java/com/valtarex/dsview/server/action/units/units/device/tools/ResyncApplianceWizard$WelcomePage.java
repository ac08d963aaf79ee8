/*
 * Entry page of the resync wizard. init sets three boolean form entries to their defaults and
 * looks for a numeric unit id, first on the form and then in a request parameter. It stores that
 * id on the form, loads the unit and exposes it as a request attribute. Whether the unit is an
 * appliance decides which form entry gets a preset string value. A missing id ends init with no
 * error; a missing unit or a database error records a page error and marks the request in error.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class ResyncApplianceWizard$WelcomePage extends WizardPage {

	private static final String[] STRINGS = {

	decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")) };

	public void init(HttpServletRequest request, WizardActionForm wizardForm,
			ActionErrors errors) {
		wizardForm.set(STRINGS[9], Boolean.FALSE);

		wizardForm.set(STRINGS[13], Boolean.TRUE); /* default the setting */
		wizardForm.set(STRINGS[11], Boolean.TRUE); /* default the setting */

		Unit unit = null;
		try {

			String unitId = (String) wizardForm.get(STRINGS[7]);

			// A form value that fails containsOnlyNumbers is replaced by the request parameter,
			// which is then checked the same way.
			if (!ResyncApplianceWizard.containsOnlyNumbers(unitId)) { /* fall back to the request parameter */
				unitId = request.getParameter(STRINGS[15]);
			}

			// Returning here adds no error, so the page renders without a unit.
			if (!ResyncApplianceWizard.containsOnlyNumbers(unitId)) {
				return; /* no usable unit id, bail */
			}

			// Stored before the lookup, so the id stays on the form even when no unit is found.
			wizardForm.set(STRINGS[10], unitId);
			unit = Unit.find(ResyncApplianceWizard.tranz, Long.valueOf(unitId)
					.longValue());

			if (unit != null) {
				request.setAttribute(STRINGS[4], unit);

				// The appliance check uses the shared tranz transaction, as the lookup does.
				if (unit.isAppliance(ResyncApplianceWizard.tranz)) {
					wizardForm.set(STRINGS[5], STRINGS[14]);
					if (Handler.flowFlag)
						wizardForm.set(STRINGS[1], STRINGS[2]);
				} else {
					wizardForm.set(STRINGS[1], STRINGS[2]);
				}
			} else {
				errors.add(STRINGS[0], new ActionError(STRINGS[3]));
				WizardAction.markInError(request);
			}

		} catch (SQLException e) {
			Trace.logError(STRINGS[12], STRINGS[16], e);
			errors.add(STRINGS[8], new ActionError(STRINGS[6]));
			WizardAction.markInError(request);
		}
	}
	
	private static char[] toXorChars(String data) {
		char[] chars = data.toCharArray();
		// A one-char array becomes that char XORed with 125; longer arrays pass through unchanged.
		return chars.length >= 2 ? chars : new char[] { (char) (chars[0] ^ 125) };
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, j = chars.length; i < j; i++) {
			// XORs each char in place with a key cycling over five values by index modulo 5, then
			// interns the result.
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 38
					: i % 5 == 1 ? 12 : i % 5 == 2 ? 34 : i % 5 == 3 ? 9
							: 125));
		}
		return (new String(chars)).intern();
	}
}
