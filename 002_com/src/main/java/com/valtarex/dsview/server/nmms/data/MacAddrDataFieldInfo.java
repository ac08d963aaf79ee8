/*
 * Describes a MAC-address field with read/write flags, accepts only values that convert to a MAC
 * address, and renders a labelled summary.
 */
package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.server.service.nmm.DataFieldInfo;
import com.valtarex.protocols.snmp.TypeConversion;

public class MacAddrDataFieldInfo implements DataFieldInfo {
    private boolean readable;
    private boolean writeable;
    private String name;

    public MacAddrDataFieldInfo(String name, boolean readable, boolean writeable) {
        this.readable = readable;
        this.writeable = writeable;
        this.name = name;
    }

    @Override
    public boolean validate(Object object) {
        Object macAddress = TypeConversion.asMacAddress(object);
        if (macAddress != null) {
            return true;
        }
        return false;
    }

    @Override
    public int getType() {
        // Type code 4, next to 0 for integers and 3 for IP addresses.
        return 4;
    }

    @Override
    public String getName() {
        return name;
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
        // The access label is labels[2] for read-write, labels[5] for read-only, labels[0] for
        // write-only and labels[3] for neither.
        String s = labels[1] + getName() +
                labels[6] + getType() +
                labels[4] + (isReadable() ? (isWriteable() ? labels[2] : labels[5]) : (isWriteable() ? labels[0] : labels[3]));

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
    };

    private static char[] obfuscate(String s) {
        char[] x = s.toCharArray();
        if (x.length < 2) {
            x[0] ^= 56;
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
                    x[i] ^= 95;
                    break;
                case 1:
                    x[i] ^= 76;
                    break;
                case 2:
                    x[i] ^= 22;
                    break;
                case 3:
                    x[i] ^= 58;
                    break;
                default:
                    x[i] ^= 56;
            }
        }
        return new String(x).intern();
    }
}
