/*
 * Prepares the port selection page. It puts the wizard's ports page data into a request attribute.
 * When the form holds a unit id, it also adds that unit's children, as produced by
 * TreeViewUnitListProducer.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.views.TreeViewUnitListProducer;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class ResyncApplianceWizard$SelectPortsPage extends WizardPage {
	private static final String[] STRINGS = {

	decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")) };

	public void init(HttpServletRequest request, WizardActionForm wizardForm,
			ActionErrors errors) {
		// Set unconditionally, so the page data is present even when there is no unit id.
		request.setAttribute(STRINGS[2], ResyncApplianceWizard.getPortsPageData());

		String unitId = (String) wizardForm.get(STRINGS[0]);
		if (unitId != null && unitId.length() > 0) {
			// Called with the unit id, a STRINGS key, true and 1. A non-numeric id makes
			// Long.valueOf throw NumberFormatException.
			List allPorts = TreeViewUnitListProducer
					.produceChildren(Long.valueOf(unitId), STRINGS[1], true, 1);
			request.setAttribute(STRINGS[3],allPorts);
		}
	}
	
	private static char[] toXorChars(String data) {
		char[] chars = data.toCharArray();
		// A one-char array becomes that char XORed with 29; longer arrays pass through unchanged.
		return chars.length >= 2 ? chars : new char[] { (char) (chars[0] ^ 29) };
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, j = chars.length; i < j; i++) {
			// XORs each char in place with one of five key values by index modulo 5, then interns
			// the string.
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 125
					: i % 5 == 1 ? 60 : i % 5 == 2 ? 77 : i % 5 == 3 ? 118
							: 29));
		}
		return (new String(chars)).intern();
	}
}
