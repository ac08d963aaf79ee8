package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Models a card transition: the id of the control that triggers it and its
 * destinations (<code>DeckTransitionDestination</code> objects) keyed by card id.
 */
public final class DeckCardTransition implements MetaDataReferenceResolver {
	public final static String TRACE_CONTEXT;
	private final static String[] strings;

	// obfuscated string literals, decoded when the class is loaded
	static {
		String[] values = new String[6];
		TRACE_CONTEXT = decode(prepare(""));
		values[0] = decode(prepare(""));
		values[1] = decode(prepare(""));
		values[2] = decode(prepare(""));
		values[3] = decode(prepare(""));
		values[4] = decode(prepare(""));
		values[5] = decode(prepare(""));
		strings = values;
	}
	
	// mandatory
	private String controlId;
	private Map destinations;

	/**
	 * Constructs a <code>DeckCardTransition</code> by processing a transition element.
	 * @param element XML element of the transition.
	 * @throws com.valtarex.lib.exceptions.ExceptionConstructorFailed if the control id is
	 * 	missing or a child element has an invalid tag
	 */
	public DeckCardTransition(Element element) throws ExceptionConstructorFailed {
		destinations = new HashMap();
		//obtain control id
		controlId = element.getAttribute(strings[0]);
		if (controlId == null || controlId.length() == 0) {
			String errString = XmlSyntaxHelper.getInvalidAttributeValueMsg(element, strings[5]);
			DebugHelper.showErrorMsg(strings[3], errString);
			throw new ExceptionConstructorFailed(errString);
		}
		// process all of the child elements
		NodeList childNodes = element.getChildNodes();
		int nodeIndex = 0;
		while (childNodes != null && nodeIndex < childNodes.getLength()) {
			Node childNode = childNodes.item(nodeIndex);
			if (childNode instanceof Element) {
				String tagName = childNode.getNodeName();
				if (tagName.equals(strings[2])) {
					// process destination element
					DeckTransitionDestination destination =
						new DeckTransitionDestination((Element) childNode);
					if (destination != null) {
						destinations.put(destination.getCardId(), destination);
					}
				} else {
					String errString = XmlSyntaxHelper.getInvalidTagMsg(strings[4], tagName);
					DebugHelper.showErrorMsg(strings[1], errString);
					throw new ExceptionConstructorFailed(errString);
				}
			}
			nodeIndex++;
		}
	}

	protected Collection getUsedCardIds() {
		Collection destCardIds = destinations.keySet();
		return destCardIds;
	}

	/**
	 * @return unmodifiable collection of children <b>DeckTransitionDestination</b> objects
	 */
	public Collection getChildren() {
		return Collections.unmodifiableCollection(destinations.values());
	}

	/**
	 * @param cardId card id.
	 * @return the destination with specified card id.
	 */
	public DeckTransitionDestination getChild(String cardId) {
		return (DeckTransitionDestination) destinations.get(cardId);
	}

	public String getControlId() {
		return controlId;
	}
	
	/**
	 * @throws ExceptionConstructorFailed 
	 * @see com.valtarex.dsview.server.util.nmm.metadata.MetaDataReferenceResolver#resolveMetaDataReferences(NmmAddOn)
	 */
	@Override
	public void resolveMetaDataReferences(NmmAddOn nmmAddOn) throws ExceptionConstructorFailed {
		MetaDataReferenceResolverHelper.resolveMetaDataReferences(nmmAddOn, getChildren());
	}

	/**
	 * First step of decoding an obfuscated string literal.
	 */
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x1e;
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
					key = 17;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 30;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
