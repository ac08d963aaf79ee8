/*
 * Reads unit-name settings from a DOM element into a map of strings. The constructor calls
 * parseElement, which first stores four defaults, then rejects a root whose tag differs from
 * STRINGS[7]. It then finds the first child element whose tag and name attribute match and copies
 * attributes of its matching property children into the map, choosing the key by each child's id.
 * The getters read values back by other STRINGS keys. Every tag, attribute and key name comes from
 * tables built at class load with decode(prepare(...)).
 */
package com.valtarex.dsview.server.util.nmm;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigTemplateUnitNameProperties {

	/**
	 * Public key constants, computed at class load with the same prepare and decode scheme as
	 * STRINGS; static methods need no earlier field, so declaring them before STRINGS is fine.
	 */
	public final static String UNIT_NAME_PROPERTIES_KEY = decode(prepare(""));
	public final static String CONFIGURATION_TEMPLATE_KEY = decode(prepare(""));
	public final static String TEMPLATE_KEY = decode(prepare(""));
	public final static String REPLACE_NAME_PROPERTY_KEY = decode(prepare(""));
	public final static String INCLUDE_PORT_PROPERTY_KEY = decode(prepare(""));
	public final static String PREFIX_PROPERTY_KEY = decode(prepare(""));
	public final static String SUFFIX_PROPERTY_KEY = decode(prepare(""));
	
	public final static String VALUE_KEY = decode(prepare(""));
	public final static String CLASSIFICATION_KEY = decode(prepare(""));
	public final static String LABEL_KEY = decode(prepare(""));
	public final static String PROPERTY_ID_KEY = decode(prepare(""));
	public final static String PROPERTY_KEY = decode(prepare(""));
	
	public final static String ELEMENTS_ID_KEY = decode(prepare(""));
	
	public final static String ELEMENTS_KEY = decode(prepare(""));

	/**
	 * Filled only while the constructor runs; values are String attribute values or defaults.
	 */
	private Map properties = new HashMap();

	public ConfigTemplateUnitNameProperties(Element element) throws ExceptionConstructorFailed {
		try {
			parseElement(element);
		} catch (ExceptionRequestFailed e) {
			Trace.logError(STRINGS[1], STRINGS[0]);
			// A parse failure is logged, and then the constructor fails with the cause attached.
			throw new ExceptionConstructorFailed(e);
		}
	}

	private void parseElement(Element element) throws ExceptionRequestFailed {
		// set default values to the current properties
		properties.put(STRINGS[27], STRINGS[24]);
		properties.put(STRINGS[14], STRINGS[18]);
		// These two keys default to the empty string rather than being absent, so their lookups
		// return "" unless a property overrides them.
		properties.put(STRINGS[23], "");
		properties.put(STRINGS[8], "");
		
		// The defaults are already stored, but a wrong root tag still makes construction fail.
		if (!element.getTagName().equals(STRINGS[7])) {
			Trace.logError(STRINGS[26], STRINGS[11] + element.getTagName());
			throw new ExceptionRequestFailed();
		}
		NodeList elementNodes = element.getChildNodes();
		for (int elementCount = 0; elementCount < elementNodes.getLength(); elementCount++) {
			Node elementNode = elementNodes.item(elementCount);
			// Text, comment and other non-element children are skipped.
			if ((elementNode instanceof Element)) {
				Element currnetElement = (Element) elementNode;
				String tagName = currnetElement.getTagName();
				// DOM getAttribute returns an empty string for a missing attribute, so the
				// comparison below never sees null.
				String elementName = currnetElement.getAttribute(STRINGS[6]);
				// Only the first child matching both tag and name is read; any later matching
				// children are ignored because of the break.
				if (tagName.equals(STRINGS[12]) && elementName.equals(STRINGS[15])) {
					NodeList propertiesNodes = currnetElement.getChildNodes();
					for (int propertiesCount = 0; propertiesCount < propertiesNodes.getLength(); propertiesCount++) {
						Node propertiesNode = propertiesNodes.item(propertiesCount);
						if ((propertiesNode instanceof Element)) {
							Element propertyElement = (Element) propertiesNode;
							String propertyTagName = propertyElement.getTagName();
							String propertyId = propertyElement.getAttribute(STRINGS[13]);
							// The id selects which one of four keys receives which attribute;
							// unknown ids are ignored, and a repeated id overwrites the earlier
							// value.
							if (propertyTagName.equals(STRINGS[28])) {
								if (propertyId.equals(STRINGS[9])) {
									properties.put(STRINGS[3], propertyElement.getAttribute(STRINGS[21]));
								} else if (propertyId.equals(STRINGS[16])) {
									properties.put(STRINGS[4], propertyElement.getAttribute(STRINGS[19]));
								} else if (propertyId.equals(STRINGS[22])) {
									properties.put(STRINGS[5], propertyElement.getAttribute(STRINGS[20]));
								}  else if (propertyId.equals(STRINGS[10])) {
									properties.put(STRINGS[17], propertyElement.getAttribute(STRINGS[25]));
								}
							}
						}
					}
					// once the unit name properties are set, no need to continue the loop
					break;
				}
			}
		}

	}

	/**
	 * Like the other getters, returns null if the key was never stored.
	 */
	public String getReplaceName() {
		return (String) properties.get(STRINGS[31]);
	}

	public String getIncludePort() {
		return (String) properties.get(STRINGS[30]);
	}
	
	public String getPrefix() {
		return (String) properties.get(STRINGS[29]);
	}

	public String getSuffix() {
		return (String) properties.get(STRINGS[2]);
	}

	// decodes an entry of the obfuscated string table
	private static char[] prepare(String s) {
		// Input shorter than two chars has its first char XORed with a constant; longer input is
		// returned unchanged.
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x33;
		}
		return chars;
	}

	/**
	 * XORs each char with a key chosen by index mod 5 and returns the interned string.
	 */
	private static String decode(char[] chars) {
		int i, length;
		for (i = 0, length = chars.length; i < length; i++) {
			char key;
			switch (i % 5) {
			case 0:
				key = 'Y';
				break;
			case 1:
				key = '!';
				break;
			case 2:
				key = 'V';
				break;
			case 3:
				key = 'N';
				break;
			default:
				key = '3';
				break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}

	/**
	 * Indexes into this table name the tags, attributes, map keys and log arguments used by
	 * parseElement and the getters.
	 */
	private static final String[] STRINGS = { decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")) };
}
