/*
 * Maps an integer enterprise number to a name, caching each hit in a static HashMap shared by all
 * callers. On a cache miss, getCompanyName scans a classpath resource line by line for
 * "number=name" pairs and caches the first match. A missing resource, no match or a read error is
 * logged and yields null, and nothing is cached for it, so the next call rescans. main is a
 * separate path: it reads lines from a URL and prints each number-only line joined to the line
 * that follows it.
 */
package com.valtarex.dsview.server.util;

import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class EnterpriseNumberHelper
{
    public static String getCompanyName(int pen)
    {
        String companyName;
        // Integer keys compare by value, so a boxed pen finds entries stored by earlier calls.
        String companyName2 = (String)companyNames.get(new Integer(pen));
        try
        {
            if (companyName2 != null)
            {
                Trace.logInfo(strings[12], strings[14] + companyName2);
                companyName = companyName2;
            }
            else
            {
                InputStream is = null;
                BufferedReader reader = null;
                String line;
                // The resource is looked up relative to this class; getResourceAsStream returns
                // null when the resource is absent, which is handled just below.
                try
                {
                    is = (new EnterpriseNumberHelper()).getClass().getResourceAsStream(strings[15]);
                    if (is == null)
                    {
                        Trace.logError(strings[3], strings[16]);
                        companyName = null;
                    }
                    else
                    {
                        reader = new BufferedReader(new InputStreamReader(is));
                        while ((line = reader.readLine()) != null)
                        {
                            // 61 is the char code of '='. The text before the first '=' is trimmed
                            // and parsed as the number, and the text after it is trimmed to give
                            // the name. For example, "42 = Some Name" matches pen 42 and yields
                            // "Some Name"; a line without '=' is ignored.
                            int i = line.indexOf(61);
                            if (i != -1)
                            {
                                String token = line.substring(0, i);
                                try
                                {
                                    if (Integer.parseInt(token.trim()) == pen)
                                    {
                                        String name = line.substring(i + 1).trim();
                                        companyNames.put(new Integer(pen), name);
                                        Trace.logInfo(strings[6], strings[11] + name);
                                        // Returning from inside the try still runs the finally
                                        // block, so the reader and stream are closed on a hit as
                                        // well.
                                        return name;
                                    }
                                }
                                catch (NumberFormatException e)
                                {
                                    // A non-numeric key is logged and skipped, and the scan goes
                                    // on with the next line.
                                    Trace.logError(strings[7], strings[8] + line);
                                }
                            }
                        }
                        // The whole resource was read without a match. The miss is not cached, so
                        // each later call for the same pen reads the resource again.
                        Trace.logError(strings[13], strings[4] + pen + strings[10]);
                        companyName = null;
                    }
                }
                catch (IOException ie)
                {
                    Trace.logError(strings[5], strings[9], ie);
                    companyName = null;
                }
                finally
                {
                    if (reader != null)
                    {
                        try
                        {
                            reader.close();
                        }
                        catch (Exception e) {}
                    }
                    if (is != null)
                    {
                        try
                        {
                            is.close();
                        }
                        catch (Exception e) {}
                    }
                }
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        return companyName;
    }
    public static void main(String[] args)
    {
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try
        {
            // -1 means no number is waiting for its name line.
            int lastEnterpriseNumber = -1;
            URL url = new URL(strings[1]);
            URLConnection conn = url.openConnection();
            conn.connect();
            reader = new InputStreamReader(conn.getInputStream());
            bufferedReader = new BufferedReader(reader);
            String line;
            while (true)
            {
                line = bufferedReader.readLine();
                try
                {
                    if (line == null)
                    {
                        break;
                    }
                    // A number is pending, so this line is treated as its name whatever it
                    // contains, even if it is numeric. For example, for the lines "5", "Name" and
                    // "x", the program prints 5 joined with "Name", and "x" is then skipped
                    // because it does not parse.
                    if (lastEnterpriseNumber != -1)
                    {
                        System.out.println("" + lastEnterpriseNumber + "" + line.trim());
                        lastEnterpriseNumber = -1;
                    }
                    else
                    {
                        try
                        {
                            lastEnterpriseNumber = Integer.parseInt(line.trim());
                        }
                        catch (NumberFormatException nfe)
                        {
                            // lines that are not numbers are skipped
                        }
                    }
                }
                catch (NumberFormatException e)
                {
                    throw e;
                }
            }
        }
        catch (IOException ioe)
        {
            // A connection or read failure prints two lines to stderr, the second ending with the
            // exception message; nothing is rethrown.
            System.err.println(strings[0]);
            System.err.println(strings[2] + ioe.getMessage());
        }
        finally
        {
            if (bufferedReader != null)
            {
                try
                {
                    bufferedReader.close();
                }
                catch (Exception e) {}
            }
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (Exception e) {}
            }
        }
    }
    /**
     * Static cache shared by every call; it is only filled, never cleared.
     */
    private static HashMap companyNames = new HashMap();



    private static final String[] strings = {
            decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String src) {char[] chars = src.toCharArray();if (chars.length < 2) {chars[0] ^= 0xA;}return chars;}
    private static String decodeString(char[] strArray) {int peepes = 0;for(int size = strArray.length; peepes < size; peepes++){char ch = strArray[peepes];switch (peepes % 5) {case 0: ch ^= 0x14; break;case 1: ch ^= 0x6C; break;case 2: ch ^= 0x13; break;case 3: ch ^= 0x66; break;default: ch ^= 0xA;}strArray[peepes] = ch;}return new String(strArray).intern();}
}
