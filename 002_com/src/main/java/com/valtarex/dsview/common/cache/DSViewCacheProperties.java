/*
 * Loads cache settings from a properties file once, while the class initializes, logs every entry,
 * and derives one cache-enabled flag that other classes read through getCacheEnabled. The two
 * static blocks run in source order: the first builds the message table, the properties object and
 * a false default, and the second calls init, which needs all three. Exceptions from init are
 * logged and not rethrown, so an unreadable or absent file leaves the flag false. Text constants
 * are built at startup by passing literals through prepare and then decode.
 */
package com.valtarex.dsview.common.cache;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

public class DSViewCacheProperties
{
    /**
     * Assigned in the first static block, together with the table below.
     */
    public static final String DSVIEW_PROPERTIES_FILE;

    private static Properties properties;
    
    /**
     * Indexed message and key table read by init; it must be filled before init runs.
     */
    private static final String[] strings;
    
    private static boolean cacheEnabled;

    static
    {
        String[] values = new String[18];
        DSVIEW_PROPERTIES_FILE = decode(prepare(""));
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        values[2] = decode(prepare(""));
        values[3] = decode(prepare(""));
        values[4] = decode(prepare(""));
        values[5] = decode(prepare(""));
        values[6] = decode(prepare(""));
        values[7] = decode(prepare(""));
        values[8] = decode(prepare(""));
        values[9] = decode(prepare(""));
        values[10] = decode(prepare(""));
        values[11] = decode(prepare(""));
        values[12] = decode(prepare(""));
        values[13] = decode(prepare(""));
        values[14] = decode(prepare(""));
        values[15] = decode(prepare(""));
        values[16] = decode(prepare(""));
        values[17] = decode(prepare(""));
        strings = values;
        // Caching stays off unless init finds a matching property value.
        cacheEnabled = false;
        properties = new Properties();
    }

    private DSViewCacheProperties()
    {
    }
    
    static
    {   
        try
        {
            // This must stay after the block above, because static initializers run in source
            // order; run earlier, init would see a null table and a null properties object.
            init(decode(prepare("")));
        }
        catch(ExceptionRequestFailed ex)
        {
            Trace.logError(decode(prepare("")), decode(prepare("")) +
            		ex.getMessage() + decode(prepare("")) + 
            		decode(prepare("")));
        }
        catch(IOException ex)
        {
            Trace.logError(decode(prepare("")), decode(prepare("")) + ex.getMessage());
        }
    }

    /**
     * Reads the file named by strings[3] into the shared properties and logs each key/value pair.
     * It then sets cacheEnabled by comparing the trimmed value of the strings[2] property with
     * strings[10], ignoring case.
     */
    public static void init(String propertiesName) throws ExceptionRequestFailed, IOException
    {
        Trace.logInfo(strings[14], strings[6]);    
    
        File f =new File(strings[3]);
        Trace.logInfo(strings[12], strings[11] + f.getAbsolutePath());
        FileInputStream inStream = null;
        try
        {
            inStream = new FileInputStream(f);
            // Exceptions from opening or loading propagate to the caller once the finally block
            // has closed the stream.
            properties.load(inStream);
        }
        finally
        {
            if (inStream != null)
            {
                try
                {
                    // A failure while closing is swallowed so it cannot replace an exception
                    // already thrown by load.
                    inStream.close();
                }
                catch (Exception e)
                {
                }
            }
        }
        
        Trace.logInfo(strings[9], strings[0]);
        // Entries are logged in Hashtable enumeration order, not in file order.
        Enumeration keys = properties.keys();
        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            String value = properties.getProperty(key);
            Trace.logInfo(strings[15], key + strings[16] + value);
        }
        Trace.logInfo(strings[4], strings[17]);
        try
        {
            // A missing key falls back to an empty string, which goes through the same comparison,
            // so the flag becomes true only on a case-insensitive match.
            String cacheEnabledString = properties.getProperty(strings[2], "").trim();
            cacheEnabled = strings[10].equalsIgnoreCase(cacheEnabledString);
        }
		catch (Exception e2)
        {
            // Any failure here is logged and cacheEnabled keeps the value it had before.
            Trace.logError(strings[13], strings[7], e2);           
        }

       Trace.logInfo(strings[1], strings[5] + cacheEnabled + strings[8]);
    }

    public static boolean getCacheEnabled()
    {
        return cacheEnabled;
    }

    /**
     * Turns the input into a char array and XORs the first char with 0x31 when the array is
     * shorter than two; decode then changes the array in place.
     */
    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    // decodes the masked string constants
    private static String decode(char[] chars)
    {
        // Each char is XORed with a key picked by its position modulo 5, so positions 0, 5 and 10
        // share key 74 and positions 1 and 6 share 119. Running the same pass twice gives back the
        // input.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
