/*
 * Parses a field's full name into a base name, a list of non-empty index segments and a map flag,
 * and compares such parsed names. The constructor does all the parsing, and the getters and
 * comparisons only read what it sets. isSame tests equality. isParent and isChild test whether a
 * map-flagged name's segments are a strict prefix of another name's, and getRemenantChildIndex
 * yields the longer name's leftover segments.
 */
package com.valtarex.dsview.server.nmms.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FieldName {
    private String name;
    private String fullName;
    /**
     * Starts as a zero-length array, so toArray(index) in the constructor allocates a String[] of
     * the right size.
     */
    private String[] index = {};
    private boolean map;

    private static final String[] delimiters = {
            deobfuscate(obfuscate("")),
            deobfuscate(obfuscate(""))
    };

    public FieldName(String fullName) {
        // The field keeps the text exactly as passed; only the local copy is trimmed below.
        this.fullName = fullName;
        map = fullName.endsWith(delimiters[0]);
        if (map) {
            // Cuts the last two characters before any index parsing.
            fullName = fullName.substring(0, fullName.length() - 2);
        }

        // Everything before the first '[' is the base name; without one, the whole text is the
        // name and there are no segments.
        int leftIdx = fullName.indexOf('[');
        if (leftIdx == -1) {
            name = fullName;
            index = new String[0];
        } else {
            name = fullName.substring(0, leftIdx);
            String[] indexes = fullName.substring(leftIdx).split(delimiters[1]);
            List<String> lst = new ArrayList<String>(Arrays.asList(indexes));
            // split can yield empty strings, such as a leading one when the text starts with a
            // match, so these are removed and every kept segment is non-empty.
            for (Iterator< String> i = lst.iterator(); i.hasNext(); ) {
                if (i.next().length() == 0) {
                    i.remove();
                }
            }
            index = lst.toArray(index);
        }
    }

    public String getFullName() {
        return fullName;
    }

    public boolean isMap() {
        return map;
    }

    public boolean isScalar() {
        return !map;
    }

    public String getName() {
        return name;
    }

    public String[] getIndex() {
        return index;
    }

    /**
     * Joins the segments and drops the first character of the result: segments "ab" and "cd" give
     * "bcd". Because segments are non-empty, substring(1) cannot fail.
     */
    public String getFullIndex() {
        if (index.length == 0) {
            return "";
        }
        String s = "";
        for (int i = 0; i < index.length; ++i) {
            s += "" + index[i];
        }
        return s.substring(1);
    }

    public boolean isSame(FieldName fieldName) {
        return fieldName.getName().equals(getName()) &&
                fieldName.getFullIndex().equals(getFullIndex()) &&
                ((isMap() == fieldName.isMap()));
    }

    public boolean isChild(FieldName fieldName) {
        return fieldName.isParent(this);
    }

    /**
     * Segments [p] are parent of [p, q] but not of [p] or [r, q], and a name without the map flag
     * is never a parent.
     */
    public boolean isParent(FieldName fieldName) {
        if (!fieldName.getName().equals(getName())) {
            return false;
        }
        if (isScalar()) {
            return false;
        }

        String[] indexes1 = getIndex();
        String[] indexes2 = fieldName.getIndex();

        if (indexes2.length <= indexes1.length) {
            return false;
        }

        for (int i = 0; i < indexes1.length; ++i) {
            if (!indexes1[i].equals(indexes2[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * With this holding one segment and parent holding "p", "qr" and "st", the loop builds "qrst"
     * and returns "rst". It returns "" when parent has no extra segments.
     */
    public String getRemenantChildIndex(FieldName parent) {
        String[] indexes1 = this.getIndex();
        String[] indexes2 = parent.getIndex();
        String ix = "";
        for (int i = indexes1.length; i < indexes2.length; ++i) {
            ix += "" + indexes2[i];
        }
        if (ix.length() == 0) {
            return "";
        }
        return ix.substring(1);
    }

    // String constants are kept encoded and decoded once at class load.
    private static char[] obfuscate(String s) {
        char[] x = s.toCharArray();
        if (x.length < 2) {
            x[0] ^= 101;
        }
        return x;
    }

    /**
     * Each character is XORed with one of five keys chosen by its position modulo 5, and the
     * result is interned.
     */
    private static String deobfuscate(char[] x) {
        for (int i = 0, y = x.length; i < y; ++i) {
            switch (i % 5) {
                case 0:
                    x[i] ^= 70;
                    break;
                case 1:
                    x[i] ^= 17;
                    break;
                case 2:
                    x[i] ^= 22;
                    break;
                case 3:
                    x[i] ^= 36;
                    break;
                default:
                    x[i] ^= 101;
            }
        }
        return new String(x).intern();
    }
}
