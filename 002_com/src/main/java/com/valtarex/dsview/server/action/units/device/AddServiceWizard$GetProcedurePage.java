/*
 * Wizard page whose init stores the Integer 1 in the wizard form under one key. The key is built
 * once at class load by passing a character array through toXorChars and then decodeString.
 */
package com.valtarex.dsview.server.action.units.device;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class AddServiceWizard$GetProcedurePage extends WizardPage
{
	private static final String formFieldKey = decodeString(toXorChars(""));

	public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
	{
		form.set(formFieldKey, new Integer(1));
	}
	
	private static char[] toXorChars(String str) {
		char[] out = str.toCharArray();
		if (out.length < 2) {
			out[0] ^= '3';
		}
		return out;
	}
	
	private static String decodeString(char[] ca) {
		
		for (int i = 0, n=ca.length; i<n; i++) {
			// Each character is XORed with one of five fixed values picked by its index modulo 5,
			// so index 7 gets the case-2 value.
			switch (i % 5) {
				case 0: ca[i] ^= 0x06; break;
				case 1: ca[i] ^= 0x72; break;
				case 2: ca[i] ^= 0x75; break;
				case 3: ca[i] ^= 0x0d; break;
				default:ca[i] ^= 0x33; break;
			}
		}
		return new String(ca).intern();
	}

}
