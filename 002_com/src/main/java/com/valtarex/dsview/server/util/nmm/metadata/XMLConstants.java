/*
 * Holds the element and attribute names used for metadata XML as public string constants, each
 * built once during class initialization rather than written as a plain literal. Every field
 * passes its literal to toScrambledChars, which gives a one-character value an extra XOR with 109,
 * and then to unscramble, which XORs each character with a key picked by its position through
 * getKey and getShort and interns the result. Fields are initialized in declaration order, and the
 * static helpers hold no state between calls, so each constant depends only on its own literal.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

/**
 * XML tag constants.
 */
@SuppressWarnings("nls")
public class XMLConstants
{
    /**
     * Each constant in this class is computed by the same two-step chain at class load, so a new
     * tag should be declared the same way to get the same per-position key treatment.
     */
    public static final String VIEWS_TAG        = unscramble(toScrambledChars(""));
    public static final String TOOLS_TAG        = unscramble(toScrambledChars(""));
    
	// TAGS
    public static final String LABEL_TAG                = unscramble(toScrambledChars(""));
    public static final String PROPERTY_TAG             = unscramble(toScrambledChars(""));
    public static final String CLASSIFICATION_TAG       = unscramble(toScrambledChars(""));
    public static final String DESCRIPTION_TAG          = unscramble(toScrambledChars(""));
    public static final String KEY_TAG                  = unscramble(toScrambledChars(""));
    public static final String SCOPE_TAG                = unscramble(toScrambledChars(""));
    public static final String VERSION_TAG              = unscramble(toScrambledChars(""));
    public static final String NAME_TAG                 = unscramble(toScrambledChars(""));
    public static final String PATH_TAG                 = unscramble(toScrambledChars(""));
    
    public static final String MIN_TAG                  = unscramble(toScrambledChars(""));
    public static final String MAX_TAG                  = unscramble(toScrambledChars(""));
    public static final String CONFIRM_MSG_LABEL_TAG    = unscramble(toScrambledChars(""));

    /**
     * Like every field here, the value is interned, so equal tag strings across the class share
     * one String instance.
     */
    public static final String NAVIGATIONS_TAG          = unscramble(toScrambledChars(""));
    public static final String NAVIGATIONSET_TAG        = unscramble(toScrambledChars(""));
    public static final String NAVIGATION_TAG           = unscramble(toScrambledChars(""));
    public static final String NODE_TAG                 = unscramble(toScrambledChars(""));
    
    public static final String NAVIGATION_SET_ID_TAG    = unscramble(toScrambledChars(""));
    public static final String NAVIGATION_NODE_ID_TAG   = unscramble(toScrambledChars(""));
    public static final String NAVIGATION_KEY_TAG       = unscramble(toScrambledChars(""));

    public static final String FIELD_TAG                = unscramble(toScrambledChars(""));
    public static final String MSG_TAG                  = unscramble(toScrambledChars(""));
    public static final String ARG0_TAG                 = unscramble(toScrambledChars(""));

    public static final String ARG1_TAG                 = unscramble(toScrambledChars(""));
    public static final String ARG2_TAG                 = unscramble(toScrambledChars(""));
    public static final String ARG3_TAG                 = unscramble(toScrambledChars(""));
    public static final String ARG_TAG                  = unscramble(toScrambledChars(""));
    
    public static final String RESOURCE_TAG             = unscramble(toScrambledChars(""));
 
    public static final String VAR_TAG                  = unscramble(toScrambledChars(""));
    public static final String VAR_NAME_TAG             = unscramble(toScrambledChars(""));
    public static final String VAR_VALUE_TAG            = unscramble(toScrambledChars(""));
    
    public static final String DEPENDS_TAG              = unscramble(toScrambledChars(""));
    
    /**
     * Tab-aligned declarations are still ordinary static initializers and follow the same two-step
     * chain as the space-aligned ones.
     */
    public static final String VALIDATION_DECK_TAG		= unscramble(toScrambledChars(""));
    
    public static final String INDEXED_LIST_PROPERTY_TAG	= unscramble(toScrambledChars(""));
    
    public static final String VALIDATION_KEY_TAG       = unscramble(toScrambledChars(""));
    public static final String VALIDATION_BUNDLE_TAG    = unscramble(toScrambledChars(""));
    public static final String VALIDATION_RESOURCE_TAG  = unscramble(toScrambledChars(""));
    public static final String VALIDATION_NAME_TAG      = unscramble(toScrambledChars(""));

    public static final String FORM_VALIDATION_TAG      = unscramble(toScrambledChars(""));

    public static final String FORM_SET_TAG             = unscramble(toScrambledChars(""));
    public static final String FORM_TAG                 = unscramble(toScrambledChars(""));
    public static final String FORMS_TAG                = unscramble(toScrambledChars(""));
    public static final String SECTION_TAG              = unscramble(toScrambledChars(""));

    public static final String PROMPT_TAG               = unscramble(toScrambledChars(""));

    public static final String FORM_ID_TAG              = unscramble(toScrambledChars(""));

    public static final String CONTROLS_TAG             = unscramble(toScrambledChars(""));
    public static final String CONTROL_TAG              = unscramble(toScrambledChars(""));
    public static final String TABLE_TAG                = unscramble(toScrambledChars(""));
    public static final String TABLE_ROW_INDEX_TAG      = unscramble(toScrambledChars(""));

    public static final String CONTROL_ID_TAG           = unscramble(toScrambledChars(""));

    public static final String MIN_SELECTED_TAG         = unscramble(toScrambledChars(""));
    public static final String MAX_SELECTED_TAG         = unscramble(toScrambledChars(""));

    public static final String COLUMNS_TAG              = unscramble(toScrambledChars(""));
    public static final String COLUMN_TAG               = unscramble(toScrambledChars(""));
    public static final String PARAM_TAG                = unscramble(toScrambledChars(""));
    
    public static final String VALUE_TAG                = unscramble(toScrambledChars(""));

    public static final String COLUMN_FIXED_TAG         = unscramble(toScrambledChars(""));
    public static final String COLUMN_HIDDEN_BY_DEFAULT_TAG  = unscramble(toScrambledChars(""));

    /**
     * The deck and card tags follow the same pattern: literal, optional single-character XOR, then
     * the positional XOR pass.
     */
    public static final String DECKS_TAG                = unscramble(toScrambledChars(""));
    public static final String DECK_TAG                 = unscramble(toScrambledChars(""));
    public static final String CONTROLLER_TAG           = unscramble(toScrambledChars(""));

    public static final String DECK_ID_TAG              = unscramble(toScrambledChars(""));
    public static final String CARD_TAG                 = unscramble(toScrambledChars(""));
    public static final String CARD_ID_TAG              = unscramble(toScrambledChars(""));

    public static final String DEFAULT_TAG              = unscramble(toScrambledChars(""));
    public static final String DEST_TAG                 = unscramble(toScrambledChars(""));
    public static final String IF_TAG                   = unscramble(toScrambledChars(""));

    public static final String OPERATIONS_TAG           = unscramble(toScrambledChars(""));
    public static final String OPERATION_TAG            = unscramble(toScrambledChars(""));

    public static final String OPERATION_ID_TAG         = unscramble(toScrambledChars(""));

    public static final String OPERATION_TYPE_TAG       = unscramble(toScrambledChars(""));

    public static final String OPERATION_CONFIRM_MSG_LABEL  = unscramble(toScrambledChars(""));

    public static final String TRANSITIONS_TAG          = unscramble(toScrambledChars(""));
    public static final String TRANSITION_TAG           = unscramble(toScrambledChars(""));

    public static final String RIGHTS_RULE_TAG          = unscramble(toScrambledChars(""));

    public static final String OPERATION_RIGHTS_RULE    = unscramble(toScrambledChars(""));

    public static final String OPERATION_DECK_ID        = unscramble(toScrambledChars(""));

    /**
     * The image tags are built the same way; nothing here depends on width or height values, only
     * on the tag strings.
     */
    public static final String IMAGES_TAG               = unscramble(toScrambledChars(""));
    public static final String IMAGE_SET_TAG            = unscramble(toScrambledChars(""));
    public static final String IMAGE_TAG                = unscramble(toScrambledChars(""));

    public static final String IMAGE_SET_ID_TAG         = unscramble(toScrambledChars(""));
    public static final String IMAGE_KEY_TAG            = unscramble(toScrambledChars(""));
    public static final String IMAGE_TYPE_TAG           = unscramble(toScrambledChars(""));
    public static final String IMAGE_NAME_TAG           = unscramble(toScrambledChars(""));
    public static final String IMAGE_WIDTH_TAG          = unscramble(toScrambledChars(""));
    public static final String IMAGE_HEIGHT_TAG         = unscramble(toScrambledChars(""));

    public static final String TOOL_TAG                 = unscramble(toScrambledChars(""));

    public static final String HELP_TAG                 = unscramble(toScrambledChars(""));
    public static final String HELP_INDEX_TAG           = unscramble(toScrambledChars(""));

    public static final String ELEMENTS_TAG             = unscramble(toScrambledChars(""));
    public static final String ELEMENT_TAG              = unscramble(toScrambledChars(""));

    public static final String VIEW_TAG                 = unscramble(toScrambledChars(""));
    public static final String VIEW_CONTROL_TAG         = unscramble(toScrambledChars(""));
    public static final String VIEW_TOPOLOGY_TAG        = unscramble(toScrambledChars(""));

    public static final String VISIBLE_LINKS_TAG        = unscramble(toScrambledChars(""));
    public static final String HIDDEN_LINKS_TAG         = unscramble(toScrambledChars(""));
    public static final String LINK_TAG                 = unscramble(toScrambledChars(""));

    public static final String CAPABILITY_TAG           = unscramble(toScrambledChars(""));
    public static final String CAPABILITIES_TAG         = unscramble(toScrambledChars(""));

    public static final String RELATIONSHIP_TAG         = unscramble(toScrambledChars(""));
    public static final String RELATIONSHIPS_TAG        = unscramble(toScrambledChars(""));

    public static final String SUPPORTED_INTERFACES_TAG = unscramble(toScrambledChars(""));

    public static final String WEB_REQUEST_FILTER_TAG   = unscramble(toScrambledChars(""));

    /**
     * These last protocol and URL tags are the final static initializers, so they are assigned
     * after every earlier constant.
     */
    public static final String PROTOCOLS_TAG            = unscramble(toScrambledChars(""));
    public static final String PROTOCOL_TAG             = unscramble(toScrambledChars(""));
    public static final String URLS_TAG                 = unscramble(toScrambledChars(""));
    public static final String URL_TAG                  = unscramble(toScrambledChars(""));
    
    
    
    // single-character values get an extra XOR before the main pass
    private static char[] toScrambledChars(String value)
    {
        // toCharArray gives a new array, so the in-place writes made here and in unscramble never
        // touch the literal passed in.
        char[] chars = value.toCharArray();
        // Only arrays shorter than two characters take the extra step; longer arrays are returned
        // unchanged for unscramble to handle alone.
        if (chars.length < 2)
        {
            // A one-character value is XORed twice in total: first with 109 here, then with 70 at
            // index 0 in unscramble. For a hypothetical char code 100, 100 ^ 109 = 9, and 9 ^ 70 =
            // 79.
            chars[0] = (char)(chars[0]^109);
            return chars;
        }
        // Values of two or more characters get no pre-pass, so their only transformation is the
        // positional XOR.
        return chars;
    }

    /**
     * Applies XOR with a five-value repeating key, so the same routine both scrambles and
     * unscrambles: applying it twice to a string gives back the original characters.
     */
    private static String unscramble(char[] scrambleData) 
    {
        int size = scrambleData.length;
        // This is an alias of the input array, not a copy, so the loop overwrites the caller's
        // array in place. That works because each index is read before it is written.
        char[] unscrambled = scrambleData;
        for(int i=0; i < size; i++)
        {
            // The key depends only on the position i, not on the character or the constant, so
            // index 0 of every tag is always XORed with 70.
            int aesc = getKey(i);
            // XOR with a key below 128 changes only the low seven bits, so a char keeps its high
            // bits and stays within its original 128-code block.
            unscrambled[i] = (char)(scrambleData[i] ^ aesc);
        }
        // new String copies the finished array. intern then returns the canonical pooled instance,
        // so two fields whose results are equal refer to the same object.
        return new String(unscrambled).intern();
    }

    /**
     * Only forwards to getShort; the returned int is the XOR mask for position i.
     */
    private static int getKey(int i) { return getShort(i); }

    /**
     * Maps any index to one of five masks in a fixed cycle, so positions 0 through 4 use 70, 56,
     * 80, 39 and 109, and position 5 starts again at 70.
     */
    private static int getShort(int i)
    {
        // i comes from the loop counter and is never negative, so i % 5 stays within 0 to 4. For
        // example, index 7 gives 2 and therefore mask 80.
        switch(i%5)
        {
            case 0: return 70;
            case 1: return 56;
            case 2: return 80;
            case 3: return 39;
            // The default arm covers remainder 4 only, since remainders 0 to 3 each have their own
            // case; index 9 lands here and uses 109.
            default: return 109;
        }
    }

}
