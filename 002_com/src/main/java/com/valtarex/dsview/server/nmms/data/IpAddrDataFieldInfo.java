/*
 * Describes an IP-address field with read/write flags, decides which values it accepts, and
 * renders a labelled summary without bounds.
 */
package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.server.service.nmm.DataFieldInfo;
import com.valtarex.protocols.snmp.TypeConversion;

public class IpAddrDataFieldInfo implements DataFieldInfo {
    private boolean readable;
    private boolean writeable;
    private String name;

    public IpAddrDataFieldInfo(String name, boolean readable, boolean writeable) {
        this.readable = readable;
        this.writeable = writeable;
        this.name = name;
    }

    @Override
    public boolean validate(Object object) {
        Object ipAddress = TypeConversion.asIpAddress(object);
        if (ipAddress != null) {
            return true;
        }
        String s = TypeConversion.asString(object, "");
        if (s.length() == 0) {
            return true;
        }

        return false;
    }

    @Override
    public int getType() {
        // Type code 3, next to 0 for integers and 4 for MAC addresses.
        return 3;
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
        // The access label is labels[3] for read-write, labels[0] for read-only, labels[5] for
        // write-only and labels[1] for neither.
        String s = labels[6] + getName() +
                labels[2] + getType() +
                labels[4] + (isReadable() ? (isWriteable() ? labels[3] : labels[0]) : (isWriteable() ? labels[5] : labels[1]));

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
            x[0] ^= 92;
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
                    x[i] ^= 100;
                    break;
                case 1:
                    x[i] ^= 64;
                    break;
                case 2:
                    x[i] ^= 98;
                    break;
                case 3:
                    x[i] ^= 32;
                    break;
                default:
                    x[i] ^= 92;
            }
        }
        return new String(x).intern();
    }
}
