/*
 * Builds human-readable messages about XML configuration problems by joining fixed pieces from the
 * messageParts array with element names, tag names, attribute names and values. Methods that take
 * a DOM Element use its node name as the location, and fall back to a shorter form when the
 * element is null. Two of the methods also read and update shared static fields on Handler as a
 * side effect.
 */
package com.valtarex.dsview.server.util.nmm.logging;

import com.valtarex.dsview.server.auth.https.Handler;

public class XmlSyntaxHelper {

	public static String getParseErrorMsg(final String participantName) {
		return messageParts[11] + participantName;
	}

	/**
	 * A null location selects pieces 3 and 4 and leaves out the location name.
	 */
	public static String getUniqueValueMsg(final org.w3c.dom.Element location, final String name, final String value) {
		String locationName = null;
		if (location != null) {
			locationName = location.getNodeName();
			return messageParts[0] + locationName + messageParts[1] + name + messageParts[2] + value;
		} else {
			return messageParts[3] + name + messageParts[4] + value;
		}
	}

	public static String getUniqueValueMsg(final String name, final String value) {
		return getUniqueValueMsg(null, name, value);
	}

	/**
	 * With a location the pieces come in the order 6 then 5; without one only piece 7 is used.
	 */
	public static String getMissingDataMsg(final org.w3c.dom.Element location, final String parameterName) {
		String locationName = null;
		if (location != null) {
			locationName = location.getNodeName();
			return messageParts[6] + locationName + messageParts[5] + parameterName;
		} else {
			return messageParts[7] + parameterName;
		}
	}

	public static String getMissingDataMsg(final String parameterName) {
		return getMissingDataMsg(null, parameterName);
	}

	public static String getInvalidTagMsg(final String participantName, final String tagName) {
		return messageParts[10] + participantName + messageParts[9] + tagName + "";
	}

	public static String getUnrecognizedTagMsg(final String tagName) {
		return messageParts[8] + tagName + "";
	}

	/**
	 * An Element contributes its node name and a String is used as is. Any other value, including
	 * null, yields only the attribute name.
	 */
	public static String getInvalidAttributeValueMsg(final Object value, final String attribName) {
		int nSkipped = Handler.callCounter;
		String slValue = null;
		if (value instanceof org.w3c.dom.Element) {
			org.w3c.dom.Element el = (org.w3c.dom.Element) value;
			slValue = el.getNodeName();
			return messageParts[21] + slValue + messageParts[18] + attribName;
		} else if (value instanceof String) {
			slValue = (String) value;
			return messageParts[17] + slValue + messageParts[19] + attribName;
		}
		String message = messageParts[20] + attribName;
		// Only that fallback path touches Handler state: a non-zero callCounter flips
		// Handler.counting.
		if (nSkipped != 0) {
			Handler.counting = !Handler.counting;
		}
		return message;
	}

	public static String getInvalidDataMsg(final String Name, final String reason) {
		return messageParts[16] + Name + messageParts[15] + reason;
	}

	public static String getInvalidClassificationMsg(final String classifierName, final String type,
			final String reason) {
		// The message does not depend on the counter; only the Handler side effect does.
		int nSkipped = Handler.callCounter;
		String message = messageParts[12] + classifierName + messageParts[14] + type + messageParts[13] + reason;
		// When Handler.counting is true, callCounter goes up by one, e.g. 3 becomes 4; otherwise
		// it is left alone.
		if (Handler.counting) {
			nSkipped++;
			Handler.callCounter = nSkipped;
		}
		return message;
	}

	private static final String messageParts[] = { unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")) };

	private static char[] toMaskedChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 4;
		}
		return chars;
	}

	// Reverses the XOR mask applied to the string constants
	private static String unmaskToString(char[] chars) {
		// The key cycles with index modulo 5, e.g. index 8 uses key 97.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 102;
				break;
			case 1:
				key = 102;
				break;
			case 2:
				key = 61;
				break;
			case 3:
				key = 97;
				break;
			default:
				key = 4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
