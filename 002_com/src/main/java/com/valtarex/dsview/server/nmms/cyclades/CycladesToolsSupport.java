/*
 * Supplies a unit's tool actions from a fixed table of strings that is XOR-decoded once, when the
 * class loads. getTools builds up to two ToolAction entries. The first joins table entries with
 * the unit's full URL from CycladesHttpsHelper and the unit's OID. The second embeds a Base64 copy
 * of a URL path that carries the unit's name as a parameter. init does nothing, so getTools needs
 * no earlier set-up call.
 */
package com.valtarex.dsview.server.nmms.cyclades;

import com.valtarex.dsview.server.model.ToolAction;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.ToolsFeatureInterface;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.StringUtilities;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class CycladesToolsSupport implements ToolsFeatureInterface {

	/**
	 * Every entry is decoded during class initialisation, so a failure here stops the class from
	 * loading. getTools reads entries by fixed index, so reordering the array changes which text
	 * lands in which part of each action.
	 */
	private static final String encodedStrings[] = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),

		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),

		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),

		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};


	@Override
	public void init(Nmm nmm, Element element) throws ExceptionRequestFailed
	{
	}


	@Override
	public List getTools(Unit unit) {

		final List list = new ArrayList();

		// The label is looked up in the resource bundle by key. The target is the concatenation of
		// table entries around the unit's full URL and its OID.
		ToolAction action1 = new ToolAction(encodedStrings[14], DSViewI18n.getResourceBundle().getString(encodedStrings[0]),
	        encodedStrings[12] + CycladesHttpsHelper.getFullUrl(unit, "", Collections.EMPTY_MAP) + encodedStrings[1] + unit.getOid() + encodedStrings[4],
	        encodedStrings[5]);
        list.add(action1);

		Map parameters = new HashMap();
		parameters.put(encodedStrings[13], unit.getName());
		// The path is built from the unit's name, so the Base64 text below changes with that name.
		String webAction = CycladesHttpsHelper.getUrlPath(encodedStrings[9], parameters);

		// If the charset named by the table entry is not supported, the exception is swallowed and
		// the second action is left out, so the list holds only the first.
		try {
            // the URL path is passed Base64 encoded
			ToolAction webConfigLinkAction = new ToolAction(encodedStrings[6], DSViewI18n.getResourceBundle().getString(encodedStrings[10]),
                encodedStrings[3] + unit.getOid() + encodedStrings[11] +
				unit.getOid() + encodedStrings[2] + StringUtilities.encodeAsBase64(webAction.getBytes(encodedStrings[8])) + encodedStrings[7], encodedStrings[15]);
			list.add(webConfigLinkAction);
		} catch(UnsupportedEncodingException exc) {
		}

		return list;
	}

	/**
	 * Converts the text to a char array. Only for an array shorter than two chars is the first
	 * char XORed, with the same key that decodeString uses at index 4, 9 and so on.
	 */
	private static char[] toXorChars(String pString)
 	{
	 char[] c = pString.toCharArray();
	 if (c.length < 2)
		c[0] ^= 0x2D;
	 return c;
	}

	/**
	 * Decodes in place by XORing each char with one of five keys chosen by index mod 5; for
	 * example, index 7 gives 7 % 5 = 2 and key 0x18. The result is interned, so equal strings
	 * share one instance.
	 */
	private static String decodeString(char[] c)
	{
		for (int i=0; i<c.length; i++)
		{
			switch (i%5)
			{
				case 0:
					c[i] ^= 0x75;
					break;
				case 1:
					c[i] ^= 0x1E;
					break;
				case 2:
					c[i] ^= 0x18;
					break;
				case 3:
					c[i] ^= 0x7F;
					break;
				default:
					c[i] ^= 0x2D;
					break;
			}
		}

		return new String(c).intern();
	}
}
