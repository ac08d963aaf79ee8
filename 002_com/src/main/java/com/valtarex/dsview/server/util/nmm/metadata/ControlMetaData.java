/*
 * Builds the metadata for one control from the attributes of an XML element and answers questions
 * about it, such as its label, selection bounds, rights rule and kind. The constructor reads every
 * attribute up front, so an absent attribute is held as the empty string that DOM getAttribute
 * returns. Label and confirmation texts are looked up in the resource bundle only when asked for,
 * using keys scoped by the namespace. Deck metadata is not known at construction:
 * resolveMetaDataReferences must run after all metadata has been loaded before getDeckMetaData can
 * return a value.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.nmms.nmmelement.NmmElementHelper;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public final class ControlMetaData implements MetaDataReferenceResolver
{
    public final static String TRACE_CONTEXT = getString( "" );

    private String namespace;
    private String controlId;
    private String labelKey;
    private String classification;
    private int scope;
    private String rightsRule;
    private String deckId;
    private DeckMetaData deckMetaData;
    private int minSelection;
    private int maxSelection;
    private String confirmMsgKey;

    /**
     * Any ExceptionRequestFailed raised while reading the element is rewrapped, so callers only
     * have to handle ExceptionConstructorFailed.
     */
    public ControlMetaData(Element element, String namespace) throws ExceptionConstructorFailed
    {
        try {
            this.namespace = namespace;
            // get id
            controlId = element.getAttribute(strings[9]);
            scope = NmmElementHelper.getXMLScope(element.getAttribute(strings[3]));
            labelKey = element.getAttribute(strings[11]);
            classification = element.getAttribute(strings[4]);
            rightsRule = element.getAttribute(strings[7]);
            deckId = element.getAttribute(strings[10]);
            // The two bounds are parsed independently, and each falls back to -1 on its own, so
            // one bad value does not affect the other.
            parseMaxSelection(element.getAttribute(strings[6]));
            parseMinSelection(element.getAttribute(strings[8]));
            confirmMsgKey = element.getAttribute(strings[5]);
        } 
        catch(ExceptionRequestFailed e) {
        	throw new ExceptionConstructorFailed(e);
        }
    }

    public String getId()
    {
        return controlId;
    }

    public int getScope()
    {
        return scope;
    }

    /**
     * Checks run in a fixed order. An explicit label key wins. Otherwise a non-zero scope gives
     * null. Otherwise a core control id uses its mapped bundle key. Any other id gets a label
     * built by wrapping the id in fixed text.
     */
    public String getLabel()
    {
        if (labelKey.length() != 0) {
            // The key is joined with the namespace first, so the same label key in two namespaces
            // reads different bundle entries.
            return DSViewI18n.getResourceBundle().getString(NmmHelper.getUniqueDataId(namespace, labelKey));
        } else if (getScope() != 0) {
            return null;
        } else if (CORE_CONTROLS.containsKey(controlId)) {
            return DSViewI18n.getResourceBundle().getString((String)CORE_CONTROLS.get(controlId));
        } else {
            // no core label for this id, build one from the id
            return strings[1] + controlId + strings[0];
        }
    }

    /**
     * An empty key means the attribute was absent. In that case null is returned and the bundle is
     * never consulted.
     */
    public String getConfirmMsgLabel()
    {
        if (confirmMsgKey.length() != 0) {
            return DSViewI18n.getResourceBundle().getString(NmmHelper.getUniqueDataId(namespace, confirmMsgKey));
        } else {
            // there is no confirmation message
            return null;
        }
    }

    public String getClassification()
    {
        return classification;
    }

    /**
     * For example, "3" gives 3, while "", "abc" or an absent attribute give -1. An explicit "-1"
     * also gives -1 and cannot be told apart from a missing value.
     */
    private void parseMinSelection(String minSelectionString)
    {
        try {
            minSelection = Integer.parseInt(minSelectionString);
        } catch (NumberFormatException e) {
            minSelection = -1;
        }
    }

    private void parseMaxSelection(String maxSelectionString)
    {
        try {
            maxSelection = Integer.parseInt(maxSelectionString);
        } catch (NumberFormatException e) {
            maxSelection = -1;
        }
    }

    public int getMinSelection()
    {
        return minSelection;
    }

    public int getMaxSelection()
    {
        return maxSelection;
    }

    /**
     * Returns null until resolveMetaDataReferences has run. It stays null for any control whose
     * classification does not name a deck.
     */
    public DeckMetaData getDeckMetaData()
    {
        return deckMetaData;
    }

    public String getRightsRule()
    {
        return rightsRule;
    }

    public String getKind()
    {
        return strings[2];
    }

    public String getDeckId()
    {
        return deckId;
    }

    private final static String[] strings = new String[] {
        getString( "" ),
        getString( "" ),
        getString( "" ),
        getString( "" ),
        getString( "" ),
        getString( "" ),
        getString( "" ),
        getString( "" ),
        getString( "" ),
        getString( "" ),
        getString( "" ),
        getString( "" ),
        getString( "" ),
        getString( "" ),
        getString( "" ),
        getString( "" ),
    };

    /**
     * The map is unmodifiable, so any put on it throws UnsupportedOperationException. getLabel
     * reads its values as bundle keys.
     */
    public final static Map CORE_CONTROLS;

    static {
        // map of core control ids to their label keys
        Map map = new HashMap();
        map.put(getString( "" ), getString( "" ));
        CORE_CONTROLS = Collections.unmodifiableMap(map);
    }
    
    @Override
    public void resolveMetaDataReferences(NmmAddOn nmmAddOn) throws ExceptionConstructorFailed {
        // Only controls with this one classification refer to a deck. For all others nothing is
        // looked up and deckMetaData stays null.
        if (getClassification().equals(strings[15])) {
            // The deck container is fetched from the add-on by a fixed name. The deck is then
            // found by this control's deck id.
            deckMetaData = ((DecksMetaData) nmmAddOn.getXmlDataObject(strings[14])).getChild(getDeckId());
            // An unknown deck id is logged and then aborts resolution, instead of leaving a
            // control that points at nothing.
            if (deckMetaData == null) {
                String msg = XmlSyntaxHelper.getInvalidDataMsg(strings[12], getDeckId());
                DebugHelper.showErrorMsg(strings[13], msg);
                throw new ExceptionConstructorFailed(msg);
            }
        }
    }
    
    private static char[] toCharsXor(String str)
    {
    	char[] chars = str.toCharArray();
    	int num = chars.length;
    	
        if (num < 2) {
	    	chars[0]^= 0x3b;
	    }
	    return chars;
    }
    
    private static String decodeString(char[] chars)
    {
    	 for (int i = 0; i < chars.length; i++) {
    		 switch (i%5) {
    			 case 0: chars[i] = (char)(chars[i]^0x6a); break;
    			 case 1: chars[i] = (char)(chars[i]^0x4b); break;
    			 case 2: chars[i] = (char)(chars[i]^0x14); break;
    			 case 3: chars[i] = (char)(chars[i]^0x51); break;
    			 default: chars[i] = (char)(chars[i]^0x3b); break;
    		 }
    	 }
    	
    	// Interning makes every equal result share one String instance.
    	return (new String(chars)).intern();
    }
    
    private static String getString(String str)
    {
    	return decodeString(toCharsXor(str));
    }
}
