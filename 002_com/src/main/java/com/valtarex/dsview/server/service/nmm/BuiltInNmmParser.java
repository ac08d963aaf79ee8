/*
 * Builds an Nmm from a DOM element. The constructor checks the root tag and walks its child
 * elements: one kind of section holds entries and another holds features, and any other element
 * tag aborts the build. Each entry's text is stored as an id under the entry's name. Each feature
 * class named in an attribute is instantiated by reflection, checked against a type whose name is
 * formatted from the feature name, initialised with the Nmm built so far, and registered. After
 * parsing, the constructor adds one id computed by NmmHelper from an id that was parsed. Any
 * failure surfaces as ExceptionConstructorFailed.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.text.MessageFormat;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class BuiltInNmmParser {
	public static final String BUILTIN_NMM_DOMAIN_NAME;

	/**
	 * Assigned before parsing starts, because features receive this object in init while the
	 * document is still being read.
	 */
	private Nmm nmm;

	private static final String[] encodedStrings;

	static {
		String[] strings = new String[44];
		BUILTIN_NMM_DOMAIN_NAME = decodeString(toKeyChars(""));
		strings[0] = decodeString(toKeyChars(""));
		strings[1] = decodeString(toKeyChars(""));
		strings[2] = decodeString(toKeyChars(""));
		strings[3] = decodeString(toKeyChars(""));
		strings[4] = decodeString(toKeyChars(""));
		strings[5] = decodeString(toKeyChars(""));
		strings[6] = decodeString(toKeyChars(""));
		strings[7] = decodeString(toKeyChars(""));
		strings[8] = decodeString(toKeyChars(""));
		strings[9] = decodeString(toKeyChars(""));
		strings[10] = decodeString(toKeyChars(""));
		strings[11] = decodeString(toKeyChars(""));
		strings[12] = decodeString(toKeyChars(""));
		strings[13] = decodeString(toKeyChars(""));
		strings[14] = decodeString(toKeyChars(""));
		strings[15] = decodeString(toKeyChars(""));
		strings[16] = decodeString(toKeyChars(""));
		strings[17] = decodeString(toKeyChars(""));
		strings[18] = decodeString(toKeyChars(""));
		strings[19] = decodeString(toKeyChars(""));
		strings[20] = decodeString(toKeyChars(""));
		strings[21] = decodeString(toKeyChars(""));
		strings[22] = decodeString(toKeyChars(""));
		strings[23] = decodeString(toKeyChars(""));
		strings[24] = decodeString(toKeyChars(""));
		strings[25] = decodeString(toKeyChars(""));
		strings[26] = decodeString(toKeyChars(""));
		strings[27] = decodeString(toKeyChars(""));
		strings[28] = decodeString(toKeyChars(""));
		strings[29] = decodeString(toKeyChars(""));
		strings[30] = decodeString(toKeyChars(""));
		strings[31] = decodeString(toKeyChars(""));
		strings[32] = decodeString(toKeyChars(""));
		strings[33] = decodeString(toKeyChars(""));
		strings[34] = decodeString(toKeyChars(""));
		strings[35] = decodeString(toKeyChars(""));
		strings[36] = decodeString(toKeyChars(""));
		strings[37] = decodeString(toKeyChars(""));
		strings[38] = decodeString(toKeyChars(""));
		strings[39] = decodeString(toKeyChars(""));
		strings[40] = decodeString(toKeyChars(""));
		strings[41] = decodeString(toKeyChars(""));
		strings[42] = decodeString(toKeyChars(""));
		strings[43] = decodeString(toKeyChars(""));
		encodedStrings = strings;
	}

	public BuiltInNmmParser(Element rootElement) throws ExceptionConstructorFailed {
		// we should be given the nmm root
		String domElementName = rootElement.getTagName();
		// A root element with the wrong tag fails construction at once, before any Nmm is created.
		boolean flag = domElementName.equals(encodedStrings[33]);
		if (!flag) {
			Trace.logError(encodedStrings[34], encodedStrings[36] + domElementName);
			throw new ExceptionConstructorFailed();
		}

		try {
			this.nmm = new Nmm();
			// Sections are handled in document order, so a feature's init sees only entries and
			// features that appear before it.
			parseChildren(rootElement);
			String uniqueId = this.nmm.getId(encodedStrings[37]);
			// The new id is derived from an id read after parsing, so the document must have
			// supplied the entries it depends on.
			this.nmm.addId(encodedStrings[31], NmmHelper.getUniqueNmmId(uniqueId, encodedStrings[32]));
		} catch (ExceptionRequestFailed e) {
			Trace.logError(encodedStrings[35], encodedStrings[38], e);
			// Parse errors are wrapped, so callers see only ExceptionConstructorFailed whether the
			// root tag or content failed.
			throw new ExceptionConstructorFailed(e);
		}
	}

	public Nmm getNmm() {
		return this.nmm;
	}

	private void parseChildren(Element parentElement) throws ExceptionRequestFailed {
		NodeList children = parentElement.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			// Only element nodes count; whitespace text and comments between sections are skipped.
			if ((node instanceof Element)) {
				Element childElement = (Element) node;
				String childName = childElement.getTagName();
				if (childName.equals(encodedStrings[30])) {
					parseEntries(childElement);
				} else if (childName.equals(encodedStrings[26])) {
					parseFeatures(childElement);
				} else {
					Trace.logError(encodedStrings[27], encodedStrings[28] + childName);
					throw new ExceptionRequestFailed(encodedStrings[29]);
				}
			}
		}
	}

	/**
	 * Every element child is treated as an entry whatever its tag, unlike parseChildren and
	 * parseFeatures, which reject unknown tags.
	 */
	private void parseEntries(Element parentElement) throws ExceptionRequestFailed {
		NodeList children = parentElement.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if ((node instanceof Element)) {
				Element childElement = (Element) node;
				parseEntry(childElement);
			}
		}
	}

	private void parseFeatures(Element parentElement) throws ExceptionRequestFailed {
		NodeList children = parentElement.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if ((node instanceof Element)) {
				Element childElement = (Element) node;
				String childName = childElement.getTagName();
				if (childName.equals(encodedStrings[24])) {
					parseFeature(childElement);
				} else {
					Trace.logError(encodedStrings[25], encodedStrings[22] + childName);
					throw new ExceptionRequestFailed(encodedStrings[23]);
				}
			}
		}
	}

	private void parseFeature(Element featureElement) throws ExceptionRequestFailed {
		// Element.getAttribute returns an empty string for a missing attribute, so a feature
		// without a name fails the length check below.
		String featureName = featureElement.getAttribute(encodedStrings[0]);
		try {
			// an empty name or one matching the pattern is rejected
			if ((featureName.length() == 0)
					|| (featureName.matches(encodedStrings[2]))) {
				Trace.logError(encodedStrings[21], encodedStrings[4]);
				throw new ExceptionRequestFailed(encodedStrings[7]);
			}

			String className = featureElement.getAttribute(encodedStrings[3]);
			// The feature name is argument 0 for MessageFormat, so the type the implementation
			// must match depends on the name.
			Object[] arg = new String[1];
			arg[0] = new String(featureName);

			String driverClassName = MessageFormat.format(new String(encodedStrings[16]), arg);
			Class<?> cls = Class.forName(driverClassName);
			// Class.newInstance needs an accessible no-argument constructor; otherwise
			// IllegalAccessException or InstantiationException is caught below.
			Object featureImplObj = Class.forName(className).newInstance();
			// The object must be an instance of the name-derived type and also implement
			// FeatureInterface; failing either check rejects the feature.
			if (!cls.isInstance(featureImplObj)) {
				Trace.logError(encodedStrings[17], encodedStrings[10] + driverClassName);
				throw new ExceptionRequestFailed(encodedStrings[9]);
			}
			if ((featureImplObj instanceof FeatureInterface)) {
				FeatureInterface featureImpl = (FeatureInterface) featureImplObj;
				// init runs before addFeature, so a feature whose init throws is never registered.
				featureImpl.init(getNmm(), featureElement);
				this.nmm.addFeature(featureName, featureImpl);
				return;
			}
			Trace.logError(encodedStrings[19], encodedStrings[20]);
			throw new ExceptionRequestFailed(encodedStrings[6]);
		} catch (ClassNotFoundException ex) {
			Trace.logError(encodedStrings[15], encodedStrings[11], ex);
			throw new ExceptionRequestFailed(encodedStrings[1]);
		} catch (IllegalAccessException ex) {
			Trace.logError(encodedStrings[18], encodedStrings[8], ex);
			throw new ExceptionRequestFailed(encodedStrings[12]);
		} catch (InstantiationException ex) {
			Trace.logError(encodedStrings[5], encodedStrings[13], ex);
			throw new ExceptionRequestFailed(encodedStrings[14]);
		}
	}

	private void parseEntry(Element entryElement) throws ExceptionRequestFailed {
		// As with features, a missing name attribute yields an empty string and is rejected.
		String entryName = entryElement.getAttribute(encodedStrings[42]);
		// an empty name or one matching the pattern is rejected
		if ((entryName.length() == 0)
				|| (entryName.matches(encodedStrings[43]))) {
			Trace.logError(encodedStrings[41], encodedStrings[39]);
			throw new ExceptionRequestFailed(encodedStrings[40]);
		}

		NodeList children = entryElement.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			// addId is called once for each Text child, so text split by a comment or an element
			// inside the entry produces several calls.
			if ((node instanceof Text)) {
				Text text = (Text) node;
				String value = text.getData();
				this.nmm.addId(entryName, value);
			}
		}
	}

	private static char[] toKeyChars(String s) {
		char[] result = s.toCharArray();
		if (result.length < 2) {
			result[0] ^= '\020';
		}
		return result;
	}

	/**
	 * Same scheme as toKeyChars' caller in the messaging code: each char is XORed in place with a
	 * key picked by index modulo 5, and the result is interned.
	 */
	private static String decodeString(char[] seed) {
		for (int i = 0; i < seed.length; i++) {
			seed[i] = ((char) (seed[i] ^ (i % 5 == 0 ? 13 : i % 5 == 1 ? 40 : i % 5 == 2 ? 43 : i % 5 == 3 ? 96 : 16)));
		}

		return new String(seed).intern();
	}
}
