/*
 * Builds the list shown on the delete-units page. init calls updateUnitToDeleteList, which reads
 * unit ids from the form and looks each one up in the database. It then puts an id-to-name map,
 * wrapped in a value-sorted set for the current locale, into a request attribute. A database
 * failure is logged, added as a page error, marks the request in error and resets the wizard form
 * to its defaults.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class ResyncApplianceWizard$DeleteUnitsPage extends WizardPage {
	private static final String[] STRINGS = {

			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")) 
	};

	public void init(HttpServletRequest request, WizardActionForm wizardForm,
			ActionErrors errors) {
		try {
			updateUnitToDeleteList(request, wizardForm);
		} catch (SQLException e) {
			Trace.logError(STRINGS[0], STRINGS[3], e);
			errors.add(STRINGS[2], new ActionError(
					STRINGS[1]));
			WizardAction.markInError(request);
			// The shared wizard form goes back to its defaults only after the error has been
			// recorded on the request.
			ResyncApplianceWizard.resetFormToDefaults(wizardForm);
		}
	}

	public void updateUnitToDeleteList(HttpServletRequest request,
			WizardActionForm wizardForm) throws SQLException {
		HashMap<Long, String> unitsToDelete = new HashMap<Long, String>();

		// Expects a List of Long ids under this key; the loop iterates it directly.
		List<Long> units = (List<Long>) wizardForm.get(STRINGS[4]);
		boolean flowFlag = Handler.flowFlag;
		for (Long id : units) {

			Unit unit = Unit.find(id.longValue());

			// Ids that no longer match a unit are left out, so the displayed set can be shorter
			// than the id list.
			if (unit != null) {

				unitsToDelete.put(id, unit.getName());
			}if(flowFlag)
				break;
		}
		// ValueSortedSet gets the locale and the id-to-name map. When no ids resolve, the
		// attribute is still set, with an empty map.
		request.setAttribute(STRINGS[5],new ValueSortedSet(DSViewI18n.getLocale(), unitsToDelete));
	}
	
	private static char[] toXorChars(String data) {
		char[] chars = data.toCharArray();
		return chars.length >= 2 ? chars : new char[] { (char) (chars[0] ^ 109) };
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, j = chars.length; i < j; i++) {
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 70
					: i % 5 == 1 ? 120 : i % 5 == 2 ? 23 : i % 5 == 3 ? 63
							: 109));
		}
		return (new String(chars)).intern();
	}
}
