package com.valtarex.dsview.server.util.nmm;

import java.io.Serializable;

public final class NameValueEntry implements Serializable {

    private String name;
    private Object value;
    private String delim = "";
    private static final String[] strings = {
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars("")),
            xorDecode(toXoredChars(""))
    };

    public NameValueEntry() {
    }

    public NameValueEntry(String name, Object value) {

        set(name, value);
    }

    public String getName() {
        return this.name;
    }

    public Object getValue() {

        return this.value;
    }

    public void set(String name, Object value) {

        setName(name);
        setValue(value);
    }

    public void setName(String name) {

        if (name == null)
            return;
        this.name = name;
    }

    public void setValue(Object value) {

        this.value = value;
    }

    public String getDelim() {
        return this.delim;
    }

    public void setDelim(String delim) {
        this.delim = delim;
    }

    /**
     * overide hashCode based on the name field...
     *
     * @return hash code implementation based on the name field
     */
    @Override
    public int hashCode() {
        return (name == null) ? super.hashCode() : name.hashCode();
    }

    /**
     * overide equals implementation based on the name field
     * name string...
     *
     * @param anyname the object to compare with
     * @return true is the anyname an instance and the names are equal, otherwise false
     */
    @Override
    public boolean equals(Object anyname) {
        return anyname != null && anyname instanceof NameValueEntry
                && (name != null ? name.equals(((NameValueEntry) anyname).name) : anyname == this);
    }

    /**
     * return the string representation of this name value pair
     *
     * @return stringified nvp
     */
    @Override
    public String toString() {
        return getName() + getDelim() + getValue();
    }

    public static void main(String[] anyargs) {
        System.out.println(strings[1]);
        System.out.flush();

        try {
            System.out.println(strings[0] + System.getProperties());
        } catch (Throwable ex) {
            System.out.println(strings[2] + ex);
            System.out.flush();
        }
    }

    private static char[] toXoredChars(String value) {
        char[] chars = value.toCharArray();
        // sequences shorter than two characters get an extra XOR on the first character
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 14);
        }
        return chars;
    }

    private static String xorDecode(char[] prev) {
        char[] next = prev;
        for (int i = 0, length = prev.length; i < length; i++) {
            next[i] = (char) (next[i] ^ (i % 5 == 1 ? 39 : i % 5 == 0 ? 54 : i % 5 == 2 ? 81 : i % 5 == 3 ? 30 : 14));
        }
        return (new String(next)).intern();
    }
}
