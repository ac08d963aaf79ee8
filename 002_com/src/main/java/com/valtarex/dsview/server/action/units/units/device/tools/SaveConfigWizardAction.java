/*
 * Prepares a wizard for saving a unit's configuration. init reads a unit id and an item type from
 * request parameters, looks the unit up, and stores it on the form and in the session. It then
 * checks that the thread user holds the right that the item type needs. A failed rights check
 * marks the request unauthorized. A bad number or any other failure is logged, added to the errors
 * and marks the wizard in error.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.AbstractWizardAction;
import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class SaveConfigWizardAction extends AbstractWizardAction implements
		ConfigFileWizardConstants
{
	/**
	 * Returned by getRawFields. Nothing in this class adds to it, so callers get an empty set
	 * unless a subclass fills it.
	 */
	protected HashSet m_rawFieldsSet = new HashSet();

	@Override
	public void init(ActionMapping mapping, ActionForm form,
			ActionErrors errors, HttpServletRequest request)
	{
		Rights rights;

		try
		{
			DynaActionForm dForm = (DynaActionForm) form;

			// obtain the unit to save a configuration from via the request - it's passed here
			String unitString = request.getParameter(strings[13]);
			// A missing parameter is raised as a plain Exception, so it reaches the general
			// handler below rather than the NumberFormatException one. A value that is present but
			// not numeric goes to the NumberFormatException handler instead.
			if (unitString == null)
			{
				throw new Exception(strings[9]);
			}
			Unit unit = Unit.find(Long.parseLong(unitString));
			if (unit != null)
			{
				dForm.set(strings[0], unit);
			}
			else
			{
				// An unknown id only prints a notice. The form field stays unset, the session
				// attribute below is set to null, and the rights check is skipped.
				System.out.println(strings[5] + getClass().getSimpleName() + strings[16]);
			}
			request.getSession().setAttribute(strings[12], unit);

			String currentItemType = request.getParameter(strings[6]);
			int rightType;
			// A missing or non-numeric item type throws NumberFormatException here, which the
			// first catch reports.
			Integer itemType = new Integer(currentItemType);
			// the right required depends on the requested item type
			if ( itemType.intValue() == 1 )
			{
				// Type 1 maps to right 3 and type 2 to right 4; for example, type 2 passes only if
				// hasRight(4) is true. Any other type is rejected with a message that names the
				// type.
				rightType = 3;
			}
			else if ( itemType.intValue() == 2 )
			{
				rightType = 4;
			}
			else
			{
				throw new Exception(strings[1] + itemType + strings[11]);
			}

			if (unit != null)
			{
				// The item type is stored on the form only when the user holds the right.
				// Otherwise the request is marked unauthorized and init returns without adding an
				// error entry.
				rights = User.getThreadUser().getTargetRights(unit);
				if (!rights.hasRight(rightType))
					markUnauthorized(request);
				else
					dForm.set(strings[14], itemType);
			}
			
		}
		catch (NumberFormatException nfe)
		{
			// Both handlers log, add one ActionError and mark the wizard in error. This one also
			// passes an extra message argument to the error.
			Trace.logError(strings[2], strings[10], nfe);
			errors.add(strings[3], new ActionError(strings[18],
					strings[7]));
			WizardAction.markInError(request);
		}
		catch (Exception e)
		{
			Trace.logError(strings[4], strings[17], e);
			errors.add(strings[8], new ActionError(strings[15]));
			WizardAction.markInError(request);
		}
	}

	@Override
	public Set getRawFields()
	{
		return m_rawFieldsSet;
	}
	private static final String[] strings = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))};

	/**
	 * An array shorter than two chars gets its first char XORed with 0x64 before decodeString
	 * runs.
	 */
	private static char[] decodeChars(String s)
	{
		char encoded_chars[] = s.toCharArray();
		if (encoded_chars.length < 2)
			encoded_chars[0] ^= 0x64;
		return encoded_chars;
	}

	/**
	 * XORs each char in place with one of five keys chosen by its index mod 5; for example, index
	 * 7 gives 7 mod 5 = 2 and uses key 0x3c. The result is interned, so equal results share one
	 * String instance.
	 */
	private static String decodeString(char encoded_chars[])
	{
		for (int i = 0, c = encoded_chars.length; i < c; i++)
			switch (i % 5)
			{
			case 0:
				encoded_chars[i] ^= 0x65;
				break;

			case 1:
				encoded_chars[i] ^= 0xd;
				break;

			case 2:
				encoded_chars[i] ^= 0x3c;
				break;

			case 3:
				encoded_chars[i] ^= 0x4c;
				break;

			default:
				encoded_chars[i] ^= 0x64;
				break;
			}

		return (new String(encoded_chars)).intern();
	}
}
