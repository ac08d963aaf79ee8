package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.AbstractWizardAction;
import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class RestoreConfigWizardAction extends AbstractWizardAction implements ConfigFileWizardConstants
{
	protected HashSet m_rawFieldsSet = new HashSet();
	private static final String[] strings = {
		decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
		decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray(""))
	};

	@Override
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
	{
		try
		{
			DynaActionForm dynaForm = (DynaActionForm) form;
			dynaForm.set(strings[12], new Integer(0));
			String randomId = request.getParameter(strings[13]);
			if (randomId != null)
			{
				Unit unit = Unit.find(Long.parseLong(randomId));
				dynaForm.set(strings[5], unit);

				String oper = request.getParameter(strings[16]);
				Integer operation = new Integer(oper);
				int rightsId;
				if (operation.intValue() == 1)
				{
					rightsId = 3;
				}
				else if (operation.intValue() == 2)
				{
					rightsId = 4;
				}
				else
				{
					throw new Exception(strings[10] + operation + strings[1]);
				}

				Rights rights = User.getThreadUser().getTargetRights(unit);

				if (!rights.hasRight(rightsId))
				{
					markUnauthorized(request);
					return;
				}
				dynaForm.set(strings[14], operation);
			}
			else
				throw new Exception(strings[3]);
		}
		catch (NumberFormatException nfe)
		{
			errors.add(strings[4], new ActionError(strings[0], strings[6]));
			markInError(request);
		}
		catch (SQLException e)
		{
			errors.add(strings[17], new ActionError(strings[7]));
			WizardAction.markInError(request);
			Trace.logError(strings[8], strings[2] + e.getMessage(), e);
		}
		catch (Throwable t)
		{
			errors.add(strings[18], new ActionError(strings[9]));
			WizardAction.markInError(request);
			Trace.logError(strings[11], strings[15] + t.getMessage(), t);
		}
	}

	@Override
	public Set getRawFields()
	{
		return m_rawFieldsSet;
	}

	private static char[] toCharArray(String s)
	{
		char[] chars = s.toCharArray();

		if (chars.length < 2)
		{
			chars[0] ^= '\u000b';
		}

		return chars;
	}

	private static String decodeString(char[] encryptedChars)
	{
		char[] chars = encryptedChars;
		for (int i = 0, n = chars.length; i < n; i++)
		{
			char key;

			switch (i % 5)
			{
				case 0:
					key = '=';
				break;
				case 1:
					key = '\u0011';
				break;
				case 2:
					key = 'j';
				break;
				case 3:
					key = '5';
				break;
				case 4:
				default:
					key = '\u000b';
				break;
			}

			chars[i] = (char) (chars[i] ^ key);
		}
		return (new String(chars)).intern();
	}
}
