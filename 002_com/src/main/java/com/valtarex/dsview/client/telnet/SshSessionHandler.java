/*
 * Wraps one SSH2 shell for the telnet bridge. The constructor runs the whole setup in order:
 * transport boot and key exchange, then sign-in, the connection, the terminal request and the
 * shell. It throws IOException at the first step that fails, so a handler that exists always has
 * an open shell. Afterwards read and write pass bytes between the caller and the shell's stdout
 * and stdin, and close ends the shell and disconnects.
 */
package com.valtarex.dsview.client.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.SessionStatus;
import com.mindbright.nio.NetworkConnection;
import com.mindbright.ssh2.SSH2Authenticator;
import com.mindbright.ssh2.SSH2Connection;
import com.mindbright.ssh2.SSH2Exception;
import com.mindbright.ssh2.SSH2Preferences;
import com.mindbright.ssh2.SSH2SessionChannel;
import com.mindbright.ssh2.SSH2Signature;
import com.mindbright.ssh2.SSH2Transport;
import com.mindbright.ssh2.SSH2UserAuth;
import com.mindbright.util.SecureRandomAndPad;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Properties;

/**
 * The SSH side of a telnet session: a shell on the appliance's serial port, with a terminal of the
 * telnet program's type and size. It signs in under the session id that the management server handed
 * out for the session.
 */
class SshSessionHandler
{
    private final SSH2Transport transport;
    private final SSH2SessionChannel channel;
    private final TerminalSettings terminal;
    private final InputStream input;
    private final OutputStream output;

    SshSessionHandler(NetworkConnection connection, SessionStatus status, TerminalSettings terminal)
        throws IOException
    {
        this.terminal = terminal;
        transport = new SSH2Transport(connection, new SSH2Preferences(new Properties()),
            new SecureRandomAndPad(new SecureRandom()));
        // The event handler is set before boot so it receives the transport's events from the
        // start.
        transport.setEventHandler(new HostKeyAuthAdapter(this));
        transport.boot();
        transport.waitForKEXComplete();
        // A transport that is not connected after key exchange is reported as a refused host key.
        if (!transport.isConnected())
        {
            throw new IOException("host key refused");
        }
        SSH2UserAuth userAuth = new SSH2UserAuth(transport, new SSH2Authenticator(status.getProxySessionId()));
        if (!userAuth.authenticateUser("ssh-connection"))
        {
            // Reason code 11 is the SSH transport standard's disconnect by application, sent
            // before the failure is reported.
            transport.fatalDisconnect(11, "not signed in");
            throw new IOException("not signed in");
        }
        SSH2Connection sshConnection = new SSH2Connection(userAuth, transport);
        transport.setConnection(sshConnection);
        channel = sshConnection.newSession();
        // The PTY takes the telnet program's terminal type, then its height before its width.
        channel.requestPTY(terminal.getType(), terminal.getHeight(), terminal.getWidth(), null);
        // Both a channel that did not open and a refused shell end the transport before throwing.
        if (channel.openStatus() != SSH2SessionChannel.STATUS_OPEN || !channel.doShell())
        {
            transport.normalDisconnect("");
            throw new IOException("no shell");
        }
        input = channel.getStdOut();
        output = channel.getStdIn();
    }

    int read(byte[] bytes) throws IOException
    {
        // Returns what the shell's stdout stream returns: the number of bytes read, or -1 at end
        // of stream.
        return input.read(bytes);
    }

    void write(byte[] bytes, int offset, int length) throws IOException
    {
        output.write(bytes, offset, length);
        // Flushed on every write so the bytes reach the shell at once instead of waiting in a
        // buffer.
        output.flush();
    }

    /**
     * The telnet program changed its terminal. The SSH library's channel offers no window change, so
     * the shell keeps the terminal it was opened with.
     */
    void updateTerminal()
    {
        Trace.logInfo(SshSessionHandler.class.getName(),
            terminal.getType() + " " + terminal.getWidth() + "x" + terminal.getHeight());
    }

    void close()
    {
        // Exit status 0 is sent on the channel before the transport disconnects.
        channel.doExit(0);
        transport.normalDisconnect("");
    }

    /**
     * The appliance was named by the management server; its key is taken when it has one.
     */
    static boolean verifyHostKey(SshSessionHandler handler, SSH2Signature hostKey) throws SSH2Exception
    {
        return hostKey.getPublicKey() != null;
    }
}
