package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import org.w3c.dom.Element;

/**
 * Models a transition destination: the target card id and an optional condition.
 */
public class DeckTransitionDestination implements MetaDataReferenceResolver {
	public final static String TRACE_CONTEXT;
    private final static String[] strings;

	// obfuscated string literals, decoded when the class is loaded
	static {
		String[] values = new String[5];
		TRACE_CONTEXT = decode(prepare(""));
		values[0] = decode(prepare(""));
		values[1] = decode(prepare(""));
		values[2] = decode(prepare(""));
		values[3] = decode(prepare(""));
		values[4] = decode(prepare(""));
		strings = values;
	}

	private String cardId;
	private String condition;
	// never assigned in this class
	private String deckId;

	/**
	 * Constructs a <code>DeckTransitionDestination</code> by processing a destination element.
	 *
     * @param element XML element of the destination.
	 * @exception com.valtarex.lib.exceptions.ExceptionConstructorFailed declared for callers
	 */
	public DeckTransitionDestination(Element element) throws ExceptionConstructorFailed {
		cardId = element.getAttribute(strings[3]);
		condition = element.getAttribute(strings[4]);
	}

	/**
	 * @return the condition, or <code>null</code> if none is set
	 */
	public String getCondition() {
		return condition.length() == 0 ? null : condition;
	}
	
	public String getCardId() {
		return cardId;
	}

	String getDeckId() {
		return deckId;
	}

	/**
	 * @throws ExceptionConstructorFailed 
	 * @see com.valtarex.dsview.server.util.nmm.metadata.MetaDataReferenceResolver#resolveMetaDataReferences(NmmAddOn)
	 */
	@Override
	public void resolveMetaDataReferences(NmmAddOn nmmAddOn) throws ExceptionConstructorFailed {
		// get the decksMetaData
		DecksMetaData decksMetaData = 
			(DecksMetaData) nmmAddOn.getXmlDataObject(strings[2]);
		if (decksMetaData != null) {
			// get the referenced deck
			DeckMetaData deckMetaData = decksMetaData.getChild(getDeckId());
			if (deckMetaData != null) {
				// get the referenced card
				DeckCardMetaData cardMetaData = deckMetaData.getChildCard(getCardId());
				if (cardMetaData == null) {
					// no card found...error
					String errMesg = XmlSyntaxHelper.getInvalidDataMsg(strings[0], getCardId());
					DebugHelper.showErrorMsg(strings[1], errMesg);
					throw new ExceptionConstructorFailed(errMesg);
				}
			}
		}
	}

	/**
	 * First step of decoding an obfuscated string literal.
	 */
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x52;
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
					key = 59;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 86;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 82;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
