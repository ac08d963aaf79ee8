/*
 * Gives one form field a starting value on init by copying another field's value into it, but only
 * when the checked field is null or empty. Field keys and log text are positions in a strings
 * table decoded when the class loads.
 */
package com.valtarex.dsview.server.action.users.authserver;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.lib.debug.Trace;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class AddAuthServerWizard$GroupSchemaPage extends WizardPage
{
    /**
     * Decoded once at class initialisation. init reads entries 0 to 4 by index, so the entries
     * must keep their positions.
     */
    private static final String[] strings = { AddAuthServerWizard$GroupSchemaPage.decodeString(AddAuthServerWizard$GroupSchemaPage.toXorChars("")),
            AddAuthServerWizard$GroupSchemaPage.decodeString(AddAuthServerWizard$GroupSchemaPage.toXorChars("")), AddAuthServerWizard$GroupSchemaPage.decodeString(AddAuthServerWizard$GroupSchemaPage.toXorChars("")),
            AddAuthServerWizard$GroupSchemaPage.decodeString(AddAuthServerWizard$GroupSchemaPage.toXorChars("")), AddAuthServerWizard$GroupSchemaPage.decodeString(AddAuthServerWizard$GroupSchemaPage.toXorChars("")) };
    
    @Override
    public void init(final HttpServletRequest httpServletRequest, final WizardActionForm wizardActionForm, final ActionErrors actionErrors) {
        Trace.logInfo(AddAuthServerWizard$GroupSchemaPage.strings[1], AddAuthServerWizard$GroupSchemaPage.strings[2]);
        // The cast requires the stored value to be a String or null; the null check below covers a
        // field that was never set.
        final String s = (String)wizardActionForm.get(AddAuthServerWizard$GroupSchemaPage.strings[3]);
        // A non-empty value under key 3 skips the copy, so text already entered there is never
        // replaced.
        if (s == null || s.length() == 0) {
            // Copies the raw object from key 0 to key 4 with no String conversion, so a null under
            // key 0 is copied as null.
            wizardActionForm.set(AddAuthServerWizard$GroupSchemaPage.strings[4], wizardActionForm.get(AddAuthServerWizard$GroupSchemaPage.strings[0]));
        }
    }
    
    // XOR-decodes an obfuscated string constant
    private static String decodeString(final char[] array) {
        // Each char is XORed in place with a key taken from its index modulo 5. For example, index
        // 6 gives 6 % 5 = 1 and uses 121, the same key as index 0.
        for (int i = 0, length = array.length; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            final char c = array2[n];
            final int n2 = i % 5;
            int n3 = 0;
            switch (n2) {
                case 0: {
                    n3 = 121;
                    break;
                }
                case 1: {
                    n3 = 121;
                    break;
                }
                case 2: {
                    n3 = 22;
                    break;
                }
                case 3: {
                    n3 = 38;
                    break;
                }
                default: {
                    n3 = 69;
                    break;
                }
            }
            array2[n] = (char)(c ^ n3);
        }
        return new String(array).intern();
    }
    
    /**
     * For a one-character array, the first char is XORed with 69, which equals decodeString's
     * default key. Longer arrays are returned unchanged.
     */
    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '\u0045';
        }
        return charArray;
    }
}
