/*
 * Builds the metadata for one card of a deck from an XML element. The form id and card id
 * attributes are required, the label key and the default flag are optional, and the card may hold
 * a transitions element and a controls element. Construction only parses. A later call to
 * resolveMetaDataReferences links the card to its FormMetaData and then resolves its controls, so
 * getFormMetaData is null before that call. Accessors for controls and transitions handle a
 * missing child element by returning null or an empty list, as each method states.
 */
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
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class DeckCardMetaData implements MetaDataReferenceResolver
{
    public final static String ENTRY_FORM_ID = decodeString(toCharsXor(""));
    public final static String EXIT_FORM_ID = decodeString(toCharsXor(""));
    public final static String TRACE_CONTEXT = getString( "" );

    private List usedCards;
    private String namespace;
    private String cardId;
    private String formId;
    private boolean defaultCard;
    private String labelKey;
    // controls is a collection of leaf element nodes (ControlMetaData)
    private Controls controls;
    private DeckCardTransitions transitions;
    private FormMetaData formMetaData;
    private String contextId;

    public DeckCardMetaData(Element element, String namespace) throws ExceptionConstructorFailed
    {
        usedCards  = new ArrayList();
        // Attributes are checked first, so a card without a form id or card id fails before any
        // child element is parsed.
        parseAttributes(element);
        this.namespace = namespace;

        // parse sub tags
        final NodeList children = element.getChildNodes();
        int i = 0;
        while ((children != null) && (i < children.getLength())) {
            Node node = children.item(i);
            if (node instanceof Element) {
                Element childElement = (Element) node;
                String nodeName = childElement.getNodeName();
                // Each recognised tag assigns its field, so if a tag appears twice the later
                // element replaces the earlier one.
                if (nodeName.equals(strings[9])) {
                    transitions = new DeckCardTransitions(childElement);
                } else if(nodeName.equals(strings[11])) {
                    controls = new Controls(childElement, namespace);
                }else {
                    String msg = XmlSyntaxHelper.getUnrecognizedTagMsg(nodeName);
                    DebugHelper.showErrorMsg(strings[10], msg);
                    throw new ExceptionConstructorFailed(msg);
                }
            }
            i++;
        }
    }

    private void parseAttributes(Element element) throws ExceptionConstructorFailed
    {
        formId = element.getAttribute(strings[7]);
        // DOM getAttribute returns "" for an absent attribute. The length test is therefore what
        // rejects a missing form id, and the null test is only a guard.
        if (!((formId != null) && (formId.length() != 0))) {
            String msg = XmlSyntaxHelper.getInvalidAttributeValueMsg(element, strings[1]);
            DebugHelper.showErrorMsg(strings[2], msg);
            throw new ExceptionConstructorFailed(msg);
        }

        cardId = element.getAttribute(strings[8]);
        if (!((cardId != null) && (cardId.length() != 0))) {
            String msg = XmlSyntaxHelper.getInvalidAttributeValueMsg(element, strings[0]);
            DebugHelper.showErrorMsg(strings[3], msg);
            throw new ExceptionConstructorFailed(msg);
        }

        labelKey = element.getAttribute(strings[5]);

        String defaultCardString = element.getAttribute(strings[4]);
        // The comparison ignores case. Any other value, including an absent attribute, leaves
        // defaultCard at its initial false.
        if (defaultCardString.equalsIgnoreCase(strings[6])) {
            defaultCard = true;
        }
    }

    public String getCardId()
    {
        return cardId;
    }

    /**
     * Returns null both when the card has no controls element and when the id is not among its
     * controls.
     */
    public ControlMetaData getChildControl(String controlId)
    {
        return (controls != null) ? (ControlMetaData) controls.getDescendant(controlId) : null;
    }

    public DeckCardTransition getChildTransition(String key)
    {
        return (transitions != null) ? transitions.getChild(key) : null;
    }

    /**
     * Falls back to an immutable empty list, so callers can iterate without a null check but must
     * not add to the result.
     */
    public Collection getChildControls()
    {
        return  (controls != null) ? controls.getChildren() : Collections.EMPTY_LIST;
    }

    public Collection getChildTransitions()
    {
        return  (transitions != null) ? transitions.getChildrenTransitions() : Collections.EMPTY_LIST;
    }

    public String getFormId()
    {
        return formId;
    }

    public String getLabel()
    {
        if (labelKey.length() > 0) {
            return DSViewI18n.getResourceBundle().getString(NmmHelper.getUniqueDataId(namespace, labelKey));
        } else {
            return null;
        }
    }

    public boolean isDefault()
    {
        return defaultCard;
    }

    // return the list of cardId used in the current deck
    protected List getUsedCardId()
    {
    	if (transitions != null) {
            return transitions.getUsedCardIds();
        } else {
            //no other cards
            return null;
        }
    }

    public FormMetaData getFormMetaData()
    {
        return formMetaData;
    }

    void setContextId(String localContextId)
    {
        contextId = localContextId;
    }

    @Override
    public void resolveMetaDataReferences(NmmAddOn nmmAddOn) throws ExceptionConstructorFailed {
        // Form ids matching either of these two fixed values skip the form lookup. They also skip
        // control resolution, so those cards' controls are never resolved here.
        if (getFormId().equals(strings[15])) {
            // do nothing
        } else if (getFormId().equals(strings[14])) {
            // do nothing
        } else {
            // The form container is fetched from the add-on by a fixed name, and the form is found
            // by this card's form id.
            formMetaData = ((FormsMetaData) nmmAddOn.getXmlDataObject(strings[13])).getChild(getFormId());
            // A form id with no matching form is logged and then aborts resolution, so a resolved
            // card always has a form.
            if (formMetaData == null) {
                String msg = XmlSyntaxHelper.getInvalidDataMsg(strings[16], getFormId());
                DebugHelper.showErrorMsg(strings[12], msg);
                throw new ExceptionConstructorFailed(msg);
            }

            // Controls are resolved only after the form has been found. A control whose deck
            // reference is missing makes this call throw as well.
            MetaDataReferenceResolverHelper.resolveMetaDataReferences(nmmAddOn, getChildControls());
        }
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
        getString( "" ),
    };

    private static char[] toCharsXor(String str)
    {
    	char[] chars = str.toCharArray();
    	        
        if (chars.length < 2) {
	    	chars[0]^= 0x58;
	    }
	    return chars;
    }
    
    private static String decodeString(char[] chars)
    {
    	 for (int i = 0; i < chars.length; i++) {
    		 switch (i%5) {
    			 case 0: chars[i] = (char)(chars[i]^0x69); break;
    			 case 1: chars[i] = (char)(chars[i]^0x25); break;
    			 case 2: chars[i] = (char)(chars[i]^0x14); break;
    			 case 3: chars[i] = (char)(chars[i]^0x48); break;
    			 default: chars[i] = (char)(chars[i]^0x58); break;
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
