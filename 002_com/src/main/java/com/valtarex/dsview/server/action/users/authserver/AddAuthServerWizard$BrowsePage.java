/*
 * Reports a single raw field name for one wizard page, on top of the behaviour inherited from
 * WizardPage. The field name and both log arguments are entries of a strings table that is built
 * when the class loads.
 */
package com.valtarex.dsview.server.action.users.authserver;

import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.lib.debug.Trace;

import java.util.HashSet;
import java.util.Set;

public class AddAuthServerWizard$BrowsePage extends WizardPage
{
    /**
     * Built once during class initialisation by passing each literal through toXorChars and then
     * decodeString. getRawFields reads entries 0 to 2 by position, so reordering the array changes
     * what is logged and what is returned.
     */
    private static final String[] strings = { AddAuthServerWizard$BrowsePage.decodeString(AddAuthServerWizard$BrowsePage.toXorChars("")), AddAuthServerWizard$BrowsePage.decodeString(AddAuthServerWizard$BrowsePage.toXorChars("")),
            AddAuthServerWizard$BrowsePage.decodeString(AddAuthServerWizard$BrowsePage.toXorChars("")) };
    
    @Override
    public Set getRawFields()
    {
        Trace.logInfo(AddAuthServerWizard$BrowsePage.strings[2], AddAuthServerWizard$BrowsePage.strings[0]);

        // A new set is built on every call, so each caller gets its own set holding exactly one
        // element.
        final HashSet rawFields = new HashSet();
        rawFields.add(AddAuthServerWizard$BrowsePage.strings[1]);
        return rawFields;
    }
    
    // XOR-decodes an obfuscated string constant
    private static String decodeString(final char[] array) {
        // Each char is XORed in place with a key chosen by its index modulo 5, so the keys repeat
        // every five chars. For example, index 7 gives 7 % 5 = 2 and uses 99. The mutated array is
        // then interned.
        for (int i = 0, length = array.length; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            final char c = array2[n];
            final int n2 = i % 5;
            int n3 = 0;
            switch (n2) {
                case 0: {
                    n3 = 78;
                    break;
                }
                case 1: {
                    n3 = 14;
                    break;
                }
                case 2: {
                    n3 = 99;
                    break;
                }
                case 3: {
                    n3 = 123;
                    break;
                }
                default: {
                    n3 = 40;
                    break;
                }
            }
            array2[n] = (char)(c ^ n3);
        }
        return new String(array).intern();
    }
    
    /**
     * For a one-character array, the first char is XORed with 40, which equals decodeString's
     * default key. Arrays of two or more chars are returned unchanged.
     */
    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '(';
        }
        return charArray;
    }
}
