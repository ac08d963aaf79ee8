package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Unit;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class PushPKCS12FilesWizard$WelcomePage extends WizardPage
{
	private static final String[] strings = {decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
	/* (non-Javadoc)
	 * @see com.valtarex.dsview.server.action.WizardPage#init(javax.servlet.http.HttpServletRequest, com.valtarex.dsview.server.action.WizardActionForm, org.apache.struts.action.ActionErrors)
	 */
        @Override
        public void init(HttpServletRequest request,
            WizardActionForm form, ActionErrors errors) 
        {
        	String id = (String)form.get(strings[3]);
        	if (id.length() == 0)
        	{
        		id = request.getParameter(strings[0]);
        		if (id != null)
        		{
        			form.set(strings[4], id);
        		}
        	}
        	try
        	{
        		if (id != null)
        		{
				Unit unit = Unit.find(Long.valueOf(id).longValue());
                		request.setAttribute(strings[1], unit);
        		}
        	} catch (SQLException pse) {
        		errors.add(strings[2], new ActionError(strings[5]));
                WizardAction.markInError(request);
        	}
	}

/**
 * Returns the characters of the given string; a string shorter than two
 * characters gets its first character XOR-ed beforehand.
 * @param   str a string to be converted.
 * @return  the char array to be decoded.
 */
private static char[] toXorChars(String str)
{
    char[] c = str.toCharArray();
    if (c.length < 2)
    {
        c[0] = (char)(c[0] ^ 0x76);
    }
    return c;
}
/**
 * Decodes the XOR-ed character array in place and returns it as an interned String.
 * @param   xorChars the XOR-ed characters.
 * @return  the decoded String.
 */
private static String decodeString(char[] xorChars)
{
	int size = xorChars.length;
	for (int i = 0; i < size; i++)
	{
		switch ((i % 5))
		{
			case 0:
				xorChars[i] = (char)(xorChars[i] ^ 36);
			break;
			case 1:
				xorChars[i] = (char)(xorChars[i] ^ 107);
			break;
			case 2:
				xorChars[i] = (char)(xorChars[i] ^ 84);
			break;
			case 3:
				xorChars[i] = (char)(xorChars[i] ^ 13);
			break;
			case 4:
				xorChars[i] = (char)(xorChars[i] ^ 118);
			break;
		}
	}
	return new String(xorChars).intern();
}
}
