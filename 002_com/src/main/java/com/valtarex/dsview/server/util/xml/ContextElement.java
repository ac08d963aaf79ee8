/*
 * Represents one node of a tree built from XML: a trimmed tag, an attribute map, an ordered child
 * list and an optional text value, each set through public methods. getElement splits a path into
 * tokens and passes them to findChild. findChild matches each token against child tags in
 * insertion order and recurses into the first match.
 */
package com.valtarex.dsview.server.util.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * A Java object model of a hierarchical XML data structure. A ContextElement
 * is implemented as a tree node that may contain several children. Each
 * ContextElement also has at most one value or pcdata which is assigned during
 * parsing. Children retain their insertion order.
 * 
 */
public class ContextElement implements IContextElement, Serializable {
	public final static String DEFAULT_TAG = decodeString(prepareChars(""));
	private final static String nullTag = decodeString(prepareChars(""));

	public ContextElement(String tag) {
		// A null tag is replaced by nullTag and any other tag is trimmed. As a result, the equals
		// test in findChild compares trimmed text.
		m_szTag = tag != null ? tag.trim() : nullTag;
	}

	public List getChildren() {
		return m_lChildren;
	}

	public void addChild(String tag) {
		addChild(new ContextElement(tag));
	}

	/**
	 * Children must be ContextElement instances for getElement to search them, since findChild
	 * casts each child to that class.
	 */
	public void addChild(IContextElement nxtElem) {
		m_lChildren.add(nxtElem);
	}

	public Map getAttributes() {
		return m_mAttribs;
	}

	public String getAttribute(String szAttrName) {
		return (String) m_mAttribs.get(szAttrName);
	}

	/**
	 * Returns the value previously stored under that name, or null if there was none; each name
	 * holds one value.
	 */
	public Object addAttribute(String szAttrName, String szAttrValue) {
		return m_mAttribs.put(szAttrName, szAttrValue);
	}

	public String getTag() {
		return m_szTag;
	}

	public IContextElement getElement(String szPath) {
		if (szPath != null) {
			String szArgs = szPath.trim();
			try {
				// A blank or whitespace-only path yields null rather than this element; any other
				// path's tokens drive findChild.
				return (szArgs.length() < 1) ? null : findChild(new StringTokenizer(szArgs, ""));
			} catch (NoSuchElementException e) {
				throw e;
			}
		}
		else {
			return null;
		}
	}

	public void value(String szValue) {
		m_szValue = szValue;
	}

	public String value() {
		return m_szValue;
	}

	/**
	 * Consumes one token per level. When tokens run out, the current node is the match; otherwise
	 * the walk continues into the first child whose tag equals the token, and null results if no
	 * child matches. Example: tokens a then b return the b under the first a child, even if a
	 * later a child has one.
	 */
	private IContextElement findChild(StringTokenizer parser) {
		String tag = null;
		ContextElement child = null, nxtChild = null;
		try {
			tag = parser.nextToken();
		} catch (NoSuchElementException e) {
			return this;
		}
		for (Iterator it = getChildren().iterator(); it.hasNext();) {
			child = (ContextElement) it.next();
			if (child.getTag().equals(tag)) {
				nxtChild = (ContextElement) child.findChild(parser);
				break;
			}
		}
		return nxtChild;

	}

	/**
	 * Joins the tag, the map's own toString and the value; a missing value appears as the text
	 * null.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		try {
			buf.append("" + getTag() + "");
			buf.append(m_mAttribs.toString());
			buf.append("" + m_szValue + "");
			return buf.toString();
		} catch (NoSuchElementException e) {
			throw e;
		}
	}

	// Reverses the per-position XOR applied to the string constants.
	private static String decodeString(char[] bytes) {
		for (int i = 0, m = bytes.length, bit = 0; i < m; i++) {
			switch (i % 5) {
				case 0:
					bit = 0x4E;
					break;
				case 1:
					bit = 0x77;
					break;
				case 2:
					bit = 0x7F;
					break;
				case 3:
					bit = 0x16;
					break;
				default:
					bit = 0x48;
					break;
			}
			bytes[i] = (char)(bytes[i] ^ bit);
		}

		return new String(bytes).intern();
	}

	private static char[] prepareChars(String str) {
		char[] chars = str.toCharArray();

		if (chars.length<2) {
			chars[0] ^= 0x48;
		}
		return chars;
	}

	private Map m_mAttribs = new HashMap();

	private List m_lChildren = new ArrayList();

	private String m_szTag;

	private String m_szValue;
}
