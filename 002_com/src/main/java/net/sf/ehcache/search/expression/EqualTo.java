/*
 * Matches a cache element when the named attribute's extracted value equals a fixed value. The
 * constructor fixes the value's AttributeType. execute extracts the element's attribute, checks
 * its type against that expected type, then compares the two values in a way chosen by type.
 */
package net.sf.ehcache.search.expression;

import java.util.Arrays;
import java.util.Map;

import net.sf.ehcache.Element;
import net.sf.ehcache.search.SearchException;
import net.sf.ehcache.search.attribute.AttributeExtractor;
import net.sf.ehcache.search.attribute.AttributeType;

public class EqualTo extends BaseCriteria {

    private final Object value;
    private final String attributeName;
    private final AttributeType type;
    private static final String[] messages = new String[] {xorDecode(xorToChars("")), 
    									 xorDecode(xorToChars(""))};


    /**
     * Both arguments are required; if either is null, a NullPointerException is thrown before any
     * field is set.
     */
    public EqualTo(String attribute, Object value) {
        if (value == null || attribute == null) {
            throw new NullPointerException();
        }

        this.attributeName = attribute;
        this.value = value;

        this.type = AttributeType.typeFor(attribute, value);
    }

    public Object getValue() {
        return value;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public AttributeType getType() {
        return type;
    }

    public boolean execute(Element e, Map<String, AttributeExtractor> indexedAttributes) {
        // The map must hold an extractor under attributeName. An element whose attribute extracts
        // as null never matches.
        Object attribute = indexedAttributes.get(attributeName).attributeFor(e, getAttributeName());
        if (attribute == null) {
            return false;
        }

        AttributeType attributeType = AttributeType.typeFor(getAttributeName(), attribute);
        // A value whose type differs from the expected one raises an error rather than counting as
        // a non-match, and the message reports both type names.
        if (!getType().equals(attributeType)) {
            throw new SearchException(messages[0] + getType().name() +
                                      messages[1] + attributeType.name());
        }

        if (getType().equals(AttributeType.STRING)) {
            return ((String) value).equals((String) attribute);
        }

        // Byte arrays are compared by content, since equals on an array only tests identity.
        if (value instanceof byte[] && attribute instanceof byte[]) {
            return Arrays.equals((byte[]) value, (byte[]) attribute);
        }


        // For all other types, the result rests on the value class's own equals.
        return value.equals(attribute);
    }

    // Decodes an obfuscated string constant.
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 16;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 2 : i % 5 == 1 ? 122 : i % 5 == 2 ? 85 : 16));
        }
        return new String(chars).intern();
    }
}
