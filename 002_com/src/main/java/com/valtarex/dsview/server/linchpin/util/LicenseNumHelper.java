/*
 * Asks an HTTPS service for the license number that belongs to a MAC address and returns the
 * response body as a trimmed string. The URL is the MAC placed between two fixed pieces from the
 * string table, and the request carries two fixed headers. The client uses its own
 * SSLSocketFactory, registered on port 443 under a scheme name from the table. A 404 or 500
 * status, a missing or empty body, and every caught exception all return the same fallback value,
 * strings[1].
 */
package com.valtarex.dsview.server.linchpin.util;

import com.valtarex.dsview.server.auth.https.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.TrustStrategy;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;

public class LicenseNumHelper
{
    /**
     * Holds the URL pieces, header names and values, the scheme name, a system property name and
     * the fallback result, all built once when the class loads.
     */
    private static final String[] strings = { 
	reveal(conceal("")), 
	reveal(conceal("")), 
	reveal(conceal("")), 
	reveal(conceal("")), 
	reveal(conceal("")), 
	reveal(conceal("")), 
	reveal(conceal("")), 
	reveal(conceal("")), 
	reveal(conceal("")) };
    
    public String getRPMLicenseNum(final String mac) {
        final int controlFlag = Handler.controlFlag ? 1 : 0;
        // This value is what callers get on every failure path, so they cannot tell the failure
        // cases apart.
        final String emptyStr = LicenseNumHelper.strings[1];
        DefaultHttpClient httpClient = null;
        HttpResponse response = null;
        httpClient = new DefaultHttpClient();
        final String url = LicenseNumHelper.strings[6] + mac + LicenseNumHelper.strings[7];
        final HttpGet httpGet = new HttpGet(url);
        httpGet.addHeader(LicenseNumHelper.strings[8], LicenseNumHelper.strings[2]);
        httpGet.addHeader(LicenseNumHelper.strings[4], LicenseNumHelper.strings[0]);
        try {
            final SSLSocketFactory sf = new SSLSocketFactory((TrustStrategy)null);
            final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            sf.setHostnameVerifier(hostnameVerifier);
            // The scheme registry makes the client use the custom socket factory for requests to
            // port 443. The browser-compatible verifier applies Apache HttpClient's standard
            // host-name matching.
            final Scheme https = new Scheme(LicenseNumHelper.strings[5], 443, sf);
            final SchemeRegistry sr = new SchemeRegistry();
            sr.register(https);
            final BasicClientConnectionManager mgr = new BasicClientConnectionManager(sr);
            // The client is rebuilt around the custom connection manager before the request is
            // sent.
            httpClient = new DefaultHttpClient(mgr);
            response = httpClient.execute(httpGet);
            final HttpEntity httpEntity = response.getEntity();
            // Only 404 and 500 count as failures; any other status, such as 403, still has its
            // body read and returned.
            if (response.getStatusLine().getStatusCode() == 404) {
                return emptyStr;
            }
            if (response.getStatusLine().getStatusCode() == 500) {
                return emptyStr;
            }
            if (httpEntity == null) {
                return emptyStr;
            }
            // A response whose entity has null content falls through to the fallback.
            final InputStream is = httpEntity.getContent();
            if (is != null) {
                final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = reader.readLine();
                String result = "";
                while (line != null) {
                    // Each line is followed by the separator from the system property named in the
                    // table. trim later removes surrounding whitespace, so a body of "  ABC  " is
                    // returned as "ABC".
                    result = result + line + System.getProperty(LicenseNumHelper.strings[3]);
                    line = reader.readLine();
                    if (controlFlag != 0) {
                        break;
                    }
                }
                reader.close();
                // An empty body leaves result empty, so the fallback is returned instead of an
                // empty string.
                if (result.length() > 0) {
                    return result.trim();
                }
            }
        }
        catch (ClientProtocolException e) {
            // Exceptions are printed and not rethrown, and the method ends by returning the
            // fallback.
            e.printStackTrace();
        }
        catch (KeyManagementException e2) {
            e2.printStackTrace();
        }
        catch (UnrecoverableKeyException e3) {
            e3.printStackTrace();
        }
        catch (NoSuchAlgorithmException e4) {
            e4.printStackTrace();
        }
        catch (KeyStoreException e5) {
            e5.printStackTrace();
        }
        catch (IOException e6) {
            e6.printStackTrace();
        }
        return emptyStr;
    }
    
    // Flips the first character of a single-character input
    private static char[] conceal(final String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xE;
        }
        return chars;
    }
    
    // XORs every character with a mask that cycles every five positions
    private static String reveal(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char)((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 14 : 104) : 70) : 42) : 28);
        }
        return new String(chars).intern();
    }
}
