/*
 * Reads a key and a value from two attributes of one XML element and exposes them through getters;
 * the attribute names and the public MODIFY_SCOPE_KEY string are built when the class loads.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import org.w3c.dom.Element;

public class ElementProperty
{
    static
    {
        stringTable = (new String[] { xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")) });
        MODIFY_SCOPE_KEY = xorDecode(xorPrepare(""));
    }

    public ElementProperty(Element elementProperty)
    {
        // DOM getAttribute returns empty strings for absent attributes, so key and value are not
        // null.
        key = elementProperty.getAttribute(stringTable[0]);
        value = elementProperty.getAttribute(stringTable[1]);
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    private String key;
    private String value;
    public static String MODIFY_SCOPE_KEY;
    private static final String stringTable[];

    private static char[] xorPrepare(String s)
    {
        char c[] = s.toCharArray();
        if(c.length < 2)
            c[0] ^= 0xf;
        return c;
    }

    private static String xorDecode(char c[])
    {
        for(int i = 0; i < c.length; i++)
            c[i] ^= new char[] { '+', '4', '\\', '\005', '\017' }[i % 5];

        return (new String(c)).intern();
    }
}
