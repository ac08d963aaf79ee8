package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Models the transitions of a card, keyed by control id.
 */
public final class DeckCardTransitions {
	public final static String TRACE_CONTEXT;
	private final static String[] strings;

	// obfuscated string literals, decoded when the class is loaded
	static {
		String[] values = new String[3];
		TRACE_CONTEXT = decode(prepare(""));
		values[0] = decode(prepare(""));
		values[1] = decode(prepare(""));
		values[2] = decode(prepare(""));
		strings = values;
	}

	private Map transitions;

	/**
	 * Constructs a <code>DeckCardTransitions</code> by processing a transitions element.
	 * @param element XML element of the transitions.
	 * @throws ExceptionConstructorFailed if a child element has an invalid tag or a
	 * 	transition can't be created
	 */
	public DeckCardTransitions(Element element) throws ExceptionConstructorFailed {
		transitions = new HashMap();
		// process all of the child elements
		NodeList childNodes = element.getChildNodes();
		int nodeIndex = 0;
		while (childNodes != null && nodeIndex < childNodes.getLength()) {
			Node childNode = childNodes.item(nodeIndex);
			if (childNode instanceof Element) {
				String tagName = childNode.getNodeName();
				if (tagName.equals(strings[1])) {
					// process transition element
					DeckCardTransition transition = new DeckCardTransition((Element) childNode);
					if (transition != null) {
						transitions.put(transition.getControlId(), transition);
					}
				} else {
					String errMsg = XmlSyntaxHelper.getInvalidTagMsg(strings[2], tagName);
					DebugHelper.showErrorMsg(strings[0], errMsg);
					throw new ExceptionConstructorFailed(errMsg);
				}
			}
			nodeIndex++;
		}
	}
	
	/**
	 * @return <b>Collection</b> of all transitions (represented as <code>DeckCardTransition</code>
	 * objects)
	 */
	public Collection getChildrenTransitions() {
		return Collections.unmodifiableCollection(transitions.values());
	}
	
	/**
	 * @return the unique card ids used by all transitions
	 */
	protected List getUsedCardIds() {
		List usedCardIds = new ArrayList();
        Collection coll = transitions.values();
		for(Iterator it = coll.iterator(); it.hasNext();) {
			DeckCardTransition ref = (DeckCardTransition) it.next();
			// gather used card ids
			if (ref.getUsedCardIds() != null) {
				for (Iterator i = ref.getUsedCardIds().iterator(); i.hasNext(); ) {
					String usedCardId = (String) i.next();
					if (!usedCardIds.contains(usedCardId)) {
						usedCardIds.add(usedCardId);
					}
				}
			}
		}
		return usedCardIds;
	}
	
	/**
	 * @param controlId
	 * @return the transition with the specified control id
	 */
	public DeckCardTransition getChild(String controlId) {
		return (DeckCardTransition) transitions.get(controlId);
	}
	
	public Collection getChildren() {
		return Collections.unmodifiableCollection(transitions.values());
	}

	/**
	 * First step of decoding an obfuscated string literal.
	 */
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x40;
		}
		return chars;
	}

	/**
	 * Decodes an obfuscated string literal with a repeating five-value XOR key.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 63;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 64;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
