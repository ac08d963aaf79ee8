/*
 * Holds one help entry read from an XML element: a key, description and label resource keys, a
 * version and an index, plus a full path that the caller sets later. The constructor checks the
 * tag name and then requires five attributes to be non-empty, throwing ExceptionConstructorFailed
 * at the first missing one in the order key, description, label, version, index. Display text is
 * not stored; getLabel and getDescription look it up in the DSViewI18n resource bundle on every
 * call, combining the namespace with the stored key to form the resource key. The Comparable
 * ordering sorts entries by their looked-up label, ignoring case.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import org.w3c.dom.Element;

public class HelpMetaData implements Comparable {
    public final static String TRACE_CONTEXT;
    /**
     * Combined with the description and label keys through NmmHelper.getUniqueDataId to build the
     * bundle keys.
     */
    private String namespace;
    private String key;
    private String descriptionKey;
    private String labelKey;
    private String version;
    private String index;
    /**
     * Not read from XML; stays null until setFullPath is called.
     */
    private String fullPath;
    // masked string constants, decoded at class load
    private static final String[] STRINGS;

    static {
        String[] strings = new String[20];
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
        strings[18] = decode(unmask(""));
        strings[19] = decode(unmask(""));
        STRINGS = strings;
    }

    public HelpMetaData(
        Element helpElement,
        String 	namespace
    )
    throws ExceptionConstructorFailed
    {
    	// Stored before validation, but it is only read later by the bundle lookups.
    	this.namespace = namespace;
        String xmlTagName = helpElement.getTagName();
        if (!xmlTagName.equals(STRINGS[3])){
            String msg = XmlSyntaxHelper.getInvalidTagMsg(STRINGS[13], xmlTagName);
            DebugHelper.showErrorMsg(STRINGS[9], msg);
            throw new ExceptionConstructorFailed(msg);
        }
        // Empty is rejected the same as null; since DOM getAttribute returns an empty string for
        // an absent attribute, a missing attribute also fails here.
        this.key = helpElement.getAttribute(STRINGS[17]);
        if (this.key == null || this.key.length() == 0) {
            String msg = XmlSyntaxHelper.getInvalidAttributeValueMsg(helpElement, STRINGS[12]);
            DebugHelper.showErrorMsg(STRINGS[5], msg);
            throw new ExceptionConstructorFailed(msg);
        }
        this.descriptionKey = helpElement.getAttribute(STRINGS[1]);
        if (this.descriptionKey == null || this.descriptionKey.length() == 0) {
            String msg = XmlSyntaxHelper.getInvalidAttributeValueMsg(helpElement, STRINGS[2]);
            DebugHelper.showErrorMsg(STRINGS[14], msg);
            throw new ExceptionConstructorFailed(msg);
        }
        this.labelKey = helpElement.getAttribute(STRINGS[4]);
        if (this.labelKey == null || this.labelKey.length() == 0) {
            String msg = XmlSyntaxHelper.getInvalidAttributeValueMsg(helpElement, STRINGS[11]);
            DebugHelper.showErrorMsg(STRINGS[15], msg);
            throw new ExceptionConstructorFailed(msg);
        }
        // Version and index are kept as raw strings with no format check beyond being non-empty.
        this.version = helpElement.getAttribute(STRINGS[16]);
        if (this.version == null || this.version.length() == 0) {
            String msg = XmlSyntaxHelper.getInvalidAttributeValueMsg(helpElement, STRINGS[6]);
            DebugHelper.showErrorMsg(STRINGS[0], msg);
            throw new ExceptionConstructorFailed(msg);
        }
        this.index = helpElement.getAttribute(STRINGS[7]);
        if (this.index == null || this.index.length() == 0) {
            String msg = XmlSyntaxHelper.getInvalidAttributeValueMsg(helpElement, STRINGS[8]);
            DebugHelper.showErrorMsg(STRINGS[10], msg);
            throw new ExceptionConstructorFailed(msg);
        }
    }
    
    public String getKey(){    	
    	return this.key;
    }
    
    /**
     * Makes two bundle lookups, the namespaced description key and one fixed key, and joins them
     * with a single space. ResourceBundle.getString throws MissingResourceException if either key
     * is absent.
     */
    public String getDescription(){
    	ResourceBundle bundle = DSViewI18n.getResourceBundle();
    	return bundle.getString(NmmHelper.getUniqueDataId(namespace, this.descriptionKey))+" "+bundle.getString(STRINGS[19]);    	
    }
    
    /**
     * Looked up on every call rather than cached, so each call costs a bundle lookup and can throw
     * MissingResourceException.
     */
    public String getLabel(){    	
    	return DSViewI18n.getResourceBundle().getString(NmmHelper.getUniqueDataId(namespace, this.labelKey));    	
    }
    
    public String getVersion(){    	
    	return this.version;
    }
    
    public String getIndex(){    	
    	return this.index;
    }

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public String getFullPath() {
		return fullPath;
	}
	
    /**
     * Puts the other label and then this label into a list, sorts it case-insensitively, and
     * returns this label's index minus the other's. For example, this label "beta" and other
     * "Alpha" sort to [Alpha, beta], giving 1 - 0 = 1. Identical labels give 0 because indexOf
     * finds the first match for both.
     */
    public int compareTo(Object obj) throws ClassCastException{    	
    	
    	// Null also fails this check, so compareTo(null) throws ClassCastException rather than
    	// NullPointerException.
    	if(!(obj instanceof HelpMetaData))
    		throw new ClassCastException(STRINGS[18]);
    	
    	List list = new ArrayList();
    	list.add(((HelpMetaData)obj).getLabel());
    	list.add(this.getLabel());
    	Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
    	
    	return list.indexOf(this.getLabel())-list.indexOf(((HelpMetaData)obj).getLabel());
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3e;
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
                    key = 83;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
