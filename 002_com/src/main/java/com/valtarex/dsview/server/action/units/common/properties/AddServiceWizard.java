package com.valtarex.dsview.server.action.units.common.properties;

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

/**
 * This multi-page wizard allows a user to add a single service
 * to a unit.
 */
public class AddServiceWizard extends WizardAction
{
	@Inject
	protected static TransactionManager tranz;

	/* RightsRule for reading */
	private static final RightsRule readRule = new RightsRule(decode(toChars("")));

	/* RightsRule for writing */
	private static final RightsRule writeRule = new RightsRule(decode(toChars("")));

	public AddServiceWizard() {
		super();
	}

	/**
	 * Whenever this wizard is initialized, this will verify
	 * the unit exists, and store the unit's IP address
	 */
	@Override
	public void init(ActionMapping mapping, ActionForm form,
	                 ActionErrors errors,
	                 HttpServletRequest request) {
		super.init(mapping, form, errors, request);

		WizardActionForm wizard = (WizardActionForm)form;

		// start out assuming that no unit IP address found
		wizard.set(STR[1], Boolean.FALSE);

		try {
			Long oid = (Long)wizard.get(STR[6]);
			Unit unit = Unit.find(tranz, oid.longValue());
			if (unit == null) {
				errors.add(STR[7],
				           new ActionError(STR[3]));
				markInError(request);
			} else {
				String ip = unit.getIpAddress();
				wizard.set(STR[4], ip);
				if (ip != null && ip.length() > 0) {
					wizard.set(STR[0],
					           Boolean.TRUE);
				}
			}
		} catch (SQLException e) {
			Trace.logError(STR[5], STR[2],
			                e);
		}
	}

	/* Encoded keys used in this file */
	private static final String[] STR = {
										   decode(toChars("")),
										   decode(toChars("")),
										   decode(toChars("")),
										   decode(toChars("")),
										   decode(toChars("")),
										   decode(toChars("")),
										   decode(toChars("")),
										   decode(toChars(""))};

	/* Turns the encoded text into chars; a single char gets an extra mask */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x27;
		}
		return chars;
	}

	/* XOR-decodes the chars with a five-step key */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 114;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 25;
					break;
				default:
					key = 39;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
