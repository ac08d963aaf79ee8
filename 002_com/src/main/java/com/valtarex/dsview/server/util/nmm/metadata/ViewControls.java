/*
 * Turns one DOM element into a control id and an on/off flag. The constructor calls
 * parseAttributes, which reads two attributes. setControlId matches the first against seven
 * entries of the strings table, ignoring case, and maps a match to one of the CONTROL_* ids;
 * setEnable does the same with two entries for the flag. Any other value is logged and raises
 * ExceptionRequestFailed, which the constructor wraps in ExceptionConstructorFailed, so no partly
 * parsed object is returned. The keys and the table are filled once, when the class loads.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.w3c.dom.Element;

public class ViewControls implements MetaDataReferenceResolver
{
	/**
	 * Assigned only in the static block below, so these are final but are not compile-time
	 * constants and are not inlined into callers.
	 */
	public static final String CONTROL_KEY;
	public static final String ENABLE_KEY;
	public static final String AVCT_SCAN_KEY;
	public static final String AVCT_TOPOLOGY_KEY;
	public static final String AVCT_OPERATIONS_KEY;
	public static final String AVCT_TREEVIEW_KEY;
	public static final String AVCT_ADD_KEY;
	public static final String AVCT_DELETE_KEY;
	public static final String AVCT_RIGHTS_KEY;

	//
	// Control ids
	//

	public static final int CONTROL_SCAN = 0;
	public static final int CONTROL_TOPOLOGY = 1;
	public static final int CONTROL_OPERATIONS = 2;
	public static final int CONTROL_TREE_VIEW = 3;
	public static final int CONTROL_ADD = 4;
	public static final int CONTROL_DELETE = 5;
	public static final int CONTROL_RIGHTS = 6;

	/**
	 * Always set by the constructor or the constructor throws, so a built object never relies on
	 * the default of 0.
	 */
	private int controlId;
	private boolean enable;

	/**
	 * Holds 17 entries: 0, 1, 3, 5, 6, 7 and 8 are the accepted control values; 2 and 4 are used
	 * for control errors; 9 and 10 for the constructor's message; 11 to 14 for the enable flag;
	 * and 15 and 16 are the two attribute names.
	 */
	private static final String[] strings = new String[17];

	//
	// initialize the keys and the array of strings
	//
	static
	{
		CONTROL_KEY = xorDecode(toObfuscatedChars(""));
		AVCT_OPERATIONS_KEY = xorDecode(toObfuscatedChars(""));
		AVCT_TREEVIEW_KEY = xorDecode(toObfuscatedChars(""));
		AVCT_SCAN_KEY = xorDecode(toObfuscatedChars(""));
		ENABLE_KEY = xorDecode(toObfuscatedChars(""));
		AVCT_DELETE_KEY = xorDecode(toObfuscatedChars(""));
		AVCT_TOPOLOGY_KEY = xorDecode(toObfuscatedChars(""));
		AVCT_RIGHTS_KEY = xorDecode(toObfuscatedChars(""));
		AVCT_ADD_KEY = xorDecode(toObfuscatedChars(""));

		strings[0] = xorDecode(toObfuscatedChars(""));
		strings[1] = xorDecode(toObfuscatedChars(""));
		strings[2] = xorDecode(toObfuscatedChars(""));
		strings[3] = xorDecode(toObfuscatedChars(""));
		strings[4] = xorDecode(toObfuscatedChars(""));
		strings[5] = xorDecode(toObfuscatedChars(""));
		strings[6] = xorDecode(toObfuscatedChars(""));
		strings[7] = xorDecode(toObfuscatedChars(""));
		strings[8] = xorDecode(toObfuscatedChars(""));
		strings[9] = xorDecode(toObfuscatedChars(""));
		strings[10] = xorDecode(toObfuscatedChars(""));
		strings[11] = xorDecode(toObfuscatedChars(""));
		strings[12] = xorDecode(toObfuscatedChars(""));
		strings[13] = xorDecode(toObfuscatedChars(""));
		strings[14] = xorDecode(toObfuscatedChars(""));
		strings[15] = xorDecode(toObfuscatedChars(""));
		strings[16] = xorDecode(toObfuscatedChars(""));
	}

	public ViewControls(Element element) throws ExceptionConstructorFailed
	{
		try
		{
			parseAttributes(element);
		}
		catch (ExceptionRequestFailed erf)
		{
			// The error is logged here, and the original exception is kept as the cause of the one
			// thrown.
			DebugHelper.showErrorMsg(strings[9], strings[10]);
			throw new ExceptionConstructorFailed(erf);
		}
	}

	private void parseAttributes(Element element) throws ExceptionRequestFailed
	{
		// The control id is parsed first, so a bad id throws before the enable attribute is read.
		// By DOM rules an absent attribute comes back as an empty string, which goes through the
		// same matching.
		setControlId(element.getAttribute(strings[15]));
		setEnable(element.getAttribute(strings[16]));
	}

	public boolean getEnable()
	{
		return enable;
	}

	public int getControlId()
	{
		return controlId;
	}

	private void setControlId(String controlIdText) throws ExceptionRequestFailed
	{
		// The first match wins. The table index is not the id: text equal to strings[3] gives
		// controlId 2 (CONTROL_OPERATIONS), and text equal to strings[0] gives 6.
		if (controlIdText.equalsIgnoreCase(strings[7]))
		{
			controlId = CONTROL_SCAN;
			return;
		}
		if (controlIdText.equalsIgnoreCase(strings[8]))
		{
			controlId = CONTROL_TOPOLOGY;
			return;
		}

		if (controlIdText.equalsIgnoreCase(strings[3]))
		{
			controlId = CONTROL_OPERATIONS;
			return;
		}

		if (controlIdText.equalsIgnoreCase(strings[5]))
		{
			controlId = CONTROL_TREE_VIEW;
			return;
		}

		if (controlIdText.equalsIgnoreCase(strings[1]))
		{
			controlId = CONTROL_ADD;
			return;
		}

		if (controlIdText.equalsIgnoreCase(strings[6]))
		{
			controlId = CONTROL_DELETE;
			return;
		}

		if (controlIdText.equalsIgnoreCase(strings[0]))
		{
			controlId = CONTROL_RIGHTS;
			return;
		}

		// Error
		String errorMsg = XmlSyntaxHelper.getInvalidAttributeValueMsg(strings[4], controlIdText);
		// The message combines strings[4] as the attribute label with the rejected text. controlId
		// is left unchanged before the throw.
		DebugHelper.showErrorMsg(strings[2], errorMsg);
		throw new ExceptionRequestFailed(errorMsg);
	}

	private void setEnable(String enableText) throws ExceptionRequestFailed
	{
		// A match on strings[12] gives true and a match on strings[14] gives false. Anything else
		// is reported using strings[13] and strings[11].
		if (enableText.equalsIgnoreCase(strings[12]))
		{
			enable = true;
			return;
		}

		if (enableText.equalsIgnoreCase(strings[14]))
		{
			enable = false;
			return;
		}

		// Error
		String errorMsg = XmlSyntaxHelper.getInvalidAttributeValueMsg(strings[13], enableText);
		DebugHelper.showErrorMsg(strings[11], errorMsg);
		throw new ExceptionRequestFailed(errorMsg);
	}

	/**
	 * Left empty because this object holds no references to other metadata.
	 */
	@Override
	public void resolveMetaDataReferences(NmmAddOn nmm) throws ExceptionConstructorFailed
	{
	}

	/**
	 * Returns the string's characters. A one-character string has that character XORed with 56,
	 * and longer strings are returned unchanged.
	 */
	private static char[] toObfuscatedChars(String string)
	{
		char[] result = string.toCharArray();
		if (result.length < 2)
		{
			result[0] = (char) (result[0] ^ (char) 56);
		}
		return result;
	}

	/**
	 * Changes the given array in place. Each character is XORed with a key chosen by its position
	 * mod 5 (0x2e, 0x5b, 0x05, 0x11, 0x38). For example, index 7 gives 7 % 5 = 2, so it is XORed
	 * with 0x05. The result is interned, so equal strings share one instance.
	 */
	private static String xorDecode(char[] obfuscatedChars)
	{
		for (int i = 0, c = obfuscatedChars.length; i < c; i++)
		{
			switch (i % 5)
			{
			case 0:
				obfuscatedChars[i] = (char) (obfuscatedChars[i] ^ (char) 0x2e);
				break;
			case 1:
				obfuscatedChars[i] = (char) (obfuscatedChars[i] ^ (char) 0x5b);
				break;
			case 2:
				obfuscatedChars[i] = (char) (obfuscatedChars[i] ^ (char) 0x05);
				break;
			case 3:
				obfuscatedChars[i] = (char) (obfuscatedChars[i] ^ (char) 0x11);
				break;
			default:
				obfuscatedChars[i] = (char) (obfuscatedChars[i] ^ (char) 0x38);
				break;

			}

		}

		return new String(obfuscatedChars).intern();
	}

}
