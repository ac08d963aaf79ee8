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
 * Models the root element holding all decks, keyed by deck id.
 */
public class DecksMetaData implements MetaDataReferenceResolver {

	public final static String TRACE_CONTEXT;
	private final static String[] strings;

	// obfuscated string literals, decoded when the class is loaded
	static {
		String[] values = new String[8];
		TRACE_CONTEXT = decode(prepare(""));
		values[0] = decode(prepare(""));
		values[1] = decode(prepare(""));
		values[2] = decode(prepare(""));
		values[3] = decode(prepare(""));
		values[4] = decode(prepare(""));
		values[5] = decode(prepare(""));
		values[6] = decode(prepare(""));
		values[7] = decode(prepare(""));
		strings = values;
	}

	private Map decks;

	/**
	 * @param element root XML element
	 * @param nmmId id of the NMM the decks belong to
	 * @exception ExceptionConstructorFailed if can't create the class
	 */
	public DecksMetaData(Element element, String nmmId) throws ExceptionConstructorFailed {
		if (!element.getTagName().equals(strings[4])) {
			String errMesg = XmlSyntaxHelper.getInvalidTagMsg(strings[5], element.getTagName());
			DebugHelper.showErrorMsg(strings[7], errMesg);
			throw new ExceptionConstructorFailed(errMesg);
		}
		decks = new HashMap();
		// process all of the child elements
		NodeList childNodes = element.getChildNodes();
		int nodeIndex = 0;
		while (childNodes != null && nodeIndex < childNodes.getLength()) {
			Node childNode = childNodes.item(nodeIndex);
			if (childNode instanceof Element) {
				String tagName = childNode.getNodeName();
				if (tagName.equals(strings[1])) {
					// process deck element
					DeckMetaData deck = new DeckMetaData((Element) childNode, nmmId);
					if (deck != null) {
						if (decks.containsKey(deck.getDeckId())) {
							String errMesg = XmlSyntaxHelper.getUniqueValueMsg(strings[3], deck.getDeckId());
							DebugHelper.showErrorMsg(strings[6], errMesg);							
							throw new ExceptionConstructorFailed(errMesg);
						}
						decks.put(deck.getDeckId(), deck);
					}
				} else {
					String errMesg = XmlSyntaxHelper.getInvalidTagMsg(strings[0], tagName);
					DebugHelper.showErrorMsg(strings[2], errMesg);
					throw new ExceptionConstructorFailed(errMesg);
				}
			}
			nodeIndex++;
		}
	}

	/**
	 * @return unmodifiable collection of children <b>DeckMetaData</b> objects
	 */
	public Collection getChildren() {
		return Collections.unmodifiableCollection(decks.values());
	}

	/**
	 * @param deckId
	 * @return the deck with the specified deck id
	 */
	public DeckMetaData getChild(String deckId) {
		return (DeckMetaData) decks.get(deckId);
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
			chars[0] ^= 0x5f;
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
					key = 99;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 124;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 95;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
