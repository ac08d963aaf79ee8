/*
 * Turns an addon identity element into a string-keyed property map and checks it. The constructor
 * first calls readAttributes, which verifies the tag, copies fixed attributes into properties and
 * derives a unique id from two stored values through NmmHelper.getUniqueNmmId. validate then
 * requires eight properties to be non-empty. An ExceptionRequestFailed from either step is logged
 * and rethrown as ExceptionConstructorFailed. Afterwards getProperty returns stored values, with
 * missing ones as empty strings. getPropertyResource builds a lookup id with
 * NmmHelper.getUniqueDataId and resolves it through DSViewI18n.getStringOrKey.
 */
package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Properties read from an addon identity element.
 *
 */
public class Identity
{
    /** ID of the identity. */
    public static final String ID_KEY;

    /** Name of the identity. */
    public static final String NAME_RESOURCE_KEY;
    
    /** Domain name of the identity. */
    public static final String DOMAIN_NAME_KEY;

    /** License id of the identity. */
    public static final String LICENSE_ID_KEY;

    /** Name of the vendor of the identity. */
    public static final String VENDOR_NAME_RESOURCE_KEY;

    /** Description of the identity. */
    public static final String DESCRIPTION_RESOURCE_KEY;

    /** Version of the identity. */
    public static final String VERSION_KEY;

    /** Implementation of the identity. */
    public static final String IMPLEMENTATION_KEY;

    /** Priority level of the identity. */
    public static final String PRIORITY_LEVEL_KEY;

    /** Locales supported by the identity. */
    public static final String LOCALES_KEY;
    
    /** Allow access to credentials cache. */
    public static final String ALLOW_ACCESS_CREDENTIAL_CACHE_KEY;    

	/** Unique id of the identity. */
	public static final String UNIQUE_ID_KEY;
    
    /**
     * Values are Strings keyed by entries of strings; an attribute missing from the element is
     * stored as "", because getAttribute returns "" in that case.
     */
    private Map properties = new HashMap();

    /**
     * Log texts, error messages and attribute names, filled once in the static block and read only
     * by index.
     */
    private static final String[] strings;

    static {
        // Each public key constant is a blank static final and is assigned exactly once here.
        // Every call decodes its own fresh char array, so the order of these assignments does not
        // affect their values.
        NAME_RESOURCE_KEY = decodeString(toXorChars(""));
        DOMAIN_NAME_KEY = decodeString(toXorChars(""));
        ALLOW_ACCESS_CREDENTIAL_CACHE_KEY = decodeString(toXorChars(""));
        VERSION_KEY = decodeString(toXorChars(""));
        UNIQUE_ID_KEY = decodeString(toXorChars(""));
        LICENSE_ID_KEY = decodeString(toXorChars(""));
        VENDOR_NAME_RESOURCE_KEY = decodeString(toXorChars(""));
        PRIORITY_LEVEL_KEY = decodeString(toXorChars(""));
        IMPLEMENTATION_KEY = decodeString(toXorChars(""));
        DESCRIPTION_RESOURCE_KEY = decodeString(toXorChars(""));
        LOCALES_KEY = decodeString(toXorChars(""));
        ID_KEY = decodeString(toXorChars(""));

        // Built as a local array and assigned to the final field only after every entry has been
        // decoded.
        String[] s = {
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), 
                decodeString(toXorChars(""))
        };
        
        strings = s;
    }

    /**
     * Constructor.
     *
     * @param element the element to turn into an identity object.
     * @throws ExceptionConstructorFailed if the object cannot be constructed.
     */
    public Identity(final Element element) throws ExceptionConstructorFailed
    {
        super();
        try {
            // readAttributes must run first. validate reads only values that readAttributes
            // stores; run on an empty map, getProperty would return "" and the first check would
            // throw.
            readAttributes(element);
            validate();
        }
        catch (ExceptionRequestFailed e) {
            // Failures from both reading and validation reach this handler and are logged once
            // before being wrapped.
            Trace.logError(strings[17], strings[18]);
            throw new ExceptionConstructorFailed(e);
        }
    }

    /**
     * Read attributes of identity element.
     *
     * @param element the identity element.
     * @throws ExceptionRequestFailed if the read fails.
     */
    private void readAttributes(final Element element) throws ExceptionRequestFailed
    {
        try {
            // The tag must equal strings[31]; otherwise the actual tag is appended to strings[46]
            // in the log, and nothing is stored.
            if (!element.getTagName().equals(strings[31])) {
                Trace.logError(strings[34], strings[46] + element.getTagName());
                throw new ExceptionRequestFailed();
            }
        }
        catch (ExceptionRequestFailed e2) {
            throw e2;
        }

        // Each line copies one attribute into properties under a separate key with a different
        // index; for example, attribute strings[29] is stored under strings[30].
        this.properties.put(strings[30], element.getAttribute(strings[29]));
        this.properties.put(strings[38], element.getAttribute(strings[23]));
        this.properties.put(strings[43], element.getAttribute(strings[35]));
        this.properties.put(strings[42], element.getAttribute(strings[37]));
        this.properties.put(strings[25], element.getAttribute(strings[32]));
        this.properties.put(strings[19], element.getAttribute(strings[39]));
        this.properties.put(strings[20], element.getAttribute(strings[26]));
        this.properties.put(strings[44], element.getAttribute(strings[22]));
        this.properties.put(strings[21], element.getAttribute(strings[24]));
        this.properties.put(strings[41], element.getAttribute(strings[45]));
        this.properties.put(strings[33], element.getAttribute(strings[36]));
        // Must come after the puts above, because it reads back the values stored under
        // strings[28] and strings[40]. The combined id is stored under strings[27], and a key not
        // yet stored would contribute "".
        this.properties.put(strings[27], NmmHelper.getUniqueNmmId(getProperty(strings[28]), getProperty(strings[40])));
    }

    /**
     * Validate the identity.
     *
     * @throws ExceptionRequestFailed if the identity is not valid.
     */
    private void validate() throws ExceptionRequestFailed
    {
        try {
            // Eight properties are checked in a fixed order, and the first empty one throws with
            // its own message, so the later checks are skipped. A property counts as empty when
            // its attribute was missing or set to "", because getProperty never returns null.
            if (getProperty(strings[10]).equals("")) {
                throw new ExceptionRequestFailed(strings[12]);
            }
        } catch (ExceptionRequestFailed e2) { 
                    throw e2; 
        }

        try {
            if (getProperty(strings[11]).equals("")) {
                throw new ExceptionRequestFailed(strings[5]);
            }
        } catch (ExceptionRequestFailed e2) { 
                    throw e2; 
        }

        try {
            if (getProperty(strings[13]).equals("")) {
                throw new ExceptionRequestFailed(strings[1]);
            }
        } catch (ExceptionRequestFailed e2) { 
                    throw e2; 
        }

        try {
            if (getProperty(strings[9]).equals("")) {
                throw new ExceptionRequestFailed(strings[2]);
            }
        } catch (ExceptionRequestFailed e2) { 
                    throw e2; 
        }

        try {
            if (getProperty(strings[0]).equals("")) {
                throw new ExceptionRequestFailed(strings[14]);
            }
        } catch (ExceptionRequestFailed e2) { 
                    throw e2; 
        }

        try {
            if (getProperty(strings[15]).equals("")) {
                throw new ExceptionRequestFailed(strings[7]);
            }
        } catch (ExceptionRequestFailed e2) { 
                    throw e2; 
        }

        try {
            if (getProperty(strings[6]).equals("")) {
                throw new ExceptionRequestFailed(strings[8]);
            }
        } catch (ExceptionRequestFailed e2) { 
                    throw e2; 
        }

        // Last required property; returning normally means all eight checks passed.
        try {
            if (getProperty(strings[3]).equals("")) {
                throw new ExceptionRequestFailed(strings[4]);
            }
        } catch (ExceptionRequestFailed e2) { 
                    throw e2; 
        }
    }

    /**
     * Gets a property of the identity.
     *
     * @param key the key of the property.
     * @return the property value (possibly empty string).
     */
    public String getProperty(final String key)
    {
        // A null from the map, whether for an unknown key or a stored null, becomes "". validate
        // relies on this to call equals without a null check.
        final String value = (String) this.properties.get(key);
        return (value == null ? "" : value);
    }

    /**
     * Gets the localized resource for a property of the identity.
     *
     * @param key the key of the property.
     * @return the resource string, or its key if none is found.
     */
    public String getPropertyResource(final String key)
    {
        // The lookup id combines the property under strings[16] with the value stored under key,
        // not with key itself; an unknown key therefore contributes "".
        return DSViewI18n.getStringOrKey(DSViewI18n.getResourceBundle(), 
        		NmmHelper.getUniqueDataId(getProperty(strings[16]), getProperty(key)));
    }
    
    private static char[] toXorChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            // A one-char input has its only char XORed with 0xd here, in addition to the key
            // decodeString applies afterwards.
            c[0] ^= 0xd;
        }
        return c;
    }

    private static String decodeString(char[] strings)
    {
        for (int i = 0, l = strings.length; i < l; i++) {
            // The key cycles every five chars; for example, index 3 uses 0x70, index 4 uses 0xd,
            // and index 5 starts over at 0x57.
            strings[i] ^= ((i % 5 == 0) ? 0x57 : (i % 5 == 1) ? 0x4c : (i % 5 == 2) ? 0x42 : (i % 5 == 3) ? 0x70 : 0xd);
        }
        return new String(strings).intern();
    }
}
