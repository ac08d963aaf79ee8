/*
 * Creates the service singleton under the IPv6ProxyService class lock, only if none exists and a
 * system property's value contains a given text.
 */
package com.valtarex.dsview.server.service.ipv6proxy;

public final class IPv6ProxyService$Startup implements Runnable
{
    /**
     * The property name and the text searched for in its value.
     */
    private static final String[] lookupStrings = { decodeString(IPv6ProxyService$Startup.toXorChars("")),
            decodeString(IPv6ProxyService$Startup.toXorChars("")) };

    public void run()
    {
        synchronized (IPv6ProxyService.class)
        {
            if (IPv6ProxyService.getInstance() == null)
            {
                // Only the property value is lowercased, so this is a substring search for
                // lookupStrings[1] as it stands; -1 means no match and no service.
                String property = System.getProperty(lookupStrings[0]).toLowerCase();
                if (property.indexOf(lookupStrings[1]) != -1)
                    IPv6ProxyService.setInstance(new IPv6ProxyService(null));
            }
        }
    }

    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 8);
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        char[] arr = chars;
        int len = chars.length;
        // Each character is XORed in place with the table character at its index modulo 5, and the
        // result is interned.
        for (int i = 0; i < len; i++)
            arr[i] = (char) (arr[i] ^ (int) (new char[] { '-', '\t', 'E', '"', '\b' }[(i % 5)]));
        return new String(arr).intern();
    }

}
