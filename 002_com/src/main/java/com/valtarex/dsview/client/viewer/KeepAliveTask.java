/*
 * Repeatedly requests one URL on the same server, sending a session cookie header, so the server
 * keeps seeing activity. The constructor keeps the protocol, host and port of the given URL and
 * puts a path from the string table in place of the original path. start launches a single daemon
 * thread that runs run, which sleeps 150 seconds between requests. stop clears the thread field,
 * interrupts the thread and waits up to five seconds on this object's monitor. run checks that
 * field under the same lock before and after each sleep, and calls notifyAll as it exits, which
 * wakes stop early.
 */
package com.valtarex.dsview.client.viewer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.socket.SSLHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

class KeepAliveTask implements Runnable
{
    /**
     * Log and request texts looked up by position. Each entry is built once at class load by the
     * two helpers at the end of the class, so reordering the entries changes which text each call
     * site uses.
     */
    private static final String[] strings
    = {
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars(""))
    };

    /**
     * Target of every keep-alive request: same protocol, host and port as the constructor's URL,
     * with a path from the string table.
     */
    private URL url;
    /**
     * Sent unchanged as a request header value on every keep-alive request.
     */
    private String sessionCookie;
    /**
     * The running keep-alive thread, or null when stopped. run compares it with
     * Thread.currentThread to decide whether to continue, so replacing or clearing it is how stop
     * ends the loop.
     */
    private Thread thread;

    /**
     * Starts the keep alive regularly
     */

    public synchronized void start()
    {
        Trace.logInfo(strings[10], strings[11]);

        // A second start while a thread is running does nothing, so at most one keep-alive thread
        // exists per task.
        if (thread == null)
        {
            // Turn on keep alive
            thread = new Thread(this, strings[8]);
            // Daemon, so the loop does not keep the JVM running once all non-daemon threads have
            // ended.
            thread.setDaemon(true);
            thread.start();
            Trace.logInfo(strings[9], strings[7]);
        }
    }

    /**
     * Stop regular keep alive
     */


    public synchronized void stop()
    {
        Trace.logInfo(strings[17], strings[16]);

        if (thread != null)
        {
            // The field is cleared before the interrupt, so that when the interrupted sleep
            // returns, run's check sees a different thread and exits.
            Thread currentThread = thread;
            thread = null;
            currentThread.interrupt();

            // Wait five seconds for the thread to get around to finishing
            try
            {
                // wait releases this monitor, which lets run enter its synchronized block and call
                // notifyAll. If run takes longer than that, stop returns after 5000 ms anyway.
                wait(5000L);
            } 
            catch  (Exception e)
            {
                Trace.logError(strings[18], strings[19], e );
            }

            Trace.logInfo(strings[20], strings[15]);
        }
    }

    
    public KeepAliveTask(String sURL, String sCookie)
    {
        // Get the cookie
        sessionCookie = sCookie;

        // Set up keep alive connection
        try
        {
            // Only protocol, host and port are reused. If sURL has no explicit port, getPort gives
            // -1, which makes the new URL use the protocol's default port.
            URL sampleURL = new URL(sURL);
            url = new URL(sampleURL.getProtocol(),
                          sampleURL.getHost(),
                          sampleURL.getPort(),
                          strings[12]);
        }
        catch (MalformedURLException e)
        {
            // On a malformed URL the error is only logged, and url stays null.
            Trace.logError(strings[14], strings[13], e );
        }
    }

    
    /**
     * This task opens up a connection to a server URL every 2.5 minutes
     */

    public void run()
    {
        URLConnection connection;

        for(;;)
        {
            synchronized (this)
            {
                // This first check ends the loop if stop ran while the previous request was in
                // progress.
                if(thread != Thread.currentThread())
                {
                    Trace.logInfo(strings[3], strings[2]);
                    notifyAll();
                    return;
                }
            }
            // 150000 ms is 2.5 minutes. An interrupt from stop ends the sleep early and is caught
            // and ignored, and the check after the sleep then decides whether to exit.
            try
            {
                // Sleep for 2.5 minutes
                Thread.sleep(150000L);
            } 
            catch  (InterruptedException e)
            {
                // Disregard the exception
            }

            synchronized (this)
            {
                // Double-check to make sure we haven't been shut down
                if (thread != Thread.currentThread())
                {
                    Trace.logInfo(strings[6], strings[1]);
                    notifyAll();
                    return;
                }
            }

            try
            {
                // Open URL to keep things moving
                connection = url.openConnection();
                // Header name comes from the string table; the value is the cookie given to the
                // constructor.
                connection.addRequestProperty(strings[0], sessionCookie);
                if (connection instanceof HttpsURLConnection)
                {
                    // For HTTPS only, the connection's default socket factory and hostname check
                    // are replaced. The factory comes from SSLHelper with a null certificate
                    // array.
                    SSLSocketFactory factory = SSLHelper.getSSLSocketFactory((X509Certificate[])null);

                    ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
                    ((HttpsURLConnection) connection).setHostnameVerifier(new KeepAliveHostnameVerifier(this));
                }
                // Caching is off, so every pass reaches the server instead of being answered
                // locally.
                connection.setUseCaches(false);
                connection.connect();
                // Don't leave this one open
                InputStream is = connection.getInputStream();
                // The response body is never read; getInputStream makes the request complete and
                // the stream is closed straight away. An IOException is logged and the loop goes
                // on to the next sleep.
                is.close();
            }
            catch (IOException e)
            {
                Trace.logError(strings[5], strings[4], e );
            }
        }
    }
    
    /**
     * Returns the string's chars for charsToString. Inputs shorter than two characters enter the
     * branch that XORs ch[0] with 0x70.
     */
    private static char[] stringToChars(String str) 
    {
        char[] ch = str.toCharArray();
        if (ch.length < 2)
        {
            ch[0] ^= 0x70;
        }
        return ch;
    }    
    
    /**
     * Changes ch in place, picking the mask by index modulo 5: index 0 uses 64, index 6 gives 6 %
     * 5 = 1 and uses 65. It then interns the string, so equal table entries share one instance.
     */
    private static String charsToString(char[] ch) {
        // XOR each character with a repeating five-value key
        for (int i = 0; i < ch.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 88;
                    break;
                default:
                    mask = 112;
                    break;
            }
            ch[i] = (char) (ch[i] ^ mask);
        }

        return new String(ch).intern();
    }
}
