/*
 * Copies bytes from a proxied client's socket to the destination socket on its own thread, acting
 * as the client-to-destination half of a ProxyConnection. The constructor names and starts the
 * thread, so the connection's client and dest sockets must already be set when it runs. The loop
 * ends when the client stream ends or when ProxyConnection clears running through setInternalflag.
 * On an I/O error it waits, closes both sockets and hands the connection to a SessionCleaner.
 */
package com.valtarex.dsview.server.service.proxy;

import com.valtarex.lib.debug.Trace;

/**
 *
 * ClientReader reads the data from client and writes it to destination
 */
class ClientReader extends Thread {
    /**
     * Checked only between reads, so clearing it does not interrupt a read that is already blocked
     * on the client.
     */
    boolean running = true;

    public void setInternalflag(boolean flag) {
        this.running = flag;
    }

    public ClientReader(ProxyConnection connection) {
        this.connection = connection;
        this.setName(strings[6] + this.connection.server.port
                + strings[7] + this.connection.client.getInetAddress());
        this.start();
    }

    @Override
    public void run() {

        try {
            int bytesRead;
            byte[] buffer = new byte[connection.client.getReceiveBufferSize()];
            bytesRead = connection.client.getInputStream().read(buffer);
            // Ends on end of stream (read returns -1) or once running is cleared; each chunk goes
            // to the destination output stream that ProxyConnection caches.
            while (running && bytesRead > 0) {
                ProxyConnection.getDestOut(connection).write(buffer, 0, bytesRead);
                bytesRead = connection.client.getInputStream().read(buffer);
            }
            // Clearing the connection's flag lets ProxyConnection's dest-to-client loop stop at
            // its next check.
            connection.running = false;
        } catch (Exception e) {
            Trace.logError(strings[0], strings[1] + this.connection.server.port + e);
            try {
                Thread.sleep(HTML5ProxyServer1.closeDelay);
            } catch (InterruptedException e1) {
            }
            // Each socket is closed in its own try, so a failure closing dest still lets client be
            // closed.
            try {
                connection.dest.close();
            } catch (Exception e2) {
                Trace.logError(strings[5], strings[2] + this.connection.server.port + e2);
            }
            try {
                connection.client.close();
            } catch (Exception e2) {
                Trace.logError(strings[4], strings[3] + this.connection.server.port + e2);
            }
            connection.running = false;
            connection.client = null;
            connection.dest = null;
            new SessionCleaner(this.connection);
        }
    }

    final ProxyConnection connection;
    private static final String[] strings = 
    {
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) arr[0] ^= 84;
        return arr;
    }

    /**
     * Each character is XORed with a key picked by its index modulo 5; for example, index 7 gives
     * 7 % 5 = 2 and uses 126. The result is interned.
     */
    private static String decodeString(char[] arr) {
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
            case 1:
                key = 123;
                break;
            case 0:
                key = 58;
                break;
            case 3:
                key = 52;
                break;
            case 2:
                key = 126;
                break;
            default:
                key = 84;
            }
            arr[i] = ((char) (arr[i] ^ key));
        }
        return new String(arr).intern();
    }
}
