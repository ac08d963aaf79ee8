/*
 * Prepares the wizard page that shows options for discovered units. On init it copies two global
 * wizard defaults into the form as Boolean values and sets a flag attribute on the request. It
 * then passes the form's unit list to UnitHelper so the connection type settings of the discovered
 * units are refreshed. All form keys, the attribute name and the log text come from the strings
 * table by index.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.system.server.wizards.WizardDefaultGlobalSettingsHelper;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.lib.debug.Trace;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class DiscoverTdOptionsPage extends WizardPage
    implements AddApplianceWizardConstants
{
    /*
     * (non-Javadoc)
     * 
     * @see com.valtarex.dsview.server.action.WizardPage#init(javax .servlet.http.HttpServletRequest,
     * com.valtarex.dsview.server.action.WizardActionForm,
     * org.apache.struts.action.ActionErrors)
     */
    @Override
    public void init(HttpServletRequest request, WizardActionForm form,
        ActionErrors errors)
    {
        Trace.logInfo(strings[1], strings[2]);

        // Both defaults are read again on every init and overwrite whatever the form held, so a
        // page shown again reflects the current global settings.
        form.set(strings[4], new Boolean(WizardDefaultGlobalSettingsHelper
            .isAddUnitWizardSecureModeEnabled()));
        form.set(strings[6], new Boolean(WizardDefaultGlobalSettingsHelper
            .isAddUnitWizardMergeEnabled()));

        // The unchecked cast accepts null, but any other non-List value raises ClassCastException.
        List units =
            (List) form.get(strings[3]);
        String formValue = (String) form.get(strings[0]);

        request.setAttribute(strings[5], Boolean.TRUE);
        UnitHelper.updateDiscoveredConnTypeSettings(form,
            units, true);
    }

    /**
     * Entries are looked up only by position, so reordering this array changes which key each form
     * and request call uses.
     */
    private static final String[] strings =
        { decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")) };

    private static char[] decodeChars(String codedStr)
    {
        char[] codedChars = codedStr.toCharArray();
        if (codedChars.length < 2)
        {
            codedChars[0] = (char) (codedChars[0] ^ 60);
        }
        return codedChars;
    }

    /**
     * Each character is XORed in place with one of five constants picked by its index modulo 5,
     * and the interned result is returned.
     */
    private static String decodeString(char[] codedChars)
    {
        for (int i = 0, len = codedChars.length; i < len; i++)
        {
            switch (i % 5)
            {
                case 0:
                    codedChars[i] = (char) (codedChars[i] ^ 70);
                    break;
                case 1:
                    codedChars[i] = (char) (codedChars[i] ^ 43);
                    break;
                case 2:
                    codedChars[i] = (char) (codedChars[i] ^ 117);
                    break;
                case 3:
                    codedChars[i] = (char) (codedChars[i] ^ 14);
                    break;
                default:
                    codedChars[i] = (char) (codedChars[i] ^ 60);
                    break;
            }
        }
        return new String(codedChars).intern();
    }
}
