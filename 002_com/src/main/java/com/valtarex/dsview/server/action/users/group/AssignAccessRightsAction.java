/*
 * Supplies navigation locations for assigning access rights. The list location is built by
 * ElementViewHelper from two fixed strings plus the caller's subview. The drill-down location is a
 * single fixed string. All strings are resolved once at class load through prepareChars and
 * decodeString.
 */
package com.valtarex.dsview.server.action.users.group;

import com.valtarex.dsview.server.action.users.rights.AbstractAssignRightsAction;
import com.valtarex.dsview.server.framework.elementview.ElementViewHelper;

/**
 * Action class that assigns access rights to a group.
 */
public class AssignAccessRightsAction
	extends AbstractAssignRightsAction
{
	@Override
	public String getNavLocationFromList(
		String subview)
	{
		return ElementViewHelper.getNavLocation(strings[2],
				strings[1], subview);
	}
	
	@Override
	public String getNavLocationDrillDown()
	{
		return strings[0];
	}
	
	private static final String[] strings = {
		decodeString(prepareChars((String) "")),
		decodeString(prepareChars((String) "")),
		decodeString(prepareChars((String) "")) };
	
	/**
	 * Arrays shorter than two get an extra XOR of 38 on the first char before decodeString applies
	 * its cycling keys.
	 */
	private static char[] prepareChars(String s)
	{
		char[] c = s.toCharArray();
		if (c.length < 2)
		{
			c[0] ^= 38;
		}
		return c;
	}
	
	// XOR with a key that cycles over five values
	private static String decodeString(char[] encodedString)
	{
		char[] encodedCharacters = encodedString;
		for (int i = 0, n = encodedCharacters.length; i < n; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 24;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 94;
					break;
				case 3:
					key = 85;
					break;
				default:
					key = 38;
					break;
			}
			encodedCharacters[i] ^= key;
		}
		return new String(encodedCharacters).intern();
	}
}
