/*
 * Saving step of the add service wizard: within the shared AddServiceWizard.tranz transaction it
 * writes the form's IP address onto the unit, then saves one new Service for each type number
 * listed in the form. Every path returns a forward name taken from STR.
 */
package com.valtarex.dsview.server.action.units.common.properties;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Service;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Page of the add service wizard that updates the unit's IP
 * address and saves the listed services.
 */
public class AddServiceWizard$SaveDetectedChangesPage
	extends WizardPage
{
	/**
	 * Decoded once at class load and read by index in action, so the order of the entries must
	 * stay as it is.
	 */
	private static final String[] STR = {decode(toChars("")), decode(toChars("")),
	                                     decode(toChars("")), decode(toChars("")),
	                                     decode(toChars("")),
	                                     decode(toChars("")),
	                                     decode(toChars("")), decode(toChars("")), decode(toChars("")),
	                                     decode(toChars("")),
	                                     decode(toChars("")),
	                                     decode(toChars("")),
	                                     decode(toChars(""))};

	public AddServiceWizard$SaveDetectedChangesPage()
	{
		super();
	}

	/**
	 * Save the current IP address for the unit, then save
	 * a service for each id listed on this page
	 */
	@Override
	public String action(HttpServletRequest req,
	                     WizardActionForm form, ActionErrors errors) {
		try {
			// Every return below, early or normal, passes through the finally block, which ends
			// this transaction.
			AddServiceWizard.tranz.begin();

			Long oid = (Long)form.get(STR[1]);
			Unit unit = Unit.find(AddServiceWizard.tranz,
			                      oid.longValue());
			if (unit == null) {
				errors.add(STR[10],
				           new ActionError(STR[0]));
				WizardAction.markInError(req);
				return STR[8];
			}

			//update ip address
			String ipValue = (String)form.get(STR[9]);
			// A missing IP stops the step before the unit or any service is saved.
			if (ipValue == null) {
				errors.add(STR[12],
				           new ActionError(STR[6]));
				WizardAction.markInError(req);
				return STR[7];
			}
			unit.setIpAddress(ipValue);
			unit.save(AddServiceWizard.tranz);

			// Each token is parsed as an int service type; a non-numeric token throws
			// NumberFormatException, which the SQLException catch below does not take.
			String serviceIds =
				(String)form.get(STR[2]);
			StringTokenizer token =
				new StringTokenizer(serviceIds, "");
			while (token.hasMoreTokens()) {
				int type = Integer.parseInt(token.nextToken());
				// A Service is obtained from the injection service for each token and given its
				// type and unit before its settings are initialized and it is saved.
				Service service = GlobalInjectService.getService(Service.class);
				service.setType(type);
				service.setUnit(unit);
				service.initSettings(AddServiceWizard.tranz);
				service.save(AddServiceWizard.tranz);
			}
			return STR[11];
		} catch (SQLException e) {
			Trace.logError(STR[5],
			               STR[4], e);
			// Marked rollback-only before the finally block ends it; the unit's IP change and any
			// services saved earlier in this call were written in this same transaction.
			AddServiceWizard.tranz.setRollbackOnly();
			return STR[3];
		} finally {
			AddServiceWizard.tranz.end();
		}
	}

	/* Turns the encoded text into chars; a single char gets an extra mask */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x39;
		}
		return chars;
	}

	/* XOR-decodes the chars with a five-step key */
	private static String decode(char[] chars) {
		// Each char is XORed with a key chosen by its position mod 5; for example, position 7
		// gives 7 % 5 = 2, so key 28.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 86;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 28;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 57;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
