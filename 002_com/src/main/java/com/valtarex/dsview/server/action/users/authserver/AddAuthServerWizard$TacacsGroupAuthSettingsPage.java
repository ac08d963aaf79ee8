/*
 * On init, presets a pair of form fields with constant values chosen by the integer auth type, but
 * only while two other form fields are both empty. Type 1 and type 2 each set their own pair of
 * keys and values. Any other type, or a form where either checked field already holds text, is
 * left as it is. Keys, values and log text are positions in the strings table decoded when the
 * class loads.
 */
package com.valtarex.dsview.server.action.users.authserver;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.lib.debug.Trace;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class AddAuthServerWizard$TacacsGroupAuthSettingsPage extends WizardPage
{
    /**
     * Decoded once at class initialisation. init addresses entries 0 to 12 by index, so the
     * entries must keep their positions.
     */
    private static final String[] strings = { AddAuthServerWizard$TacacsGroupAuthSettingsPage.decodeString(AddAuthServerWizard$TacacsGroupAuthSettingsPage.toXorChars("")),
            AddAuthServerWizard$TacacsGroupAuthSettingsPage.decodeString(AddAuthServerWizard$TacacsGroupAuthSettingsPage.toXorChars("")), AddAuthServerWizard$TacacsGroupAuthSettingsPage.decodeString(AddAuthServerWizard$TacacsGroupAuthSettingsPage.toXorChars("")), AddAuthServerWizard$TacacsGroupAuthSettingsPage.decodeString(AddAuthServerWizard$TacacsGroupAuthSettingsPage.toXorChars("")),
            AddAuthServerWizard$TacacsGroupAuthSettingsPage.decodeString(AddAuthServerWizard$TacacsGroupAuthSettingsPage.toXorChars("")), AddAuthServerWizard$TacacsGroupAuthSettingsPage.decodeString(AddAuthServerWizard$TacacsGroupAuthSettingsPage.toXorChars("")),
            AddAuthServerWizard$TacacsGroupAuthSettingsPage.decodeString(AddAuthServerWizard$TacacsGroupAuthSettingsPage.toXorChars("")),
            AddAuthServerWizard$TacacsGroupAuthSettingsPage.decodeString(AddAuthServerWizard$TacacsGroupAuthSettingsPage.toXorChars("")), AddAuthServerWizard$TacacsGroupAuthSettingsPage.decodeString(AddAuthServerWizard$TacacsGroupAuthSettingsPage.toXorChars("")), AddAuthServerWizard$TacacsGroupAuthSettingsPage.decodeString(AddAuthServerWizard$TacacsGroupAuthSettingsPage.toXorChars("")),
            AddAuthServerWizard$TacacsGroupAuthSettingsPage.decodeString(AddAuthServerWizard$TacacsGroupAuthSettingsPage.toXorChars("")),
            AddAuthServerWizard$TacacsGroupAuthSettingsPage.decodeString(AddAuthServerWizard$TacacsGroupAuthSettingsPage.toXorChars("")),
            AddAuthServerWizard$TacacsGroupAuthSettingsPage.decodeString(AddAuthServerWizard$TacacsGroupAuthSettingsPage.toXorChars("")) };
    
    /**
     * Runs only when the page is initialised and never reads the request. Its only effect is a set
     * of writes into wizardActionForm.
     */
    @Override
    public void init(final HttpServletRequest httpServletRequest, final WizardActionForm wizardActionForm, final ActionErrors actionErrors) {
        Trace.logInfo(AddAuthServerWizard$TacacsGroupAuthSettingsPage.strings[6], AddAuthServerWizard$TacacsGroupAuthSettingsPage.strings[7]);
        // The type is read as an Integer and unboxed below, so the form must hold an Integer under
        // this key.
        final Integer authType = (Integer)wizardActionForm.get(AddAuthServerWizard$TacacsGroupAuthSettingsPage.strings[12]);
        // Both fields must be exactly the empty string. Once either holds text, this block is
        // skipped entirely, so values already typed are never overwritten.
        if (wizardActionForm.get(AddAuthServerWizard$TacacsGroupAuthSettingsPage.strings[0]).equals("") && wizardActionForm.get(AddAuthServerWizard$TacacsGroupAuthSettingsPage.strings[8]).equals("")) {
            // For type 1, the values written are constants from the strings table, not other form
            // values.
            if (authType.intValue() == 1) {
                wizardActionForm.set(AddAuthServerWizard$TacacsGroupAuthSettingsPage.strings[10], AddAuthServerWizard$TacacsGroupAuthSettingsPage.strings[9]);
                wizardActionForm.set(AddAuthServerWizard$TacacsGroupAuthSettingsPage.strings[11], AddAuthServerWizard$TacacsGroupAuthSettingsPage.strings[3]);
                // With branchFlag false, type 1 returns here. With it true, the type 2 test still
                // runs but fails for a value of 1, so the result is the same either way.
                if (!Handler.branchFlag) {
                    return;
                }
            }
            // Type 2 sets a different pair of keys. A type of 3, for example, matches neither test
            // and nothing is set.
            if (authType.intValue() == 2) {
                wizardActionForm.set(AddAuthServerWizard$TacacsGroupAuthSettingsPage.strings[1], AddAuthServerWizard$TacacsGroupAuthSettingsPage.strings[2]);
                wizardActionForm.set(AddAuthServerWizard$TacacsGroupAuthSettingsPage.strings[4], AddAuthServerWizard$TacacsGroupAuthSettingsPage.strings[5]);
            }
        }
    }
    
    // XOR-decodes an obfuscated string constant
    private static String decodeString(final char[] array) {
        // Each char is XORed in place with a key chosen by its index modulo 5. For example, index
        // 9 gives 9 % 5 = 4, so the default key 111 applies.
        for (int i = 0, length = array.length; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            final char c = array2[n];
            final int n2 = i % 5;
            int n3 = 0;
            switch (n2) {
                case 0: {
                    n3 = 60;
                    break;
                }
                case 1: {
                    n3 = 42;
                    break;
                }
                case 2: {
                    n3 = 72;
                    break;
                }
                case 3: {
                    n3 = 108;
                    break;
                }
                default: {
                    n3 = 111;
                    break;
                }
            }
            array2[n] = (char)(c ^ n3);
        }
        return new String(array).intern();
    }
    
    /**
     * For a one-character array, the first char is XORed with 111, which equals decodeString's
     * default key. Longer arrays are returned unchanged.
     */
    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= 'o';
        }
        return charArray;
    }
}
