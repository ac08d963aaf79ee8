/*
 * Copies one direction of a socket relay: bytes read from the owner's client socket are written to
 * the given output stream until a read returns zero or -1. A counter held by the owner tracks
 * chunks so that the session's activity time is refreshed periodically. Any failure stops the
 * owner, but only while the relay is still open.
 */
package com.valtarex.dsview.server.spaccess.relay;

import com.valtarex.dsview.server.spaccess.model.UserSession;

import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;

class StreamRelayTask implements Runnable {
    private OutputStream output;

    final SocketRelay owner;

    private UserSession session;

    private static final String failureText = decodeString(prepareChars(""));

    /**
     * Leaves session unset; only the three-argument form supplies it.
     */
    public StreamRelayTask(SocketRelay socketRelay, OutputStream outStream) {
        this.owner = socketRelay;
        this.output = outStream;
    }

    public StreamRelayTask(SocketRelay socketRelay, OutputStream outStream,
            UserSession session) {
        this.owner = socketRelay;
        this.output = outStream;
        this.session = session;
    }

    @Override
    public void run() {
        try {
            relayData(output);
        } catch (Throwable e) {
            // only report and stop when the relay is still fully open
            if (!owner.getClosed().get() && owner.getClientSocket() != null
                    && owner.getTargetSocket() != null
                    && !owner.getClientSocket().isClosed()
                    && !owner.getTargetSocket().isClosed()) {

                SocketRelay.logger.debug(failureText, e);
                owner.stop();
            }
        }
    }

    private void relayData(OutputStream outStream)
            throws SocketException, IOException {
        // The buffer size follows the client socket's receive buffer size, read once when copying
        // starts.
        byte[] buffer =
                new byte[owner.getClientSocket().getReceiveBufferSize()];
        int bytesRead = owner.getClientSocket().getInputStream().read(buffer);

        // The counter lives on the owner, so it is zeroed here before this stream's chunks are
        // counted.
        owner.getRequestCounter().set(0);

        while (bytesRead > 0) {
            // refresh the session activity time every 30 chunks
            int currRequests = owner.getRequestCounter().get();

            // The counter is checked before it is incremented, so the first refresh happens on
            // chunk 32 (counter 31 > 30) and then every 31 chunks after that, for example on chunk
            // 63.
            if (currRequests > 30) {
                session.updateLastActTime();
                owner.getRequestCounter().set(0);
            }
            owner.getRequestCounter().set(owner.getRequestCounter().get() + 1);

            outStream.write(buffer, 0, bytesRead);
            bytesRead =
                    owner.getClientSocket().getInputStream().read(buffer);
        }
    }

    private static char[] prepareChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 68);
        }
        return result;
    }

    /**
     * XORs each char with a key chosen by its index mod 5; index 3, for example, uses 42.
     */
    private static String decodeString(char[] chars) {
        for (int k = 0, len = chars.length; k < len; k++) {
            int res = 0;
            switch (k % 5) {
                case 0: res = 64; break;
                case 1: res = 111; break;
                case 2: res = 20; break;
                case 3: res = 42; break;
                default: res = 68;
            }
            chars[k] = (char) (chars[k] ^ res);
        }
        return new String(chars).intern();
    }
}
