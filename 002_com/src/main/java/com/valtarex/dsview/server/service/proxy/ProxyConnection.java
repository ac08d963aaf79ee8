/*
 * Handles one proxied client over two SSL sockets: this thread copies destination bytes to the
 * client, and run starts a ClientReader for client-to-destination traffic. The two threads share
 * the running flag, which ClientReader clears when the client side ends, and the reader's own
 * flag, which run clears when it finishes. However run ends, the finally block stops the reader,
 * drops both sockets and starts a SessionCleaner that later asks the server to clean up by client
 * IP. The constructor starts the thread itself, after the streams and name are set.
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
 * ProxyConnection relays data from the destination socket to the client
 * socket and starts a ClientReader for the other direction
 */
class ProxyConnection extends Thread {

    public ProxyConnection(HTML5ProxyServer1 server, SSLSocket client, SSLSocket dest)
            throws IOException {
        super();
        this.server = server;
        this.client = client;
        this.dest = dest;
        // The destination streams are fetched once here; ClientReader writes through destOut via
        // getDestOut.
        this.destIn = this.dest.getInputStream();
        this.destOut = this.dest.getOutputStream();
        this.setName(strings[2] + this.server.port + strings[3]
                + this.client.getInetAddress());
        // The IP text is kept separately because run's finally sets the sockets to null, while
        // SessionCleaner still needs the address.
        this.clientIp = this.client.getInetAddress().getHostAddress();
        start();
    }

    @Override
    public void run() {

        try {
            // The reader must start before relay, which blocks this thread until the destination
            // ends or running is cleared.
            reader = new ClientReader(this);
            relay(destIn);
            // A normal end of the destination stream closes both sockets here; the catch below
            // repeats this for each socket when anything fails.
            dest.close();
            client.close();
        } catch (Exception e) {
            Trace.logError(strings[8], strings[6] + this.getName()
                    + this.server.port + e);
            try {
                dest.close();
            } catch (Exception e2) {
                Trace.logError(strings[7], strings[9] + this.getName()
                        + this.server.port + e2);
            }
            try {
                client.close();
            } catch (Exception e2) {
                Trace.logError(strings[5], strings[4] + this.getName()
                        + this.server.port + e2);
            }
        } finally {
        	// kill the thread which reads data from
            // client side
            if (reader != null)
                reader.setInternalflag(false);
	            
			// release the sockets and schedule cleanup for this client
            this.client = null;
            this.dest = null;

            // Started on every exit path, including after a normal close.
            new SessionCleaner(this);
        }

    }

    private void relay(InputStream in) throws SocketException, IOException {
        int bytesRead = 0;
        byte[] buffer = new byte[dest.getReceiveBufferSize()];
        OutputStream out = client.getOutputStream();
        // While running is still true, a read error does not end the loop; it is logged and the
        // read is repeated. A write error is outside the try, so it ends relay and reaches run's
        // catch.
        while (running) {
            // a failed read is retried while the connection is running
            try {
                bytesRead = in.read(buffer);
                // End of stream from the destination ends relay without an error.
                if (bytesRead == -1) {
                    return;
                }
            } catch (Exception e) {
                Trace.logError(strings[0], strings[1] + this.server.port
                        + this.clientIp + e);
                if (running) {
                    continue;
                } else {
                    return;
                }
            }
            out.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Static accessor so ClientReader can write to the private destination stream.
     */
    static OutputStream getDestOut(ProxyConnection connection) {
        return connection.destOut;
    }

    public SSLSocket dest, client;
    private InputStream destIn;
    private OutputStream destOut;
    final HTML5ProxyServer1 server;
    ClientReader reader = null;
    public String clientIp;
    /**
     * Cleared by ClientReader once the client stream ends, which stops relay at its next check.
     */
    boolean running = true;
    private static final String[] strings = 
    {
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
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
        if (arr.length < 2) arr[0] ^= 70;
        return arr;
    }

    /**
     * Per-index XOR like the other classes here, with keys of its own.
     */
    private static String decodeString(char[] arr) {
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
            case 1:
                key = 33;
                break;
            case 0:
                key = 104;
                break;
            case 3:
                key = 98;
                break;
            case 2:
                key = 86;
                break;
            default:
                key = 70;
            }
            arr[i] = ((char) (arr[i] ^ key));
        }
        return new String(arr).intern();
    }
}
