/*
 * Sets Boolean request attributes from the button choice recorded in the form and then lets
 * WizardPage.init finish, using the same choice logic as NewEmb5AddDevicePage.init with its own
 * key table.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class NewEmbXXAddDevicePages extends WizardPage {
	private static final String[] STRINGS = {decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars(""))};
	
	@Override
	public void init(HttpServletRequest request, WizardActionForm form,
			ActionErrors errors) {
		String selectedButton = (String) form.get(STRINGS[5]);
    	if (selectedButton!=null)
    	{
			// The matching choice sets STRINGS[1], and also STRINGS[4] when Handler.controlFlag is
			// on; any other non-null choice sets only STRINGS[4].
			if (selectedButton.equals(STRINGS[2]))
			{
				request.setAttribute(STRINGS[1], Boolean.valueOf(STRINGS[0]));
				if (Handler.controlFlag)
					request.setAttribute(STRINGS[4], Boolean.valueOf(STRINGS[3]));	
			}
			else
				request.setAttribute(STRINGS[4], Boolean.valueOf(STRINGS[3]));		
    	}
		super.init(request, form, errors);
	}

	// Prepares the encoded text; a single character gets an extra XOR
	private static char[] toKeyChars(String s) {
		char[] chars = s.toCharArray();
		// A one-char input is XORed with 0x16 here and then with the position-0 key 50, which
		// makes 36 in all.
		if (chars.length < 2) {
			chars[0] ^= 0x16;
		}
		return chars;
	}

	// Decodes the text with a repeating five-value XOR key
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			// The keys 50, 115, 21, 9 and 22 repeat every five positions.
			switch (i % 5) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 115;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 22;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
