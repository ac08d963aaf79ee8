package com.valtarex.dsview.server.service.ipv6proxy;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class IPv6ProxyRelay extends ThreadContinuous {

    final IPv6ProxyClient client;

    IPv6ProxyRelay(IPv6ProxyClient client) {
        super(0L);
        this.client = client;
    }

    public void performTask() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        // Read first byte from target device. If it fails, terminate the
        // connection with the client. This will block until the first
        // byte is read.
        try {
            buffer.write(client.targetInput.read());
        } catch (IOException e) {
            Trace.logError(strings[1], strings[0], e);
            IPv6ProxyClient.closeClient(client);
            stopThread();
        }

        if (client.stopped) {
            stopThread();
        }

        // Write buffer to client
        if (buffer.size() > 0) {
            try {
                // Synchronized on client to make sure that sending data to
                // client is atomic.
                synchronized (client) {
                    OutputStream output = client.clientSocket.getOutputStream();
                    if (client.clientSocket.isConnected()) {
                        if (output != null && buffer != null)
                            output.write(buffer.toByteArray());
                    } else {
                        // if client not connected, close
                        // object and stop thread
                        IPv6ProxyClient.closeClient(client);
                        stopThread();
                    }
                }
            } catch (IOException e) {
                Trace.logError(strings[2], strings[3], e);
                stopThread();
                IPv6ProxyClient.closeClient(client);
            }
        }
    }

    // String constants are stored encoded and decoded once at class load.
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
            case 0:
                key = 0x10;
                break;
            case 1:
                key = 0x32;
                break;
            case 2:
                key = 0x34;
                break;
            case 3:
                key = 0x01;
                break;
            default:
                key = 0x28;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
