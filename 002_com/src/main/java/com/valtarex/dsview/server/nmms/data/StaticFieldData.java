/*
 * Holds one constant field value read from an element attribute, along with a read-only descriptor
 * that matches it; both are settled in the constructor. The text is first tried as an integer,
 * then matched against two fixed constants, then treated as a delimited string that becomes a
 * resource-bundle key, and otherwise kept as plain text. resolveValueOf gives package code the
 * value and looks up quoted keys in DSViewI18n's bundle at call time.
 */
package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.server.service.nmm.DataFieldInfo;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.util.Arrays;
import java.util.MissingResourceException;

import org.w3c.dom.Element;

class StaticFieldData extends AbstractFieldData
{
    final StaticDataSource source;
    /**
     * Either an Integer or a String; when quoted is set, the String is a resource key rather than
     * display text.
     */
    private Object value;
    private boolean quoted;
    private DataFieldInfo fieldInfo;

    private static final String [] encodedStrings =
    {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
    };

    public StaticFieldData(StaticDataSource source, Element element)
    {
        super(element);
        this.source = source;
        String attrVal = element.getAttribute(encodedStrings[4]);
        // Integer parsing comes first, so numeric text never reaches the enum or string branches.
        // The descriptor's min and max are both the parsed value, e.g. text 42 allows only 42.
        try
        {
            quoted = false;
            value = new Integer(attrVal);
            fieldInfo = new IntDataFieldInfo(getFullName(), (Integer)value, (Integer)value, true, false);
            return;
        }
        catch(NumberFormatException e)
        {
            // Not a number: continue
        }
        // The match ignores case, and the raw text is kept as the value rather than either fixed
        // constant.
        if (attrVal.equalsIgnoreCase(encodedStrings[7]) || attrVal.equalsIgnoreCase(encodedStrings[3]))
        {
            value = attrVal;
            fieldInfo = new EnumDataFieldInfo(getFullName(), Arrays.asList(new String[] { encodedStrings[8], encodedStrings[2] }), true, false);
        }
        else if(attrVal.startsWith("") && attrVal.endsWith(""))
        {
            // Drops the first and last characters of the text and adds a prefix built from a
            // constant and the field name, with the encodedStrings[5] pattern removed as a regex
            // by replaceAll. The descriptor's lengths still count the dropped characters.
            quoted = true;
            value = encodedStrings[6] + getName().replaceAll(encodedStrings[5],"") +  "" +
                attrVal.substring(1, attrVal.length() - 1);
            fieldInfo = new StringDataFieldInfo(getFullName(), attrVal.length(), attrVal.length(), true, false, 16);
        }
        else
        {
            value = attrVal;
            fieldInfo = new StringDataFieldInfo(getFullName(), attrVal.length(), attrVal.length(), true, false, 16);
        }
    }

    @Override
    protected DataFieldInfo getFieldInfo()
    {
        return fieldInfo;
    }

    private Object resolveValue()
    {
        // The lookup runs on every call, so the result follows whatever bundle DSViewI18n returns
        // at that moment. A missing key yields the key wrapped in two constants instead of an
        // exception.
        if (quoted)
        {
            try
            {
                return DSViewI18n.getResourceBundle().getString((String) value);
            }
            catch (MissingResourceException e)
            {
                return encodedStrings[0] + value + encodedStrings[1];
            }
        }
        else
        {
            return value;
        }
    }

    /**
     * Static hook that lets package code obtain the resolved value without access to the private
     * resolveValue.
     */
    static Object resolveValueOf(StaticFieldData fieldData)
    {
        return fieldData.resolveValue();
    }

    // Decodes the XOR-masked string constants
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    private static String xorToString(char[] chars)
    {
        // XORs each character in place with one of five keys, chosen by position modulo 5, and
        // interns the result so that equal constants share one instance.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 40;
                break;
            case 1:
                key = 69;
                break;
            case 2:
                key = 85;
                break;
            case 3:
                key = 13;
                break;
            default:
                key = 91;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
