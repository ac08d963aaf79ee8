/*
 * Runs a local listener that advertises its port through a file. The constructor fills the login
 * and password byte tables, records the port file path, and then starts run on a daemon thread.
 * run binds a server socket on a system-chosen port, writes that port as a four-byte int to the
 * file, and hands each accepted connection to a TelnetSessionHandler built with this server. The
 * handlers reach the byte tables through the static accessors, so all connections share the same
 * tables for the server's lifetime.
 */
package com.valtarex.dsview.client.telnet;

import com.valtarex.lib.debug.Trace;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

class TelnetPortServer implements Runnable {
    final ThirdPartyTelnet telnet;
    private final String portFilePath;

    private static final String[] strings = { decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")) };

    public TelnetPortServer(ThirdPartyTelnet session, String fileName, String testServerName) {
        TelnetPortServer serverObj = this;
        telnet = session;
        loginBytes = new byte[2][];
        passwordBytes = new byte[2][];
        try {
            loginBytes[0] = (testServerName + strings[14]).getBytes(strings[11]);
            passwordBytes[0] = (testServerName + strings[17]).getBytes(strings[16]);
            loginBytes[1] = (testServerName + strings[12]).getBytes(strings[18]);
            // Row 1 carries a login but no password, so readers of getPasswordBytes must expect a
            // null entry at index 1.
            passwordBytes[1] = null;
        } catch (UnsupportedEncodingException excep) {
            // An unknown encoding name aborts construction here, before the thread is started, so
            // no listener runs for this object.
            throw new RuntimeException(strings[13]);
        }
        portFilePath = fileName;
        // run the listener on a low-priority daemon thread
        Thread newThread = new Thread(serverObj, strings[15]);
        newThread.setDaemon(true);
        newThread.setPriority(Thread.MIN_PRIORITY);
        // Started last so that run, on the new thread, sees portFilePath and both byte tables
        // already assigned.
        newThread.start();
    }

    public void run() {
        File myPortFile = new File(portFilePath);
        // try to clean it up...
        myPortFile.deleteOnExit();
        try {
            Trace.logInfo(strings[9], strings[7]);
            // Port 0 lets the system pick any free port, and 15 is the backlog of pending
            // connections.
            ServerSocket myServerSocket = new ServerSocket(0, 15, InetAddress.getByName(strings[2]));
            int myport = myServerSocket.getLocalPort();
            Trace.logInfo(strings[5], strings[3] + myport);
            // write the port number...
            DataOutputStream portOutput = new DataOutputStream(new FileOutputStream(myPortFile));
            // writeInt stores the port as four big-endian bytes, e.g. 50000 becomes 00 00 C3 50,
            // the form DataInputStream.readInt reads back.
            portOutput.writeInt(myport);
            portOutput.close();
            Trace.logInfo(strings[4], strings[0] + portFilePath);

            Trace.logInfo(strings[1], strings[10]);
            while (true) {
                // accept blocks until a client connects; the handler is not kept, so the loop goes
                // straight back to waiting.
                Socket newSocket = myServerSocket.accept();
                new TelnetSessionHandler(this, newSocket, null);
            }
        } catch (IOException myException) {
            // An IOException from binding, writing the file or accepting ends the listener; if
            // accept fails, the port file still holds a port nobody is listening on.
            Trace.logError(strings[8], strings[6], myException);
        }
    }

    final private byte[][] loginBytes;
    final private byte[][] passwordBytes;

    /**
     * Returns the table itself, so changes made by a caller are seen by this server and by every
     * other handler.
     */
    static byte[][] getLoginBytes(TelnetPortServer server) {
        return server.loginBytes;
    }

    static byte[][] getPasswordBytes(TelnetPortServer server) {
        return server.passwordBytes;
    }

    /**
     * Prepares a literal for <code>decodeXor</code>; the first char of a literal shorter
     * than two chars is flipped here.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    /*
     * Deobfuscate a sequence of chars previously created by toXorChars().
     */
    private static String decodeXor(char[] chars) {
        char[] mask = new char[] { 'V', 'A', 'm', 'd', '1' };
        for (int i = 0; chars.length > i; i++) {
            chars[i] ^= mask[i % mask.length];
        }
        return (new String(chars)).intern();
    }
}
