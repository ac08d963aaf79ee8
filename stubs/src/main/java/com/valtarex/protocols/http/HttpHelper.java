/*
 * Stand-in for the maker's HTTP helper (not served by any registry): whether a host answers HTTP,
 * handed on to java.net.HttpURLConnection.
 */
package com.valtarex.protocols.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpHelper
{
    private static final int TIMEOUT_MS = 5000;

    private HttpHelper()
    {
    }

    /** Whether the host's web server answers a HEAD request for "/" with any status. */
    public static boolean httpPing(String host)
    {
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection) new URL("http", host, "/").openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(false);
            return connection.getResponseCode() > 0;
        }
        catch (IOException e)
        {
            return false;
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }
}
