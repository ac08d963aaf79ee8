/*
 * Sets up the options page from the discovered units stored on the form. Whether the first unit
 * has at least one target device sets a boolean form flag. UnitHelper then updates the
 * connection-type settings from the whole list. When the list entry is null, init does nothing.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class ResyncApplianceWizard$SelectOptionsPage extends WizardPage {
	private static final String[] STRINGS = {

	decodeString(toXorChars("")), decodeString(toXorChars("")) };

	public void init(HttpServletRequest request, WizardActionForm wizardForm,
			ActionErrors errors) {
		List<DiscoveredUnit> units = (List<DiscoveredUnit>) wizardForm.get(STRINGS[0]);
		if (units != null) {
			// The search page stores this list with exactly one element, so get(0) is the
			// discovered unit.
			DiscoveredUnit unit = units.get(0);
			boolean hasTargets = UnitHelper.hasAtLeastOneTargetDevice(unit);
			wizardForm.set(STRINGS[1], Boolean
					.valueOf(hasTargets));

			// The whole list is passed, with false, so the settings are derived from every unit in
			// it.
			UnitHelper.updateDiscoveredConnTypeSettings(wizardForm, units, false);
		}
	}
	
	private static char[] toXorChars(String data) {
		char[] chars = data.toCharArray();
		// A one-char array becomes that char XORed with 91; longer arrays are returned unchanged.
		return chars.length >= 2 ? chars : new char[] { (char) (chars[0] ^ 91) };
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, j = chars.length; i < j; i++) {
			// Each char is XORed in place with a key picked by its index modulo 5, and the
			// resulting string is interned.
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 59
					: i % 5 == 1 ? 86 : i % 5 == 2 ? 86 : i % 5 == 3 ? 78
							: 91));
		}
		return (new String(chars)).intern();
	}
}
