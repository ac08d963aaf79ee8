/*
 * Copies bytes from the client connection held by a DestToClientRelay to that relay's destination
 * output until a read returns zero or less. If any exception occurs, it logs the port of the
 * relay's server, closes the destination and then the client, and clears both references on the
 * shared relay object. The log texts come from a string table built once when the class is
 * initialised.
 */
package com.valtarex.dsview.server.service.proxy;

import com.valtarex.lib.debug.Trace;

// Reads data from the client and writes it to the destination stream
class ClientRelay implements Runnable {
    final DestToClientRelay conn;

    ClientRelay(DestToClientRelay conn) {
        this.conn = conn;
    }

    public void run() {
        try {
            // The buffer is sized to the client's receive buffer, so one read can take whatever
            // the socket has buffered.
            byte[] b = new byte[conn.client.getReceiveBufferSize()];
            int read = conn.client.getInputStream().read(b);
            // A read of -1 at end of stream, or of 0, ends the copy loop quietly; only an
            // exception reaches the cleanup below.
            while (read > 0) {
                DestToClientRelay.getDestOutput(conn).write(b, 0, read);
                read = conn.client.getInputStream().read(b);
            }
        } catch (Exception e) {
            Trace.logError(encodedStrings[2], encodedStrings[0] + conn.server.port + e);
            // Each close has its own try, so a failure closing the destination still lets the
            // client be closed.
            try {
                conn.dest.close();
            } catch (Exception ex) {
                Trace.logError(encodedStrings[4], encodedStrings[3] + conn.server.port + ex);
            }
            try {
                conn.client.close();
            } catch (Exception ex) {
                Trace.logError(encodedStrings[5], encodedStrings[1] + conn.server.port + ex);
            }
            // Both references are nulled on the shared relay so other code holding conn sees the
            // connection as gone.
            conn.client = null;
            conn.dest = null;
        }
    }

    private static char[] toXoredChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decodeString(char[] encodedString) {
        char[] decodedString = encodedString;
        // Each char is XORed with a key picked by its index modulo 5; for example index 7 gives 7
        // % 5 = 2 and key 3.
        for (int endIndex = decodedString.length, i = 0; i < endIndex; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 94;
                break;
            case 1:
                key = 9;
                break;
            case 2:
                key = 3;
                break;
            case 3:
                key = 7;
                break;
            default:
                key = 3;
                break;
            }
            decodedString[i] = (char)(decodedString[i] ^ key);
        }
        return new String(decodedString).intern();
    }

    private static final String[] encodedStrings =
    {
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars(""))
    };
}
