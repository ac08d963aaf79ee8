/*
 * Holds one image entry read from an XML element: a key and a name, both taken from attributes and
 * both required. The constructor checks the key first and then the name, logging and throwing
 * ExceptionConstructorFailed at the first one that is missing or empty. An element lacking both
 * therefore reports only the key.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import org.w3c.dom.Element;

public class ImageMetaData
{
	private String key;
	private String name;

	public ImageMetaData(Element xmlDocumentElement)
		throws ExceptionConstructorFailed
	{
		this.key = xmlDocumentElement.getAttribute(strings[2]);

		// Images.getChild compares keys with equals, which relies on this check leaving a
		// non-empty key.
		if (this.key == null || this.key.length() == 0)
		{
			String strErrorMsg = XmlSyntaxHelper.getInvalidAttributeValueMsg(xmlDocumentElement, strings[3]);

			DebugHelper.showErrorMsg(strings[5], strErrorMsg);

            throw new ExceptionConstructorFailed(strErrorMsg);
		}

        // name
        try
		{
            // get the name of the image
            this.name = xmlDocumentElement.getAttribute(strings[0]);

            if ((this.name == null) || (this.name.length() == 0) )
            {
                String strErrorMsg = XmlSyntaxHelper.getInvalidAttributeValueMsg(xmlDocumentElement, strings[4]);
                DebugHelper.showErrorMsg(strings[1], strErrorMsg);
                throw new ExceptionConstructorFailed(strErrorMsg);
            }
		}
		catch (ExceptionConstructorFailed efail)
		{
			// rethrow the exception
			throw efail;
		}
    }// ImageMetaData(Element)

	public String getKey()
	{
		return this.key;
	}

	public String getName()
	{
		return this.name;
	}

    // reverses the XOR encoding of the string constants
    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        // Arrays shorter than two characters also have their first character XORed with a fixed
        // key.
        if (chars.length < 2)
        {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        // Uses the same position-cycled XOR with this class's own five keys: index 3 uses key 17,
        // and index 9 gives 9 % 5 = 4 and key 71.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Entries are used by index as the two attribute names and as labels for the error helpers.
     */
    private static final String[] strings = new String[]
    {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };
}
