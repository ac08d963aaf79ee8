/*
 * Carries out the reboot step of a wizard page: action reads a choice from the form and, unless
 * the user skipped, asks the unit's Nmm for a control feature interface and performs the reboot
 * operation on that unit. It writes a status value into the form and returns the forward name for
 * the next page, while every failure path adds an ActionError and returns its own forward instead.
 * Field names, message keys and forwards are all taken from the strings table, which decodeString
 * fills once when the class loads.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.ControlFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class RestoreConfigRebootProgressPage extends WizardPage implements ConfigFileWizardConstants
{
	private static final String[] strings = {
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
	};

	@Override
	public String action(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
	{
		String forward = null;

		try
		{
			// make sure user did not select Skip Reboot
			Integer intVal = (Integer) form.get(strings[19]);

			// A zero value means skip: the form status is set to 2 and the method returns early
			// without touching the device.
			if (intVal.intValue() == 0)
			{
				// Skipped reboot operation
				form.set(strings[7], new Integer(2));
				forward = strings[17];
				return forward;
			}

			// reboot the device
			Unit unit = (Unit) form.get(strings[10]);
			Nmm nmm = unit.getNmm();
			// A null Nmm is treated the same as a missing feature, leading to the error and
			// forward in the else branch.
			if (nmm != null && nmm.isFeatureSupported(strings[12]))
			{
				// Get the unit control nmm plugin for sending reboot operation
				ControlFeatureInterface control = (ControlFeatureInterface) nmm.getFeatureInterface(strings[4]);

				if (control.isOperationSupported(strings[20], unit))
				{
					// Initiate reboot operation
					control.performOperation(unit, strings[2], null);
					form.set(strings[15], new Integer(1));
					forward = strings[11];
				}
				else
				{
					// Thrown inside the try, so it lands in the Throwable handler below and yields
					// its generic error and forward.
					throw new Exception(strings[0]);
				}
			}
			else
			{
				errors.add(strings[1], new ActionError(strings[21]));
				forward = strings[14];
			}
		}
		catch (NmmOperationException e)
		{
			String err = strings[22];
			Throwable t = e.getCause();
			// An NmmOperationException whose cause is an IOException gets a separate message key;
			// any other cause keeps the default key.
			if (t != null && t instanceof IOException)
			{
				err = strings[18];
			}
			Trace.logError(strings[23], strings[6] + e.getMessage(), e);
			errors.add(strings[9], new ActionError(err));
			forward = strings[5];
		}
		catch (Throwable t)
		{
			Trace.logError(strings[8], strings[16] + t.getMessage(), t);
			errors.add(strings[13], new ActionError(strings[3]));
			forward = strings[24];
		}

		return forward;
	}

	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();

		if (chars.length < 2)
		{
			chars[0] ^= 'g';
		}

		return chars;
	}

	private static String decodeString(char[] encryptedChars)
	{
		char[] chars = encryptedChars;
		for (int i = 0, n = chars.length; i < n; i++)
		{
			char key;

			// The key cycles every five positions, so for example position 7 gives 7 % 5 = 2 and
			// is XORed with 'G'.
			switch (i % 5)
			{
				case 0:
					key = 'm';
				break;
				case 1:
					key = 'B';
				break;
				case 2:
					key = 'G';
				break;
				case 3:
					key = 'v';
				break;
				case 4:
				default:
					key = 'g';
				break;
			}

			chars[i] = (char) (chars[i] ^ key);
		}
		return (new String(chars)).intern();
	}
}
