/*
 * Prepares the options page of the wizard. init runs the shared setup and then reads the group
 * flag from the form. When no group is selected, it presets the option value to "3" and publishes
 * three display strings from TypeUtil for connection kinds 1, 2 and 3.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.util.nmm.TypeUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class PmdManagementApplianceWizard$SelectOptionsPage extends WizardPage
{

    private static final String[] strings=new String[]{decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars(""))};

    @Override
    public void init(HttpServletRequest request, WizardActionForm form,
            ActionErrors errors) {
        request.setAttribute(strings[3], (String)form.get(strings[6]));

        PmdManagementApplianceWizard.initPage(request, form, errors);
		
		Boolean isGroup = (Boolean)form.get(strings[0]);
		if (!isGroup.booleanValue()){							// Assume they want one device
			// Preset as a String, not an Integer, matching how this option is stored on the form.
			form.set(strings[4], String.valueOf ( 3 ) );
			// Each label comes from TypeUtil.getConnectionDisplayType with the same extra
			// arguments, -1 and false; only the first argument changes.
			request.setAttribute(strings[1],
					TypeUtil.getConnectionDisplayType(1, -1, false) );
			request.setAttribute(strings[2],
					TypeUtil.getConnectionDisplayType(2, -1, false) );
			request.setAttribute(strings[5],
					TypeUtil.getConnectionDisplayType(3, -1, false) );

		}
	}

    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 'o';
        }
        return arr;
    }

    /**
     * XORs each character in place with a key picked by position modulo 5 and interns the result.
     */
    private static String decodeString(char[] arr) {
        for (int q = 0, n = arr.length; q < n; q++) {
            arr[q] ^= q % 5 == 0 ? 'U' :
                q % 5 == 1 ? 14 :
                q % 5 == 2 ? 's' :
                q % 5 == 3 ? 11 : 'o';
        }
        return new String(arr).intern();
    }
}
