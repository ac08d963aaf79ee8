/*
 * A Runnable that, when run, logs an info message and installs a new AsxrCredentialFactory as the
 * credential factory AsxrHelper uses. Its two log strings are built once, at class load, by
 * decodeString.
 */
package com.valtarex.dsview.server.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.asxr.AsxrHelper;

/**
 *  Registers the credential factory with the ASXR helper.
 */
public class AsxrCredentialFactory$Startup implements Runnable {
    private static final String[] decodedStrings = {decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))};

    public AsxrCredentialFactory$Startup() {
    }

    @Override
    public void run() {
        Trace.logInfo(decodedStrings[0], decodedStrings[1]);
        // This compiles only because the class shares a package with AsxrCredentialFactory, whose
        // constructor is package-private.
        AsxrHelper.setCredentialFactory(new AsxrCredentialFactory());
    }

    private static char[] toCharBuffer(String text) {
        char[] buffer = text.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x4e;
        }
        return buffer;
    }

    /**
     * XORs each char in place with a key that repeats every five positions, then returns the
     * interned string.
     */
    private static String decodeString(char[] buffer) {
        int i = 0;
        for (final int length = buffer.length; i < length; ++i) {
            buffer[i] ^= switch (i % 5) {
                case 0 -> 90;
                case 1 -> 79;
                case 2 -> 87;
                case 3 -> 125;
                default -> 78;
            };
        }
        return new String(buffer).intern();
    }
}
