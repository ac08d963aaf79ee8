/*
 * Saves the results of a service discovery in one transaction on the AddServiceWizard.tranz
 * manager, which the wizard's own class also uses. It loads the unit whose oid is in the form and
 * writes the new IP address onto it. It then creates and saves one Service for each port number
 * token in the form and fires an update model event for the unit. Problems are reported through
 * ActionErrors and through the status string action returns, which is taken from the strings table
 * for each outcome.
 */
package com.valtarex.dsview.server.action.units.device;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ModelListener;
import com.valtarex.dsview.server.model.Service;
import com.valtarex.dsview.server.model.ToolAction;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * <p>Class to process the services detected in the discovery.</p>
 */
public class AddServiceWizard$SaveDetectedChangesPage extends WizardPage
{
	/**
	 * Form keys, error keys, log text and status values, each built at class load through
	 * toXorChars and decodeString; action refers to them only by index.
	 */
	private static final String strings[] =
	{
			decodeString(toXorChars("")),			decodeString(toXorChars("")),			decodeString(toXorChars("")),
			decodeString(toXorChars("")),			decodeString(toXorChars("")),			decodeString(toXorChars("")),
			decodeString(toXorChars("")),			decodeString(toXorChars("")),			decodeString(toXorChars("")),
			decodeString(toXorChars("")),			decodeString(toXorChars("")),
			decodeString(toXorChars("")),			decodeString(toXorChars(""))
	};


	//
	//  METHODS
	//


	public String action(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
	{
		// Status used on the success path; each error branch below replaces it with its own entry.
		String status = strings[11];
		// When this flag is true, the port loop saves only the first service and then stops.
		boolean flag = Handler.breakLoops;
		
		try
		{
			// Every begin is paired with the end call in the finally block, which also runs on the
			// early error branches.
			AddServiceWizard.tranz.begin();
			// get the unit
			Long ioid = (Long)form.get(strings[6]);

			Unit unit = (Unit)Unit.find(AddServiceWizard.tranz, ioid.longValue());
			// A missing unit stops the work before anything is written, but the transaction is
			// still ended.
			if (unit == null)
			{
				errors.add(strings[12], new ActionError(strings[2]));
				WizardAction.markInError(request);
				status = strings[9];
			}
			else
			{
				// save the ipAddress
				String newIPAddress = (String) form.get(strings[5]);
				// With no address in the form, nothing is saved and the unit is left unchanged.
				if (newIPAddress == null) // error!
				{
					errors.add(strings[1], new ActionError(strings[3]));
					WizardAction.markInError(request);
					status = strings[7];
				}
				else
				{
					unit.setIpAddress(newIPAddress);
					// The unit is saved with its new address before any service is created, all
					// inside the same transaction.
					unit.save(AddServiceWizard.tranz);

					// get the service port numbers
					String items = (String)form.get(strings[0]);

					StringTokenizer tokenizer = new StringTokenizer(items, "");
					while (tokenizer.hasMoreTokens())
					{
						// save the service
						int service = Integer.parseInt(tokenizer.nextToken());
						// Each token is parsed as an int port number, and each number becomes a
						// new Service tied to this unit. A NumberFormatException is not caught by
						// the SQLException handler, though the finally block still ends the
						// transaction.
						Service newService = new Service(AddServiceWizard.tranz, service, unit);
						newService.save(AddServiceWizard.tranz);
						if (flag)
						{
							break;
						}
					}

					Properties prop = new Properties();
					// The update event carries the unit's class, its oid and an empty Properties
					// object.
					ToolAction.modelEvent(unit.getClass(), ioid, ModelListener.EVENT_UPDATE, prop);
				}
			}
		}
		catch (SQLException sqle)
		{
			Trace.logError(strings[4], strings[8], sqle);
			// On a database error the transaction is only marked for rollback here; the end call
			// in finally completes it.
			AddServiceWizard.tranz.setRollbackOnly();
			status = strings[10];
		}
		finally
		{
			AddServiceWizard.tranz.end();
		}

		return status;
	}
	
	private static char[] toXorChars(String str)
	{
		char[] out = str.toCharArray();
		if (out.length < 2) {
			out[0] ^= '8';
		}
		return out;
	}

	
	private static String decodeString(char[] ca) {
		
		// Uses the same position-modulo-5 XOR scheme as the other wizard pages, but with its own
		// five values; index 12 uses the case-2 value because 12 mod 5 is 2.
		for (int i = 0, n=ca.length; i<n; i++) {
			switch (i % 5) {
				case 0: ca[i] ^= 0x04; break;
				case 1: ca[i] ^= 0x50; break;
				case 2: ca[i] ^= 0x1D; break;
				case 3: ca[i] ^= 0x5F; break;
				default:ca[i] ^= 0x38; break;
			}
		}
		return new String(ca).intern();
	}
}
