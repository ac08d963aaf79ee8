/*
 * Builds one form-table node of the metadata tree from an XML element. The constructor reads a
 * required property attribute and the optional deck and customize-view attributes, then accepts
 * only two kinds of child element, wrapping them as Controls and FormColumns and appending them to
 * the children list in document order. Any other child element logs an error and aborts
 * construction with ExceptionConstructorFailed. Once parsing succeeds, the table registers itself
 * in its own descendants map under its property name, and a separate later call to
 * resolveMetaDataReferences links the deck id to a DeckMetaData and passes resolution on to the
 * child controls.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class FormTable implements AggregateElement, MetaDataReferenceResolver {
    public final static String TRACE_CONTEXT;
    private String parentId;
    private String deckId;
    private String property;
    private String customizeView;
    private FormColumns columns;
    private Controls controls;
    /**
     * Keyed by property name; this class itself only adds one entry, the table under its own
     * property in registerSelf, although getPropertyMap exposes the live map to the package.
     */
    private Map descendants;
    /**
     * Holds the Controls and FormColumns wrappers in document order; a repeated tag adds a second
     * entry while the matching field keeps only the last one parsed.
     */
    private List children;
    /**
     * Stays null until resolveMetaDataReferences runs with a non-empty deck id.
     */
    private DeckMetaData deckMetaData;
    // masked string constants, decoded at class load
    private static final String[] STRINGS;

    static {
        String[] strings = new String[18];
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
        strings[9] = decode(unmask(""));
        strings[10] = decode(unmask(""));
        strings[11] = decode(unmask(""));
        strings[12] = decode(unmask(""));
        strings[13] = decode(unmask(""));
        strings[14] = decode(unmask(""));
        strings[15] = decode(unmask(""));
        strings[16] = decode(unmask(""));
        strings[17] = decode(unmask(""));
        STRINGS = strings;
    }
    
    /*
     * FormTable objects are instantiated from the xml metadata.
     */
    public FormTable(Element formTableElement,String parentId) throws ExceptionConstructorFailed {
    	// The collections must exist before the loop adds children and before registerSelf writes
    	// to descendants.
    	initCollections();
        // Runs first, so a missing or empty property fails before any child element is parsed.
        readProperty(formTableElement);
        this.parentId = parentId;
        // DOM getAttribute yields an empty string for an absent attribute, so these fields are
        // never null; the getters turn the empty value into null.
        deckId = formTableElement.getAttribute(STRINGS[16]);
        customizeView = formTableElement.getAttribute(STRINGS[14]);
        
        NodeList formElements = formTableElement.getChildNodes();

        for (int i = 0; (formElements != null) && (i < formElements.getLength()); i++) {
            Node formPropertyNode = formElements.item(i);
            
            // Only element nodes are checked; whitespace text and comment nodes between the
            // elements are skipped without error.
            if(formPropertyNode instanceof Element){
                String tagName = formPropertyNode.getNodeName();
                
                if (tagName.equals(STRINGS[17])){
                	// Both child wrappers receive the outer parentId, not this table's property.
                	controls = new Controls((Element)formPropertyNode,this.parentId);                
            		if(controls!=null)
            			children.add(controls);
                }else if (tagName.equals(STRINGS[10])){
                	columns = new FormColumns((Element)formPropertyNode,this.parentId);                
            		if(columns==null){
                        DebugHelper.showErrorMsg(STRINGS[15], STRINGS[12]);
                        throw new ExceptionConstructorFailed(STRINGS[13]);                	
            		}
            		children.add(columns);
                }else{
                    // Any element whose tag is neither of the two accepted ones is a syntax error
                    // that aborts the whole table.
                    String msg = XmlSyntaxHelper.getUnrecognizedTagMsg(tagName);
                    DebugHelper.showErrorMsg(STRINGS[11], msg);
                    throw new ExceptionConstructorFailed(msg);
                }
            }
        }
        
        // Runs last, so only a fully parsed table ends up registered.
        this.registerSelf();
    }
    
    /**
     * An absent or empty deck attribute both give null, and resolveMetaDataReferences reads null
     * as having no deck link.
     */
    final public String getDeckId() {
        return 	(deckId.length()==0)?null:deckId;
    }
    
    
    final public String getCustomizeView() {
        return 	(customizeView.length()==0)?null:customizeView;
    }    
    
    public DeckMetaData getDeckMetaData() {
        return deckMetaData;
    }
    
    /**
     * Delegates to the Controls child when one was parsed; a table without controls yields the
     * immutable empty list instead of null.
     */
    public Collection getChildControls(){
    	Collection t;
    	if(this.controls!=null)
    		t = this.controls.getChildren();
    	else
    		t = Collections.EMPTY_LIST;
    	return t;
    }

    public FormColumns getColumns(){
    	return columns;
    }
    
    /**
     * Read-only view backed by the live list, not a copy.
     */
    public Collection getChildren() {    	
        return Collections.unmodifiableCollection(children);
    }
    
    private void initCollections(){
    	children = new LinkedList();
    	descendants = new HashMap();    	
    }
    
    private void readProperty(Element propertyElement)throws ExceptionConstructorFailed{
        property = propertyElement.getAttribute(STRINGS[8]);
        if (property == null || property.length() == 0) {
            String msg = XmlSyntaxHelper.getInvalidAttributeValueMsg(propertyElement, STRINGS[9]);
            DebugHelper.showErrorMsg(STRINGS[7], msg);
            throw new ExceptionConstructorFailed(msg);
        }
    }

    
    /**
     * Returns this table for its own property name and null for any other name, unless more
     * entries were added through getPropertyMap.
     */
    public Object getDescendant(String propertyName){
    	return descendants.get(propertyName);
    }
    
    public boolean containsProperty(String propertyId) {
        return descendants.containsKey(propertyId);
    }
    
    /**
     * Returns the map's values, the registered objects, not its keys.
     */
    public Collection getPropertyNames() {
        return Collections.unmodifiableCollection(descendants.values());
    }    

    public String getKind() {
        return STRINGS[0];
    }
    
    public String getProperty() {
        return property;
    }

    protected Map getPropertyMap() {
        return descendants;
    }
    
    private void registerSelf()
        throws ExceptionConstructorFailed
    {
        descendants.put(getProperty(), this);
    }
    
    /**
     * The deck lookup takes the add-on's object under a fixed key and casts it to DecksMetaData.
     * An unknown deck id logs an error and throws, leaving deckMetaData null and the controls
     * unresolved. Without a deck id, the method goes straight to resolving the child controls.
     */
    public void resolveMetaDataReferences(NmmAddOn addon) throws ExceptionConstructorFailed
    {
        if (getDeckId() != null){
            DecksMetaData decksMetaData = (DecksMetaData)addon.getXmlDataObject(STRINGS[1]);            
            deckMetaData = decksMetaData.getChild(this.deckId);
            if(deckMetaData==null){
                DebugHelper.showErrorMsg(STRINGS[3], STRINGS[4] + getDeckId() + STRINGS[5]);
                throw new ExceptionConstructorFailed(STRINGS[2] + getDeckId() + STRINGS[6]);
            }
        }
        MetaDataReferenceResolverHelper.resolveMetaDataReferences(addon,this.getChildControls());
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    /**
     * XORs each char with one of five keys chosen by index modulo 5, then interns the result so
     * equal strings share one instance.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
