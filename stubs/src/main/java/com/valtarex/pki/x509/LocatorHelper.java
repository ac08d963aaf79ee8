/*
 * Stand-in for the maker's X.509 library (not served by any registry): reads the data (a certificate, a CRL)
 * that a location names, handed on to java.net.URL.
 */
package com.valtarex.pki.x509;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class LocatorHelper
{
    private static final int TIMEOUT_MS = 15000;

    private LocatorHelper()
    {
    }

    /** The bytes at the URL (http, https, ftp, file). */
    public static byte[] getData(String location) throws IOException
    {
        URLConnection connection = new URL(location).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try (InputStream in = connection.getInputStream())
        {
            return in.readAllBytes();
        }
    }
}
