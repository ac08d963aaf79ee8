/*
 * Parses a container element of form definitions into a map keyed by form id. The constructor
 * rejects a wrong root tag, then turns each child element of the one accepted kind into a
 * FormMetaData, passing the namespace through. It fails on any other element and on a repeated
 * form id. Lookups go by form id through getChild, and resolveMetaDataReferences hands every
 * parsed form to the shared resolver helper.
 */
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

public class FormsMetaData implements MetaDataReferenceResolver {
    public final static String TRACE_CONTEXT;
    /**
     * Maps form id to FormMetaData; ids are unique because the constructor throws on a duplicate
     * rather than overwriting.
     */
    private Map forms;
    // masked string constants, decoded at class load
    private static final String[] STRINGS;

    static {
        String[] strings = new String[9];
        TRACE_CONTEXT = decode(unmask(""));
        strings[0] = decode(unmask(""));
        strings[1] = decode(unmask(""));
        strings[2] = decode(unmask(""));
        strings[3] = decode(unmask(""));
        strings[4] = decode(unmask(""));
        strings[5] = decode(unmask(""));
        strings[6] = decode(unmask(""));
        strings[7] = decode(unmask(""));
        strings[8] = decode(unmask(""));
        STRINGS = strings;
    }

    public FormsMetaData(
    		Element formDataElement,
    		String 	namespace
    )
    throws ExceptionConstructorFailed
    {
        // The root tag is checked before any child is read, so a wrong container fails without
        // building any form.
        String xmlTagName = formDataElement.getTagName();
        if (!xmlTagName.equals(STRINGS[1])){
            String msg = XmlSyntaxHelper.getInvalidTagMsg(STRINGS[2], xmlTagName);
            DebugHelper.showErrorMsg(STRINGS[3], msg);
            throw new ExceptionConstructorFailed(msg);
        }
        forms =new HashMap();
        //loop on all nodes
        NodeList formElements = formDataElement.getChildNodes();

        // A null child list ends the loop at once and leaves an empty, valid map.
        for (int i = 0; (formElements != null) && (i < formElements.getLength()); i++) {
            Node formMetaDataNode = formElements.item(i);
            // Non-element nodes such as whitespace text are skipped.
            if (formMetaDataNode instanceof Element) {
            	String tagNameElement = formMetaDataNode.getNodeName();
                 if (tagNameElement.equals(STRINGS[7]))
                 {
                    FormMetaData formMetaData = new FormMetaData((Element)formMetaDataNode,namespace);
                    if(formMetaData!=null){
                        // Two forms sharing an id, for example two with id A, parse the first and
                        // throw on the second, so the whole container fails.
                        if(forms.containsKey(formMetaData.getFormId())){
                            DebugHelper.showErrorMsg(STRINGS[5], STRINGS[6]);
                            throw new ExceptionConstructorFailed(STRINGS[8]);                            
                        }
                    	forms.put(formMetaData.getFormId(), formMetaData);
                    }
                }else{
                    // Any element other than the accepted form tag fails the whole container.
                    String msg = XmlSyntaxHelper.getInvalidTagMsg(STRINGS[4], xmlTagName);
                    DebugHelper.showErrorMsg(STRINGS[0], msg);
                    throw new ExceptionConstructorFailed(msg);
                }
            }
        }        
    }
    
    /**
     * Read-only view of the map's values; iteration follows HashMap order, not document order.
     */
    public Collection getChildren() {    	
        return Collections.unmodifiableCollection(forms.values());
    }
    
    /**
     * Returns null for an unknown form id.
     */
    public FormMetaData getChild(String formName){
    	return (FormMetaData)forms.get(formName);
    }

    /**
     * Each form is resolved in the map's iteration order, and the first failure stops the rest.
     */
    public void resolveMetaDataReferences(NmmAddOn addon) throws ExceptionConstructorFailed {        
        MetaDataReferenceResolverHelper.resolveMetaDataReferences(addon,this.getChildren());
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    /**
     * XORs each char with one of five keys chosen by index modulo 5 and interns the result.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
