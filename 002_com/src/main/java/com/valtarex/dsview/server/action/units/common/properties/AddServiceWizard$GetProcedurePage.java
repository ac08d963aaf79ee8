package com.valtarex.dsview.server.action.units.common.properties;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * Page of the add service wizard that initially points the
 * wizard at the next page.
 */
public class AddServiceWizard$GetProcedurePage
	extends WizardPage
{
	/* WizardPage key to track which page to go to next */
	private static final String pageKey =
		decode(toChars(""));

	public AddServiceWizard$GetProcedurePage()
	{
		super();
	}

	/**
	 * Always go to the next page initially.
	 */
	@Override
	public void init(HttpServletRequest request,
	                 WizardActionForm form,
	                 ActionErrors errors) {
		form.set(pageKey, new Integer(1));
	}

	/* Turns the encoded text into chars; a single char gets an extra mask */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x48;
		}
		return chars;
	}

	/* XOR-decodes the chars with a five-step key */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 72;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
