/*
 * Describes an integer field with inclusive bounds and read/write flags, checks candidate values
 * against those bounds, and renders a labelled summary.
 */
package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.server.service.nmm.DataFieldInfo;
import com.valtarex.protocols.snmp.TypeConversion;

public class IntDataFieldInfo implements DataFieldInfo {
    private int lowerBound;
    private int upperBound;

    private boolean readable;
    private boolean writeable;
    private String name;

    public IntDataFieldInfo(String name, int lowerBound, int upperBound, boolean readable, boolean writeable) {
        this.readable = readable;
        this.writeable = writeable;
        this.name = name;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    @Override
    public boolean validate(Object object) {
        Number val = TypeConversion.asNumber(object, null);
        if (val == null) {
            return false;
        }
        if (val.intValue() < lowerBound || val.intValue() > upperBound) {
            return false;
        }

        return true;
    }

    @Override
    public int getType() {
        // Type code 0; the address field kinds in this package report 3 and 4.
        return 0;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getLowerBound() {
        return lowerBound;
    }

    public int getUpperBound() {
        return upperBound;
    }

    @Override
    public boolean isReadable() {
        return readable;
    }

    @Override
    public boolean isWriteable() {
        return writeable;
    }

    @Override
    public String toString() {
        // The access label is labels[1] for read-write, labels[6] for read-only, labels[2] for
        // write-only and labels[0] for neither; the lower and upper bounds come last.
        String s = labels[5] + getName() +
                labels[7] + getType() +
                labels[3] + (isReadable() ? (isWriteable() ? labels[1] : labels[6]) : (isWriteable() ? labels[2] : labels[0])) +
                labels[4] + getLowerBound() + "" + getUpperBound();
        return s;
    }

    // String constants are kept encoded and decoded once at class load.
    private static final String[] labels = {
            deobfuscate(obfuscate("")),
            deobfuscate(obfuscate("")),
            deobfuscate(obfuscate("")),
            deobfuscate(obfuscate("")),
            deobfuscate(obfuscate("")),
            deobfuscate(obfuscate("")),
            deobfuscate(obfuscate("")),
            deobfuscate(obfuscate("")),
    };

    private static char[] obfuscate(String s) {
        char[] x = s.toCharArray();
        if (x.length < 2) {
            x[0] ^= 115;
        }
        return x;
    }

    /**
     * Each character is XORed with a key chosen by its position modulo 5, and the result is
     * interned.
     */
    private static String deobfuscate(char[] x) {
        for (int i = 0, y = x.length; i < y; ++i) {
            switch (i % 5) {
                case 0:
                    x[i] ^= 127;
                    break;
                case 1:
                    x[i] ^= 111;
                    break;
                case 2:
                    x[i] ^= 63;
                    break;
                case 3:
                    x[i] ^= 104;
                    break;
                default:
                    x[i] ^= 115;
            }
        }
        return new String(x).intern();
    }
}
