/*
 * Wizard page where the action is chosen: init only copies one form value into a request attribute
 * and runs the shared unit loading from PmdManagementApplianceWizard.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class PmdManagementApplianceWizard$SelectActionPage extends WizardPage {

	private static final String[] strings = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")) };

	@Override
	public void init(HttpServletRequest request, WizardActionForm form,
			ActionErrors errors) {

		// Copied before initPage, the same order as on the other pages.
		request.setAttribute(strings[1], (String) form.get(strings[0]));

		PmdManagementApplianceWizard.initPage(request, form, errors);

	}

	private static char[] toXorChars(String s) {
		char[] arr = s.toCharArray();
		if (arr.length < 2) {
			arr[0] ^= '.';
		}
		return arr;
	}

	/**
	 * XORs each character in place with a key picked by position modulo 5 and interns the result.
	 */
	private static String decodeString(char[] arr) {
		for (int q = 0, n = arr.length; q < n; q++) {
			arr[q] ^= q % 5 == 0 ? 'j' : q % 5 == 1 ? 18 : q % 5 == 2 ? '9'
					: q % 5 == 3 ? 'C' : '.';
		}
		return new String(arr).intern();
	}
}
