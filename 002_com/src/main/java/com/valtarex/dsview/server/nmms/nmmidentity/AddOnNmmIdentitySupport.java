/*
 * Serves an NMM's identity properties from the Identity document that the NMM's add-on feature
 * interface supplies. The static createFeature looks up that interface and asks it for the
 * identity and elements data. It builds an instance only when an identity comes back; otherwise it
 * logs and returns null. Each getter then reads one property through readProperty, which fails
 * when no identity is held. Name, description and vendor values are turned into resource ids with
 * the unique id and resolved through DSViewI18n, while priority and license id are parsed as
 * integers.
 */
package com.valtarex.dsview.server.nmms.nmmidentity;

import com.valtarex.dsview.server.service.nmm.AddOnFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.service.nmm.NmmIdentityFeatureInterface;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.Identity;
import com.valtarex.dsview.server.util.nmm.metadata.Elements;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Add-on implementation of {@link NmmIdentityFeatureInterface}.
 */
public class AddOnNmmIdentitySupport implements NmmIdentityFeatureInterface {
    private Nmm nmm;
    /**
     * Source of every property the getters return; only the three-argument constructor sets it, so
     * it is null only for an instance built by the no-argument constructor.
     */
    private Identity identity;
    private Elements elements;

    /**
     * Default priority level. If an NMM does not specify a valid priority level in its identity then 100 is used.
     */
    public static final int DEFAULT_PRIORITY_LEVEL = 100;

    // The constructors are private so only the static create method may construct an instance.

    private AddOnNmmIdentitySupport() {}

    /**
     * Called only from createFeature, which always passes a non-null identity; elements may still
     * be null here.
     */
    private AddOnNmmIdentitySupport(Nmm nmm, Identity identity, Elements elements) {
        this.nmm = nmm;
        this.identity = identity;
        this.elements = elements;
    }

    @Override
    public void init(Nmm nmm, Element element) throws ExceptionRequestFailed {
        // Only logs; all fields are already set by the constructor that createFeature calls.
        Trace.logInfo(STRINGS[4], STRINGS[5]);
    }

    /**
     * Create an {@link NmmIdentityFeatureInterface} for an {@link Nmm}.
     * 
     * @param nmm the {@link Nmm nmm} handle.
     * @return an NmmIdentityFeatureInterface instance or null.
     */
    public static NmmIdentityFeatureInterface createFeature(Nmm nmm) {
        // ask the AddOnFeatureInterface to supply us with the Identity document
        AddOnFeatureInterface addOn =
            (AddOnFeatureInterface) nmm
                    .getFeatureInterface(STRINGS[22]);
        // Stays null unless an identity is obtained below, so every failure path ends in a null
        // result.
        NmmIdentityFeatureInterface nmmIdentity = null;

        // An NMM without the add-on feature interface gets no identity feature at all.
        if (addOn == null) {
            Trace.logInfo(STRINGS[21], STRINGS[17]);
            return null;
        }

        Identity identity = null;
        Elements elements = null;

        // The identity is fetched first; if the elements call then throws, the identity already
        // read is dropped and null is returned.
        try {
            identity = addOn.getIdentityData();
            elements = addOn.getElementsData();
        } catch (NmmOperationException e) {
            Trace.logError(STRINGS[23], STRINGS[20], e);
            return null;
        }

        // Only the identity decides success; a null elements result still builds an instance.
        if (identity != null) {
            nmmIdentity = new AddOnNmmIdentitySupport(nmm, identity, elements);
        } else {
            Trace.logInfo(STRINGS[19], STRINGS[18]);
        }

        return nmmIdentity;
    }

    /**
     * Get a property string value
     * 
     * @param key The key for the string value
     * @return The string value.
     */
    private String readProperty(String key) throws NmmOperationException {
        // Guards every getter that reads a property: with no identity, each throws
        // NmmOperationException instead of failing on a null reference.
        if (identity == null) {
            throw new NmmOperationException(STRINGS[6]);
        }

        return identity.getProperty(key);
    }

    @Override
    public String getVersion() throws NmmOperationException {
        return readProperty(STRINGS[8]);
    }

    @Override
    public String getId() throws NmmOperationException {
        return readProperty(STRINGS[11]);
    }

    @Override
    public String getDomainName() throws NmmOperationException {
        return readProperty(STRINGS[10]);
    }

    @Override
    public String getUniqueId() throws NmmOperationException {
        return readProperty(STRINGS[9]);
    }

    /**
     * @return the name of the NMM
     * @throws NmmOperationException
     */
    @Override
    public String getName() throws NmmOperationException {
        // The unique id is read before the property, and a failure in either throws; the combined
        // id from NmmHelper is then looked up in DSViewI18n's resource bundle.
        String stringId = NmmHelper.getUniqueDataId(getUniqueId(), readProperty(STRINGS[14]));
        return DSViewI18n.getStringOrKey(DSViewI18n.getResourceBundle(), stringId);
    }

    /**
     * @return the description of the NMM
     * @throws NmmOperationException
     */
    @Override
    public String getDescription() throws NmmOperationException {
        // Same lookup as getName, with a different property as the second part of the resource id.
        String stringId = NmmHelper.getUniqueDataId(getUniqueId(), readProperty(STRINGS[0]));
        return DSViewI18n.getStringOrKey(DSViewI18n.getResourceBundle(), stringId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.valtarex.dsview.server.service.nmm.NmmIdentityFeatureInterface#getPriorityLevel()
     */
    @Override
    public int getPriorityLevel() throws NmmOperationException {
        int priority = DEFAULT_PRIORITY_LEVEL;

        try {
            // A missing or non-numeric value makes Integer.parseInt throw NumberFormatException
            // (it treats null the same way), which falls back to 100; for example "7" gives 7 and
            // "high" gives 100. An NmmOperationException from readProperty is not caught and
            // propagates.
            priority = Integer.parseInt(readProperty(STRINGS[3]));
        } catch (NumberFormatException e) {
            priority = DEFAULT_PRIORITY_LEVEL;
        }
        return priority;
    }

    /**
     * @return the vendor name
     * @throws NmmOperationException
     */
    @Override
    public String getVendorName() throws NmmOperationException {
        // Same lookup as getName, with the vendor property as the second part of the resource id.
        String stringId = NmmHelper.getUniqueDataId(getUniqueId(), readProperty(STRINGS[7]));
        return DSViewI18n.getStringOrKey(DSViewI18n.getResourceBundle(), stringId);
    }

    /**
     * @return the license id associated with this add-on.
     */
    @Override
    public int getLicenseId() throws NmmOperationException {
        try {
            int licenseId;

            String brandId = readProperty(STRINGS[15]);
            if (brandId == null || brandId.length() == 0) {
                brandId = "";
            }

            // The license id comes from this property alone; a null, empty or non-numeric value
            // makes parseInt throw, which is rethrown as an NmmOperationException with no message,
            // while "12" gives 12.
            String brandIdStr = readProperty(STRINGS[16]);
            licenseId = Integer.parseInt(brandIdStr);
            return licenseId;
        } catch (NumberFormatException e) {
            throw new NmmOperationException();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.valtarex.dsview.server.service.nmm.NmmIdentityFeatureInterface#getImplementationName()
     */
    @Override
    public String getImplementationName() throws NmmOperationException {
        return readProperty(STRINGS[1]);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.valtarex.dsview.server.service.nmm.NmmIdentityFeatureInterface#getLocales()
     */
    @Override
    public List getLocales() throws NmmOperationException {
        // The raw property value is handed to DSViewI18n.getLocales, which produces the returned
        // list.
        return DSViewI18n.getLocales(readProperty(STRINGS[24]));
    }

    @Override
    public boolean isAllowedAccessToCredentialCache() {
        String allowed = null;
        try {
            // This method declares no checked exception, so a read failure is only logged and
            // allowed stays null.
            allowed = readProperty(STRINGS[12]);
        } catch (NmmOperationException exception) {
            Trace.logError(STRINGS[13], exception.getMessage());
        }
        // Boolean.parseBoolean gives true only for "true" in any letter case, so null, a failed
        // read or any other text all deny access.
        return Boolean.parseBoolean(allowed);
    }

    @Override
    public String getLocalesDisplayName() throws NmmOperationException {
        return DSViewI18n.getLocalesDisplayName(readProperty(STRINGS[2]));
    }

    /**
     * Filled once during class initialisation by passing each entry through toXorChars and then
     * decodeChars; the rest of the class uses the entries only by index, as property keys and log
     * arguments.
     */
    private static final String[] STRINGS = {decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars(""))};

    /**
     * Only an input shorter than two characters has its first character XORed with a single mask;
     * longer inputs come back unchanged for decodeChars to handle.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    /**
     * Reverses the XOR encoding of the string constants using a five character key.
     */
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters: index 7 gives 7 % 5 = 2 and key 65, while
            // index 9 gives 4 and takes the default 57.
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance, so entries with equal text share one String
        // object.
        return new String(chars).intern();
    }
}
