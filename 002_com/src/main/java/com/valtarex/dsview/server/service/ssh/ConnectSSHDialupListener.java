/*
 * Closes the held ConnectSSH connection and writes an informational trace when a dial-up
 * connection reports that it is terminating; the parameters map is not read. The constructor
 * stores the connection that the callback later closes.
 */
package com.valtarex.dsview.server.service.ssh;

import com.valtarex.dsview.server.service.dialup.DialupEventListener;
import com.valtarex.lib.debug.Trace;

import java.util.Map;

/* package */class ConnectSSHDialupListener implements DialupEventListener {

    /**
     * Decoded once when the class loads; index 2 is passed to closeConnection, and indices 1 and 0
     * go to the trace call.
     */
    private static final String[] encodedStrings = {xorDecode(toCharKeyed("")), xorDecode(toCharKeyed("")),
            xorDecode(toCharKeyed(""))};

    /* package */ConnectSSHDialupListener(ConnectSSH sshConnection) {
        this.sshConnection = sshConnection;
    }

    final ConnectSSH sshConnection;

    @Override
    public void connectionTerminating(Map parameters) {
        // close the SSH connection
        sshConnection.closeConnection(encodedStrings[2]);
        // Logged only after closeConnection returns, so an exception from the close skips this
        // trace.
        Trace.logInfo(encodedStrings[1], encodedStrings[0]);

    }

    // Basic obfuscation.
    private static char[] toCharKeyed(final String s) {
        char[] result = s.toCharArray();

        if (result.length < 2) {
            result[0] = (char) ((int) result[0] ^ 95);
        }

        return result;
    }
    /**
     * Each char is XORed in place with the five-entry key, cycling by position, so char i uses
     * key[i % 5]; the result is interned.
     */
    private static String xorDecode(final char[] source) {
        final int[] key = {80, 63, 44, 84, 95};
        final int length = source.length;
        for (int i = 0; i < length; i++) {
            source[i] = (char) (source[i] ^ key[i % key.length]);
        }
        return new String(source).intern();
    }
}
