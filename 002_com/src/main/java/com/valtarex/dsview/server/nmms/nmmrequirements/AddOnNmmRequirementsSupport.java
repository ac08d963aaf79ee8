/*
 * Exposes an NMM's requirements, read from the Requirements document that its add-on feature
 * interface supplies. createFeature looks up that interface, asks it for the requirements data,
 * and builds an instance only when data comes back. A missing interface, a thrown
 * NmmOperationException or a null result is logged and yields null. getMinimumVersion then reads
 * one requirement from the held document.
 */
package com.valtarex.dsview.server.nmms.nmmrequirements;

import com.valtarex.dsview.server.service.nmm.AddOnFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.NmmRequirementsFeatureInterface;
import com.valtarex.dsview.server.util.nmm.Requirements;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.w3c.dom.Element;

/**
 * Add-on implementation of {@link NmmRequirementsFeatureInterface}
 */
public class AddOnNmmRequirementsSupport implements NmmRequirementsFeatureInterface {
    private Nmm nmm;
    /**
     * Non-null whenever the instance came from createFeature, and getMinimumVersion depends on
     * that because it reads the field without a check.
     */
    private Requirements requirements;

    // The constructors are private so only the static create method may construct an instance.

    private AddOnNmmRequirementsSupport() {}

    private AddOnNmmRequirementsSupport(Nmm nmm, Requirements requirements) {
        this.nmm = nmm;
        this.requirements = requirements;
    }

    @Override
    public void init(Nmm nmm, Element element) throws ExceptionRequestFailed {
        // Only logs; the state is fixed by the constructor that createFeature calls.
        Trace.logInfo(STRINGS[9], STRINGS[8]);
    }

    /**
     * Create an {@link NmmRequirementsFeatureInterface} for an {@link Nmm}
     * 
     * @param aNmm the {@link Nmm nmm} handle.
     * @return an NmmRequirementsFeatureInterface instance or null.
     */
    public static NmmRequirementsFeatureInterface createFeature(Nmm aNmm) {
        // ask the AddOnFeatureInterface to supply us with the Requirements document
        AddOnFeatureInterface addOn =
            (AddOnFeatureInterface) aNmm
                    .getFeatureInterface(STRINGS[1]);
        Requirements requirements = null;

        // Without the add-on interface there is no source for the requirements document, so no
        // feature is created.
        if (addOn == null) {
            Trace.logInfo(STRINGS[5], STRINGS[4]);
            return null;
        }

        try {
            requirements = addOn.getRequirementsData();
        } catch (NmmOperationException e) {
            // A failure to fetch the document is logged together with the exception and yields no
            // feature.
            Trace.logError(STRINGS[2], STRINGS[3], e);
            return null;
        }

        // Only non-null requirements build an instance; the else branch logs and falls through to
        // the final null.
        if (requirements != null) {
            return new AddOnNmmRequirementsSupport(aNmm, requirements);
        } else {
            Trace.logInfo(STRINGS[6], STRINGS[7]);
        }
        return null;
    }

    @Override
    public String getMinimumVersion() throws NmmOperationException {
        // Returns whatever the document holds for this key, passed through unchanged.
        return requirements.getRequirement(STRINGS[0]);
    }

    private static final String[] STRINGS = {decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars(""))};

    /**
     * Only an input shorter than two characters has its first character XORed with a single mask;
     * longer inputs come back unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    /**
     * Reverses the XOR encoding of the string constants using a five character key.
     */
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters: index 3 gives key 15, and index 5 wraps to 0
            // and key 33.
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance, so entries with equal text share one String
        // object.
        return new String(chars).intern();
    }
}
