/*
 * Handles the wizard page where the connection type is chosen. init maps each configured type's
 * database value, as a string, to its display label and exposes the map to the view as a sorted
 * set. navigate, on the next step, stores the label of the chosen type in the form using
 * AddUnitConnWizard.getConnectionTypeLabel, then defers to the default navigation.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.system.server.ConnTypeSetting;
import com.valtarex.dsview.server.action.system.server.GlobalSettingsHelper;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.lib.debug.Trace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class AddUnitConnWizard$SelectConnTypeWizardPage extends WizardPage
{
    private static final String[] strings = {decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        // When Handler.controlFlag is set, the loop stops after the first setting, so only one
        // type is offered.
        int flag = Handler.controlFlag ? 1 : 0;
        Map<String, String> connTypeLabelsMap = new HashMap<String, String>();
        List<ConnTypeSetting> connTypeSettings = GlobalSettingsHelper.getConnTypeSettings();
        for (ConnTypeSetting connTypeSetting : connTypeSettings) { // all connection type ids to display
            // Concatenating with "" turns the database value into the string key.
            connTypeLabelsMap.put(connTypeSetting.getDbaseValue() + "", connTypeSetting.getDisplayValue());
            if (flag != 0) {
            	break;
            }
        }
        
        // Built without a locale, unlike the sets on the other pages.
        request.setAttribute(strings[0], new ValueSortedSet(connTypeLabelsMap));
    }

	@Override
	public String navigate(String target, HttpServletRequest request,
			WizardActionForm wizardForm, ActionErrors errors) {
        Trace.logInfo(strings[1], strings[2]);
        if(target.equals(NAV_NEXT)) { // set selected connection display type
        	Integer connType = (Integer) wizardForm.get(strings[4]);
        	// A missing, zero or negative type leaves any earlier label in the form untouched.
        	if (connType != null && connType.intValue() > 0) {
        		wizardForm.set(strings[3], AddUnitConnWizard.getConnectionTypeLabel(connType.intValue()));
        	}
        }
		return super.navigate(target, request, wizardForm, errors);
	}

    /**
     * Converts the literal to chars, XORing the first one with a constant only when there are
     * fewer than two.
     */
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= '\b';
        }
        return chars;
    }

    /**
     * XORs each char with a key that cycles every five positions and interns the resulting string.
     */
    private static String decodeString(char[] xorCs)
    {
        for(int i=0, len=xorCs.length; i<len; i++){
            xorCs[i] ^= (char) (i%5!=0 ? (i%5!=1 ? (i%5!=2 ? (i%5!=3 ? 8 : 10) : 47) : 22) : 8);
        }
        return new String(xorCs).intern();
    }
}
