/*
 * Builds a read-only list of FormColumn objects from the direct child elements of a DOM element,
 * passing the given owner id to each one. Any child element whose tag does not match the expected
 * name stops construction with an error. getChildren returns that list, while the property lookups
 * return null, false and null. The static block decodes the string constants once, running
 * toMaskedChars and then decodeChars on each.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class FormColumns implements AggregateElement
{
	public static final String TRACE_CONTEXT;
	private List columns;
	private static final String[] STRINGS;

	static
	{
		String[] strings = new String[4];
		TRACE_CONTEXT = decodeChars(toMaskedChars(""));
		strings[0] = decodeChars(toMaskedChars(""));
		strings[1] = decodeChars(toMaskedChars(""));
		strings[2] = decodeChars(toMaskedChars(""));
		strings[3] = decodeChars(toMaskedChars(""));
		STRINGS = strings;
	}

	public FormColumns(Element formColumnsElement, String ownerId) throws ExceptionConstructorFailed
	{
		FormColumn column;
		columns = new LinkedList();
        NodeList nl = formColumnsElement.getChildNodes();
        // The null check is re-evaluated on each pass. Text and comment nodes are skipped, so only
        // child elements are tested against the tag name.
        for (int i = 0; (nl != null) && (i < nl.getLength()); i++)
        {
			Node n = nl.item(i);
			if (n instanceof Element)
			{
				String tagName = n.getNodeName();
				if (tagName.equals(STRINGS[3]))
				{
					column = new FormColumn((Element) n, ownerId);
					if (column != null)
					{
						this.columns.add(column);
					}
				}
				else
				{
					// An element with an unexpected tag is logged and then thrown as an error, so
					// no object is produced from a form whose column list holds a foreign tag.
					String msg = XmlSyntaxHelper.getInvalidTagMsg(STRINGS[1], tagName);
					DebugHelper.showErrorMsg(STRINGS[2], msg);
					throw(new ExceptionConstructorFailed(msg));
				}
			}
		}
	}
	public Collection getChildren() 
	{
		// Callers get a read-only view over the live list, so they can't add or remove columns.
		return Collections.unmodifiableList(columns);
	}
	public Object getDescendant(String fullName) 
	{
		return null;
	}
	public boolean containsProperty(String name) 
	{
		return false;
	}
	public Collection getPropertyNames() 
	{
		return null;
	}
	public String getKind() 
	{
		return STRINGS[0];
	}

	// first step of decoding the stored string constants
	private static char[] toMaskedChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x7f;
		}
		return chars;
	}

	// second step of decoding: XOR with a repeating five-value key
	private static String decodeChars(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 27;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 54;
					break;
				default:
					key = 127;
					break;
			}
			// The key cycles with the index modulo 5. For example, index 6 gives 6 % 5 = 1 and
			// uses 38.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
