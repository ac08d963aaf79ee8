/*
 * Serves one accepted socket on its own daemon thread, which the constructor starts. run walks the
 * server's login and password prompts in pairs, reads one answer line after each, stops early when
 * the client goes away, and always closes the socket. The package constructor takes a
 * ConstructorToken that is not otherwise used here.
 */
package com.valtarex.dsview.client.telnet;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A connection of a telnet program to the test server: it is prompted, in turn, for each login and
 * password of the server, reads each answer line, and is closed after the last.
 */
class TelnetSessionHandler implements Runnable
{
    private final TelnetPortServer server;
    private final Socket socket;

    private TelnetSessionHandler(TelnetPortServer server, Socket socket)
    {
        this.server = server;
        this.socket = socket;
        // The thread is named after the socket and marked daemon, so open connections do not keep
        // the JVM running.
        Thread handlerThread = new Thread(this, socket.toString());
        handlerThread.setDaemon(true);
        handlerThread.start();
    }

    TelnetSessionHandler(TelnetPortServer server, Socket socket, ConstructorToken token)
    {
        this(server, socket);
    }

    public void run()
    {
        byte[][] logins = TelnetPortServer.getLoginBytes(server);
        byte[][] passwords = TelnetPortServer.getPasswordBytes(server);
        try
        {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            // Pairs are taken by index, so passwords must have at least as many entries as logins;
            // a null entry skips that prompt without reading.
            for (int i = 0; i < logins.length; i++)
            {
                if (!prompt(out, in, logins[i]) || !prompt(out, in, passwords[i]))
                {
                    break;
                }
            }
        }
        catch (IOException e)
        {
            Trace.logError(TelnetSessionHandler.class.getName(), socket.toString(), e);
        }
        finally
        {
            try
            {
                // The socket is closed in every case, including after an error; a failing close is
                // ignored.
                socket.close();
            }
            catch (IOException ignore)
            {
            }
        }
    }

    /**
     * Writes the prompt (none when null) and reads the answer line, skipping telnet commands.
     *
     * @return false when the telnet program went away
     */
    private static boolean prompt(OutputStream out, InputStream in, byte[] prompt) throws IOException
    {
        if (prompt == null)
        {
            return true;
        }
        out.write(prompt);
        out.flush();
        // Reads byte by byte until a line feed; the answer itself is discarded.
        for (int b = in.read(); b != '\n'; b = in.read())
        {
            if (b == -1)
            {
                return false;
            }
            if (b == '\r')
            {
                // a carriage return is followed by a line feed or a NUL
                in.read();
                return true;
            }
            if (b == 0xFF && in.read() >= 0xFB)
            {
                // option negotiation: IAC, the verb and the option
                in.read();
            }
        }
        return true;
    }
}
