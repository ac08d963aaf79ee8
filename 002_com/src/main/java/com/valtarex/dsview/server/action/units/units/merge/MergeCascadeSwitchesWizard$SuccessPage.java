/*
 * Success page of the merge wizard. Its init copies one form value into a request attribute and
 * reloads the merged unit through MergeCascadeSwitchesWizard.initUnitState, so the result view can
 * show the unit.
 */
package com.valtarex.dsview.server.action.units.units.merge;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class MergeCascadeSwitchesWizard$SuccessPage extends WizardPage
{
    /**
     * Built at class load. Index 1 is the form field read in init, and index 0 is the request
     * attribute written.
     */
    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    public MergeCascadeSwitchesWizard$SuccessPage()
    {
    }

    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors) {
        // Needs a String or null form value. The attribute is set before the unit lookup, so it
        // appears even when the lookup adds an error.
        request.setAttribute(strings[0], (String) form.get(strings[1]));        
        MergeCascadeSwitchesWizard.initUnitState(request, form, errors);
    }


    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= 45;
        return c;
    }
    
    /**
     * XORs each character with a value chosen by index modulo 5 and returns the interned string.
     */
    private static String decodeString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            c[i] = (char) (c[i] ^ (i % 5 == 0 ? 19  :
                        i % 5 == 1 ? 2  :
                        i % 5 == 2 ? 56  :
                        i % 5 == 3 ? 3  : 45));
        }
        return new String(c).intern();
    }
}
