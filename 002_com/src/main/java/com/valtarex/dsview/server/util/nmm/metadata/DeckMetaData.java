package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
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
 * Models a deck: its attributes and its cards, keyed by card id. Exactly one card
 * must be the default card.
 */
public class DeckMetaData implements MetaDataReferenceResolver {
	/**
	 * NMM id this deck belongs to
	 */
	private String nmmId;

	public final static String TRACE_CONTEXT;
	private final static String[] strings;

	// obfuscated string literals, decoded when the class is loaded
	static {
		String[] values = new String[14];
		TRACE_CONTEXT = decode(prepare(""));
		values[0] = decode(prepare(""));
		values[1] = decode(prepare(""));
		values[2] = decode(prepare(""));
		values[3] = decode(prepare(""));
		values[4] = decode(prepare(""));
		values[5] = decode(prepare(""));
		values[6] = decode(prepare(""));
		values[7] = decode(prepare(""));
		values[8] = decode(prepare(""));
		values[9] = decode(prepare(""));
		values[10] = decode(prepare(""));
		values[11] = decode(prepare(""));
		values[12] = decode(prepare(""));
		values[13] = decode(prepare(""));
		strings = values;
	}

	private String deckId;
	private String labelKey;
	private String label;
	private String classification;
	private String controller;
	private String rightsRule;
	private DeckCardMetaData defaultCard;
	private Map cards;

	/**
	 * Constructs a <tt>DeckMetaData</tt> by processing a deck element.
	 *
	 * @param element XML element of the deck.
	 * @param nmmId id of the NMM this deck belongs to
	 * @exception ExceptionConstructorFailed if can't create the class
	 */
	public DeckMetaData(Element element, String nmmId) throws ExceptionConstructorFailed {
		cards = new HashMap();
		// store the NMM id
		this.nmmId = nmmId;
		loadAttributes(element);
		
		int defaultCount = 0;
		// process all of the child elements, only cards are allowed
		NodeList childNodes = element.getChildNodes();
		int nodeIndex = 0;
		while (childNodes != null && nodeIndex < childNodes.getLength()) {
			Node childNode = childNodes.item(nodeIndex);
			if (childNode instanceof Element) {
				String tagName = childNode.getNodeName();
				if (tagName.equals(strings[4])) {
					// process card element
					DeckCardMetaData card = new DeckCardMetaData((Element) childNode, nmmId);
					if (card != null) {
						if (cards.containsKey(card.getCardId())) {
							String errMsg = XmlSyntaxHelper.getUniqueValueMsg(
									strings[2], card.getCardId());
							DebugHelper.showErrorMsg(strings[8], errMsg);
							throw new ExceptionConstructorFailed(errMsg);
						}
						if (card.isDefault()) {
							this.defaultCard = card;
							defaultCount++;
						}
						// pass the deck id to the card, save it
						card.setContextId(getDeckId());
						cards.put(card.getCardId(), card);
					}
				} else {
					String errMsg = XmlSyntaxHelper.getInvalidTagMsg(strings[5], tagName);
					DebugHelper.showErrorMsg(strings[6], errMsg);
					throw new ExceptionConstructorFailed(errMsg);
				}
			}
			nodeIndex++;
		}
		if (defaultCount != 1) {
			String errString = strings[7];
			DebugHelper.showErrorMsg(strings[3], errString);
			throw new ExceptionConstructorFailed(errString);
		}
		// ensure every referenced card exists in this deck
		validateCardReferences();
	}
		
	/**
	 * Extracts the attributes from an XML deck element.
	 *
	 * @param element XML deck element.
	 * @exception ExceptionConstructorFailed declared for callers, not thrown here
	 */
	private void loadAttributes(Element element) throws ExceptionConstructorFailed {
		deckId = element.getAttribute(strings[9]);
		labelKey = element.getAttribute(strings[13]);
		classification = element.getAttribute(strings[10]);
		controller = element.getAttribute(strings[11]);
		rightsRule = element.getAttribute(strings[12]);
	}

	/**
	 * @return the unique identifier of this deck.
	 */
	public String getDeckId() {
		return deckId;
	}

	public String getRightsRule() {
		return rightsRule.length() == 0 ? null : rightsRule;
	}

	/**
	 * @return the label set for this deck, otherwise a localized label.
	 */
	public String getLabel() {
		if (label != null && label.length() > 0) {
			return label;
		}
		return DSViewI18n.getResourceBundle().getString(NmmHelper.getUniqueDataId(nmmId, labelKey));
	}

	/**
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	
	/**
	 * @return the controller of this deck, or <code>null</code> if none is set.
	 */
	public String getController() {
		return controller.length() == 0 ? null : controller;
	}

	public String getClassification() {
		return classification;
	}

	/**
	 * @return unmodifiable collection of children <b>DeckCardMetaData</b> objects
	 */
	public Collection getChildren() {
		return Collections.unmodifiableCollection(cards.values());
	}

	/**
	 * Checks that the card ids used by the cards of this deck refer to cards of this deck.
	 */
	private void validateCardReferences() throws ExceptionConstructorFailed {

		List usedCardIds = new ArrayList();
		Collection coll = cards.values();
		for(Iterator it = coll.iterator(); it.hasNext();) {
			DeckCardMetaData ref = (DeckCardMetaData) it.next();
			// gather the first used card id of each card
			if (ref.getUsedCardId() != null) {
				Iterator i = ref.getUsedCardId().iterator();
				if (i.hasNext()) {
					String usedCardId = (String) i.next();
					if (!usedCardIds.contains(usedCardId)) {
						usedCardIds.add(usedCardId);
					}
				}
			}
		}

		// find all the used cards
		if (usedCardIds != null) {
			for (Iterator i = usedCardIds.iterator(); i.hasNext(); ) {
				String usedCardId = (String) i.next();
				if (!cards.containsKey(usedCardId)) {
					StringBuffer sb = new StringBuffer();
					sb.append(strings[0]);
					sb.append(usedCardId);
					String errMsg = sb.toString();
					DebugHelper.showErrorMsg(strings[1], errMsg);
					throw new ExceptionConstructorFailed(errMsg);
				}
			}
		}
	}

	public DeckCardMetaData getDefaultCard() {
		return defaultCard;
	}
	
	/**
	 * @throws ExceptionConstructorFailed 
	 * @see com.valtarex.dsview.server.util.nmm.metadata.MetaDataReferenceResolver#resolveMetaDataReferences(NmmAddOn)
	 */
	@Override
	public void resolveMetaDataReferences(NmmAddOn nmmAddOn) throws ExceptionConstructorFailed {
		MetaDataReferenceResolverHelper.resolveMetaDataReferences(nmmAddOn, getChildren());
	}

	public String getNmmId() {
		return nmmId;
	}
	
	/**
	 * @param cardId
	 * @return the card with the specified card id
	 */
	public DeckCardMetaData getChildCard(String cardId) {
		return (DeckCardMetaData) cards.get(cardId);
	}

	/**
	 * First step of decoding an obfuscated string literal.
	 */
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xa;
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
					key = 1;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 10;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
