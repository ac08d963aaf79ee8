/*
 * Relays a pair of SSL sockets for an HTML5ProxyServer: this thread copies destination bytes to
 * the client, and a ClientRelay thread started from run handles the other direction. The
 * constructor caches the destination's streams, names the thread from the server host, port and
 * client address, and starts it, so both sockets must be connected when it is built. On an
 * exception both sockets are closed and the fields cleared; nothing further happens when the
 * destination stream simply ends.
 */
package com.valtarex.dsview.server.service.proxy;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import javax.net.ssl.SSLSocket;

/**
 *
 * DestToClientRelay reads the data from the destination socket and
 * writes it to the client socket
 */
class DestToClientRelay extends Thread {

    public SSLSocket client;
    public SSLSocket dest;
    private InputStream destIn;
    private OutputStream destOut;
    /**
     * Text pieces for thread names and log messages, built once when the class loads.
     */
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

    public DestToClientRelay(HTML5ProxyServer server, SSLSocket client, SSLSocket dest)
            throws IOException {
        this.server = server;
        this.client = client;
        this.dest = dest;
        this.destIn = this.dest.getInputStream();
        this.destOut = this.dest.getOutputStream();
        this.setName(strings[7] + server.host + "" + server.port
                + strings[6] + this.client.getInetAddress());
        this.start();
    }

    @Override
    public void run() {
        try {
            // The other direction runs on its own thread, leaving this thread free to block in
            // relay.
            new Thread(new ClientRelay(this)).start();
            relay(destIn);
        } catch (Exception e) {
            Trace.logError(strings[3], strings[5] + this.server.port + e);
            // Closing is done in separate try blocks, so both sockets are attempted even if the
            // first close fails.
            try {
                dest.close();
            } catch (Exception e2) {
                Trace.logError(strings[4], strings[2] + this.server.port
                        + e2);
            }
            try {
                client.close();
            } catch (Exception e2) {
                Trace.logError(strings[0], strings[1] + this.server.port
                        + e2);
            }
            // Cleared after closing so the closed sockets are no longer reachable through these
            // public fields.
            client = null;
            dest = null;
        }
    }

    private void relay(InputStream in) throws SocketException, IOException {
        int bytesRead = 0;
        // The buffer is sized from the destination socket's receive buffer. A read of -1 (end of
        // stream) stops the copy, and read or write failures propagate to run.
        byte[] buffer = new byte[dest.getReceiveBufferSize()];
        OutputStream out = client.getOutputStream();
        while ((bytesRead = in.read(buffer)) != -1) {
            out.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Gives other classes in the package access to the private destination output stream.
     */
    static OutputStream getDestOutput(DestToClientRelay relay) {
        return relay.destOut;
    }

    private static char[] decodeChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) arr[0] ^= 56;
        return arr;
    }

    private static String decodeString(char[] arr) {
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
            case 1:
                key = 55;
                break;
            case 0:
                key = 29;
                break;
            case 3:
                key = 90;
                break;
            case 2:
                key = 76;
                break;
            default:
                key = 56;
            }
            arr[i] = ((char) (arr[i] ^ key));
        }
        return new String(arr).intern();
    }

    final HTML5ProxyServer server;
}
