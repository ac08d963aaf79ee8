/*
 * Error page of the merge wizard. Its init copies one form value into a request attribute and
 * reloads the wizard's unit through MergeCascadeSwitchesWizard.initUnitState, so the page can show
 * which unit the failure concerns.
 */
package com.valtarex.dsview.server.action.units.units.merge;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class MergeCascadeSwitchesWizard$FailurePage extends WizardPage
{
    /**
     * Filled once at class load. Index 1 is the form field read in init, and index 0 is the
     * request attribute written.
     */
    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    public MergeCascadeSwitchesWizard$FailurePage()
    {
    }
    
    @Override
    public void init(HttpServletRequest request, WizardActionForm form,
        ActionErrors errors) {
        // The cast requires a String or null form value. The attribute is set before the unit is
        // loaded, so it is present even when loading reports an error.
        request.setAttribute(strings[0], (String) form.get(strings[1]));        
        MergeCascadeSwitchesWizard.initUnitState(request, form, errors);
    }

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= 30;
        return c;
    }
    
    /**
     * XORs each character with a value chosen by index modulo 5 and interns the result. A key of
     * length 7 uses the values for positions 0 through 4, then those for positions 0 and 1 again.
     */
    private static String decodeString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            c[i] = (char) (c[i] ^ (i % 5 == 0 ? 43  :
                        i % 5 == 1 ? 55  :
                        i % 5 == 2 ? 123  :
                        i % 5 == 3 ? 67  : 30));
        }
        return new String(c).intern();
    }
}
