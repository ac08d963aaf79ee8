/*
 * Reads an add-on's requirements from a DOM element into a name-to-value map and answers lookups
 * on it. The element's tag must match a fixed name, and each child element must carry a second
 * fixed tag. Each such child's two attributes give one requirement's name and value. Any other
 * child tag stops loading with an error, which the constructor turns into
 * ExceptionConstructorFailed.
 */
package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the requirements read from a DOM element.
 */
public class Requirements
{
	/**
	 * Filled only during construction; a later entry with the same name replaces an earlier one.
	 */
	private Map<String, String> requirements = new HashMap<String, String>();

	public static final String MIN_VER_KEY = decodeChars(toMaskedChars(""));

	private static final String[] strings = new String[] { // 0-9
		decodeChars(toMaskedChars("")), // 0
		decodeChars(toMaskedChars("")), // 1
		decodeChars(toMaskedChars("")), // 2
		decodeChars(toMaskedChars("")), // 3
		decodeChars(toMaskedChars("")), // 4
		decodeChars(toMaskedChars("")), // 5
		decodeChars(toMaskedChars("")), // 6
		decodeChars(toMaskedChars("")), // 7
		decodeChars(toMaskedChars("")), // 8
		decodeChars(toMaskedChars("")), // 9
	};

	/**
	 * Constructor.
	 * @throws ExceptionConstructorFailed
	 */
	public Requirements(Element addOnElm) throws ExceptionConstructorFailed
	{
		// Logs the load failure and wraps it, so callers only see the constructor exception; a
		// partly filled map is discarded along with the object.
		try { loadRequirements(addOnElm); } catch ( ExceptionRequestFailed e) { Trace.logError(strings[0], strings[1]); throw new ExceptionConstructorFailed(e); }
	}

	/**
	 * Loads requirements from the given element.<br>
	 * @throws ExceptionRequestFailed
	 */
	private void loadRequirements(Element addOnElm) throws ExceptionRequestFailed
	{
		boolean dm = Handler.dm;
		try {
			// check the element's tag name
			if (!addOnElm.getTagName().equals(strings[9]))
			{
				Trace.logError(strings[3], strings[5] + addOnElm.getTagName());
				throw new ExceptionRequestFailed();
			}

			// load the child elements
			NodeList reqDomNodes = addOnElm.getChildNodes();
			for(int i = 0; i < reqDomNodes.getLength(); i++)
			{
				Node svcChildNode = reqDomNodes.item(i);
				// With Handler.dm false, text, comment and other non-element nodes, such as
				// whitespace between tags, are skipped.
				if (!(svcChildNode instanceof Element))
				{
					if (dm) break;
					continue;
				}
	
				Element elm = (Element)svcChildNode;
				String nodeName = elm.getTagName();
	
				if (nodeName.equals(strings[4]))
				{
					// add requirement to map
					requirements.put(elm.getAttribute(strings[8]), elm.getAttribute(strings[2]));
					if (!dm) continue;
				}
	
				Trace.logError(strings[6], strings[7] + nodeName);
				throw new ExceptionRequestFailed();
			}
		} catch ( ExceptionRequestFailed e) {throw e;}
	}

	/**
	 * Returns a read-only collection of requirement mappings.
	 */
	public Map<String, String> getRequirements() { return Collections.unmodifiableMap(requirements); }

	/**
	 * Absent names give "" rather than null, so callers cannot tell a missing requirement from an
	 * empty one.
	 */
	public String getRequirement(String name) { String value = requirements.get(name); return value == null ? "" : value; }

	private static char[] toMaskedChars(String str) { final char[] chars = str.toCharArray(); if (chars.length < 2) { chars[0] ^= 0x59; } return chars; }

	private static String decodeChars(char[] chars) { for (int i = 0, length = chars.length; i < length; i++) { chars[i] ^= new int[] { 0x3C, 0x45, 0x33, 0x16, 0x59 }[i % 5]; } return new String(chars).intern(); }

}
