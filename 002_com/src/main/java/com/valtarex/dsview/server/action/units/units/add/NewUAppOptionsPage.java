/*
 * Prepares the options step of the add-appliance wizard. init seeds two Boolean form fields from
 * the wizard's global default settings. It then passes the DiscoveredUnit stored in the form to
 * UnitHelper, so that unit's discovered connection settings select their connection types. An
 * earlier step must have stored that unit under the form key read here. Form keys come from
 * decodedStrings, built with the same toChars/decode pair as the other pages, here with its own
 * mask and key.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.system.server.wizards.WizardDefaultGlobalSettingsHelper;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class NewUAppOptionsPage extends WizardPage implements
    AddApplianceWizardConstants {
    
    private static final String[] decodedStrings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
    };

    /**
     * Initializes the fields that will appear in the page from the wizard's default
     * settings and the discovered unit.
     */
    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors) {
        Trace.logInfo(decodedStrings[1], decodedStrings[2]);

        // Each global flag is wrapped in a Boolean because form values are stored as objects.
        form.set(decodedStrings[4], new Boolean(
                WizardDefaultGlobalSettingsHelper.isAddUnitWizardSecureModeEnabled()));
        form.set(decodedStrings[3], new Boolean(
                WizardDefaultGlobalSettingsHelper.isAddUnitWizardMergeEnabled()));

        // If there are any discovered conn settings; select their connection types.
        DiscoveredUnit unit = (DiscoveredUnit) form.get(decodedStrings[0]);
        // UnitHelper works on a list, so the single unit is wrapped in a one-element list.
        List<DiscoveredUnit> list = new ArrayList<DiscoveredUnit>();
        list.add(unit);
        UnitHelper.updateDiscoveredConnTypeSettings(form, list, true);
    }

    // Unmasks a single-character constant before it is decoded.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            // Only one-character input gets this mask, and its value differs from the other pages,
            // so constants cannot be shared between these classes.
            chars[0] ^= 0x13;
        }
        return chars;
    }

    // Decodes a masked string constant with a five-value XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // Five-key cycle: positions 0, 5 and 10 use 83; positions 1, 6 and 11 use 127.
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
