/*
 * Parses a form element and its child elements into metadata objects. It checks the root tag,
 * reads the form id, then sends each child element, by its tag, to FormTable, FormSection,
 * FormPrompt or ControlMetaData, each built with the same owner id. Every parsed child is appended
 * to children in document order, and each kind is also kept in its own list or map. Once parsing
 * ends, mergeProperties folds the property maps of sections, tables and prompts into one map,
 * which getDescendant, containsProperty and getPropertyNames read. resolveMetaDataReferences hands
 * the collected children to a helper.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class FormMetaData implements AggregateElement, MetaDataReferenceResolver
{	
    public static final String TRACE_CONTEXT;
	private String formId;
	/**
	 * Controls are keyed by getId(). A later control with the same id replaces the earlier one in
	 * the map, though both stay in children.
	 */
	private Map controlsById; 
	/**
	 * Merged properties of all sections, tables and prompts. A key may occur only once across all
	 * of them, or construction fails.
	 */
	private Map properties;

	private List tables;
	private List prompts;
	private List sections;
	private List children;
	private String ownerId;
	private static final String[] STRINGS;

	static
	{
		String[] strings = new String[12];
		TRACE_CONTEXT = decodeChars(toMaskedChars(""));
		strings[0] = decodeChars(toMaskedChars(""));
		strings[1] = decodeChars(toMaskedChars(""));
		strings[2] = decodeChars(toMaskedChars(""));
		strings[3] = decodeChars(toMaskedChars(""));
		strings[4] = decodeChars(toMaskedChars(""));
		strings[5] = decodeChars(toMaskedChars(""));
		strings[6] = decodeChars(toMaskedChars(""));
		strings[7] = decodeChars(toMaskedChars(""));
		strings[8] = decodeChars(toMaskedChars(""));
		strings[9] = decodeChars(toMaskedChars(""));
		strings[10] = decodeChars(toMaskedChars(""));
		strings[11] = decodeChars(toMaskedChars(""));
		STRINGS = strings;
	}
	
	public FormMetaData (Element formElement, String ownerId) throws ExceptionConstructorFailed
	{
		String nodeName=formElement.getTagName();
        // The root element must carry the expected tag. Otherwise the error is logged and
        // construction fails before any collection is created.
        if(!nodeName.equals(STRINGS[2])){
        	String msg=XmlSyntaxHelper.getInvalidTagMsg(STRINGS[3], nodeName);
        	DebugHelper.showErrorMsg(STRINGS[5],msg);
        	throw new ExceptionConstructorFailed(msg);
        }
        // Collections must exist before the loop adds to them.
        initCollections();
        parseAttributes(formElement);
        // ownerId is set before the loop because each child is built with this.ownerId.
        this.ownerId=ownerId;
		NodeList nl=formElement.getChildNodes();
		for(int i=0;(nl!=null)&&( i<nl.getLength());i++){
			Node n=nl.item(i);
			if(n instanceof Element){
				String tagName=n.getNodeName();
				if(tagName.equals(STRINGS[1])){
					FormTable table=new FormTable((Element)n,this.ownerId);
					if(table!=null){
						tables.add(table);
						children.add(table);
					}
				}else if(tagName.equals(STRINGS[4])){
					FormSection section=new FormSection((Element)n,this.ownerId);
					if(section!=null){
						sections.add(section);
						children.add(section);
					}
				}else if(tagName.equals(STRINGS[6])){
					FormPrompt formprompt=new FormPrompt((Element)n,this.ownerId);
					if(formprompt!=null){
						prompts.add(formprompt);
						children.add(formprompt);
					}	
				}else if(tagName.equals(STRINGS[0])){
					ControlMetaData control=new ControlMetaData((Element)n,this.ownerId);
					if(control!=null){
						children.add(control);
						controlsById.put(control.getId(), control);
					}
				}	
			}
		}
		// Merging runs only after every child is parsed, so duplicate keys are checked across the
		// whole form.
		mergeProperties();
	}
	
	private void parseAttributes(Element formElement) throws ExceptionConstructorFailed
	{
		this.formId=formElement.getAttribute(STRINGS[11]);
	}
	
	private void initCollections()
	{
		this.prompts=new ArrayList();
		this.properties=new HashMap();
		this.prompts=new ArrayList();
		this.sections=new ArrayList();
		this.controlsById=new HashMap();
		this.tables=new ArrayList();
		this.children=new LinkedList();
	}
	
	public Collection getChildren()
	{
		return Collections.unmodifiableList(children);
	}
 
	public Object getDescendant (String fullName)
	{
		// Looks up the merged property map by full name and returns null when the name is absent.
		return properties.get(fullName);
	}
	
	public boolean containsProperty (String name)
	{
		return properties.containsKey(name);
	}
 
	public Collection getPropertyNames ()
	{
	    return Collections.unmodifiableSet(properties.keySet());
	}
	
	public String getKind ()
	{
		return STRINGS[7];
	}
	
	/**
	 * Sections are merged first, then tables, then prompts. The first key that is already present
	 * throws. For example, if a section and a table both define key "a", the section's entry is
	 * stored and the error is raised while the table is merged. Entries added before the failure
	 * stay in the map, but the constructor throws, so the object is never returned.
	 */
	private void mergeProperties() throws ExceptionConstructorFailed
	{
		Iterator it=null;
		if(sections!=null)
		{
		it=sections.iterator();
		while(it.hasNext()){
			FormSection section=(FormSection)it.next();
			Iterator propIterator= section.getPropertyMap().entrySet().iterator();
			while(propIterator.hasNext()){
				Entry prop=(Entry)propIterator.next();
				// Each of the three loops uses a different constant as the log context, which
				// shows whether the duplicate came from a section, a table or a prompt.
				if(properties.containsKey(prop.getKey()))
				{
					String msg=XmlSyntaxHelper.getUniqueValueMsg((String)prop.getKey(), (String)prop.getValue());
					DebugHelper.showErrorMsg(STRINGS[9],msg);
					throw new ExceptionConstructorFailed(msg);
				}
				properties.put(prop.getKey(),prop.getValue());
			}
		}
		}
		if(tables!=null)
		{
		it=tables.iterator();
		while(it.hasNext()){
			FormTable table=(FormTable)it.next();
			Iterator propIterator= table.getPropertyMap().entrySet().iterator();
			while(propIterator.hasNext()){
				Entry prop=(Entry)propIterator.next();
				if(properties.containsKey(prop.getKey()))
				{
					String msg=XmlSyntaxHelper.getUniqueValueMsg((String)prop.getKey(), (String)prop.getValue());
					DebugHelper.showErrorMsg(STRINGS[10],msg);
					throw new ExceptionConstructorFailed(msg);
				}
				properties.put(prop.getKey(),prop.getValue());			}
		}
		}
		if(prompts!=null)
		{
		it=prompts.iterator();
		while(it.hasNext()){
			FormPrompt prompt=(FormPrompt)it.next();
			Iterator propIterator= prompt.getPropertyMap().entrySet().iterator();
			while(propIterator.hasNext()){
				Entry prop=(Entry)propIterator.next();
				if(properties.containsKey(prop.getKey()))
				{
					String msg=XmlSyntaxHelper.getUniqueValueMsg((String)prop.getKey(), (String)prop.getValue());
					DebugHelper.showErrorMsg(STRINGS[8],msg);
					throw new ExceptionConstructorFailed(msg);
				}
				properties.put(prop.getKey(),prop.getValue());
			}
		}
		}
	}
	
	public String getFormId(){
		return this.formId;
	}
	
	public List getTableList(){
		// Returns the internal list itself, so changes made by the caller change this form's
		// tables.
		return this.tables;
	}
	
	public void resolveMetaDataReferences (NmmAddOn addOn) throws ExceptionConstructorFailed
	{
		// The helper receives the read-only children view, which covers tables, sections, prompts
		// and controls in document order.
		MetaDataReferenceResolverHelper.resolveMetaDataReferences(addOn, getChildren());
	}

	// first step of decoding the stored string constants
	private static char[] toMaskedChars(String s)
	{
		char[] chars=s.toCharArray();
		if(chars.length<2){
			chars[0]^=0x27;
		}
		return chars;
	}

	// second step of decoding: XOR with a repeating five-value key
	private static String decodeChars(char[] chars)
	{
		for(int i=0;i<chars.length;i++){
			int key;
			switch(i%5){
				case 0:
					key=11;
					break;
				case 1:
					key=9;
					break;
				case 2:
					key=47;
					break;
				case 3:
					key=2;
					break;
				default:
					key=39;
					break;
			}
			// The key cycles 11, 9, 47, 2, 39 by index modulo 5. For example, index 7 gives 7 % 5
			// = 2 and uses 47.
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
	
}
