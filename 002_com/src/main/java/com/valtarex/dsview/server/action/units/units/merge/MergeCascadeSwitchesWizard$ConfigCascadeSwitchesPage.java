/*
 * Wizard page whose init copies one form value into a request attribute and then loads the
 * wizard's unit into the request through MergeCascadeSwitchesWizard.initUnitState. All other
 * behaviour comes from NewAppSwitchConfigPage, and the two keys come from a static table built
 * once at class load.
 */
package com.valtarex.dsview.server.action.units.units.merge;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.units.units.add.NewAppSwitchConfigPage;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class MergeCascadeSwitchesWizard$ConfigCascadeSwitchesPage extends NewAppSwitchConfigPage
{
    /**
     * Built once when the class loads. Index 0 is the form field that init reads, and index 1 is
     * the request attribute it writes.
     */
    private static final String[] strings = {
        xorDecode(toChars("")),
        xorDecode(toChars(""))
    };

    public MergeCascadeSwitchesWizard$ConfigCascadeSwitchesPage()
    {
        
    }
    
    
    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors) {
        // The form value must be a String or null, because any other type throws
        // ClassCastException before the unit is loaded.
        request.setAttribute(strings[1], (String) form.get(strings[0]));
        MergeCascadeSwitchesWizard.initUnitState(request, form, errors);
    }

    private static char[] toChars(String s) {
        // Works on a fresh array from toCharArray, so xorDecode can change it in place without
        // touching the literal.
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= 91;
        return c;
    }
    
    /**
     * XORs each character with one of five values that cycle by index modulo 5, so positions 0 and
     * 5 use the same value. It returns the interned result, so equal keys share one instance.
     */
    private static String xorDecode(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            c[i] = (char) (c[i] ^ (i % 5 == 0 ? 69  :
                        i % 5 == 1 ? 22  :
                        i % 5 == 2 ? 75  :
                        i % 5 == 3 ? 26  : 91));
        }
        return new String(c).intern();
    }
}
