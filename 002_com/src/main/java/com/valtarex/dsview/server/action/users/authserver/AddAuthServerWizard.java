/*
 * Holds state shared by the wizard page classes in this package. This includes the decoded public
 * key constants, the injected TransactionManager that the save and lookup code runs its
 * transactions on, and boxed Integer constants exposed through package-private getters. The key
 * constants are decoded during class initialisation, so the first access to any of them runs that
 * decoding first.
 */
package com.valtarex.dsview.server.action.users.authserver;

import com.valtarex.dsview.common.TransactionManager;
import com.google.inject.Inject;

public class AddAuthServerWizard
{
    /**
     * Each key is decoded once at class initialisation and interned, so equal keys are the same
     * String instance.
     */
    public static final String KEY_HOST2 = AddAuthServerWizard.decodeString(AddAuthServerWizard.toXorChars(""));
    public static final String KEY_PORT2 = AddAuthServerWizard.decodeString(AddAuthServerWizard.toXorChars(""));
    public static final String KEY_SECRET2 = AddAuthServerWizard.decodeString(AddAuthServerWizard.toXorChars(""));
    public static final String KEY_TACACS_AUTH_TYPE2 = AddAuthServerWizard.decodeString(AddAuthServerWizard.toXorChars(""));
    public static final String KEY_TACACS_GROUP_AUTH_TYPE2 = AddAuthServerWizard.decodeString(AddAuthServerWizard.toXorChars(""));
    public static final String KEY_TACACS_GROUP_SERVICE2 = AddAuthServerWizard.decodeString(AddAuthServerWizard.toXorChars(""));
    public static final String KEY_TACACS_GROUP_PROTOCOL2 = AddAuthServerWizard.decodeString(AddAuthServerWizard.toXorChars(""));
    public static final String KEY_TACACS_GROUP_ATTRIBUTE_NAME2 = AddAuthServerWizard.decodeString(AddAuthServerWizard.toXorChars(""));
    
    @Inject protected static TransactionManager tranz;
    
    /**
     * Each constant is created with new Integer, so FIRST_ZERO and SECOND_ZERO are equal by equals
     * but are distinct objects. Compare them with equals, not ==.
     */
    private static final Integer FIRST_ZERO = new Integer(0);
    private static final Integer FIRST_ONE = new Integer(1);
    private static final Integer FIRST_TWO = new Integer(2);
    private static final Integer SECOND_ZERO = new Integer(0);
    private static final Integer SECOND_ONE = new Integer(1);
    private static final Integer SECOND_TWO = new Integer(2);
    
    /**
     * Package-private, so only classes in this package, such as the page classes, can reach these
     * accessors.
     */
    static Integer getFirstZero() {
        return FIRST_ZERO;
    }
    
    static Integer getFirstTwo() {
        return FIRST_TWO;
    }
    
    static Integer getSecondOne() {
        return SECOND_ONE;
    }
    
    static Integer getSecondTwo() {
        return SECOND_TWO;
    }
    
    // XOR-decodes an obfuscated string constant
    private static String decodeString(final char[] array) {
        // Each char is XORed in place with a key chosen by its index modulo 5. For example, index
        // 5 gives 5 % 5 = 0 and uses 79 again.
        for (int i = 0, length = array.length; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            final char c = array2[n];
            final int n2 = i % 5;
            int n3 = 0;
            switch (n2) {
                case 0: {
                    n3 = 79;
                    break;
                }
                case 1: {
                    n3 = 51;
                    break;
                }
                case 2: {
                    n3 = 35;
                    break;
                }
                case 3: {
                    n3 = 77;
                    break;
                }
                default: {
                    n3 = 89;
                    break;
                }
            }
            array2[n] = (char)(c ^ n3);
        }
        return new String(array).intern();
    }
    
    /**
     * For a one-character array, the first char is XORed with 89, which equals decodeString's
     * default key. Longer arrays are returned unchanged.
     */
    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= 'Y';
        }
        return charArray;
    }
}
