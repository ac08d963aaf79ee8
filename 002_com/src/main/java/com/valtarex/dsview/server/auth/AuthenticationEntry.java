/*
 * Holds an account name with an optional full name, where equality, hashing and the comparator's
 * order all depend on the name only. The display form appends the full name after a separator held
 * in a static field, which is built at class load from a literal run through toXorChars and then
 * xorDecode.
 */
package com.valtarex.dsview.server.auth;

public class AuthenticationEntry {
    private static final String strings = xorDecode(toXorChars(""));

    private String name;
    private String fullName;

    AuthenticationEntry(String name, String fullName) {
        this.name = name;
        this.fullName = fullName;
    }

    AuthenticationEntry(String name) {
        this(name, null);
    }

    public String getName() {
        return this.name;
    }

    public String getFullName() {
        return this.fullName;
    }

    public String getDisplayName() {
        // A null full name shows the bare name; otherwise the result is name, separator, full name
        // and a closing parenthesis.
        return this.fullName == null ? this.name : this.name + strings + this.fullName + ")";
    }

    @Override
    public String toString() {
        return this.getDisplayName();
    }

    @Override
    public boolean equals(Object other) {
        // Entries with the same name but different full names are equal, and the argument is cast
        // without a type check.
        return this.name.equals(((AuthenticationEntry)other).name);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    /**
     * Static accessor that AuthenticationEntry$Comparator uses to read the name field.
     */
    static String nameOf(AuthenticationEntry entry) {
        return entry.name;
    }

    /**
     * Turns the literal into a mutable char array, XORing the first char with '[' when the input
     * has a single character.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '[';
        }

        return chars;
    }

    /**
     * Works in place, choosing the key by index mod 5 from 16, 49, 46, 23 and 91, so index 6 uses
     * 49, and then interns the resulting string.
     */
    private static String xorDecode(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            switch(i % 5) {
                case 0:
                    buffer[i] = (char)(buffer[i] ^ 16);
                    break;
                case 1:
                    buffer[i] = (char)(buffer[i] ^ 49);
                    break;
                case 2:
                    buffer[i] = (char)(buffer[i] ^ 46);
                    break;
                case 3:
                    buffer[i] = (char)(buffer[i] ^ 23);
                    break;
                default:
                    buffer[i] = (char)(buffer[i] ^ 91);
            }
        }

        return (new String(buffer)).intern();
    }
}
