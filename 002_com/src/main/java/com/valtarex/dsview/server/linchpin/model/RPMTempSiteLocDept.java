/*
 * JPA entity, discriminator SiteLocDept, that turns its inherited numeric type m_nType into a
 * display label taken from a static five-entry table. It also carries an update flag and a source
 * string that exist only in memory. The label table is built once at class load by the two XOR
 * helpers at the end.
 */
package com.valtarex.dsview.server.linchpin.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("SiteLocDept")
public class RPMTempSiteLocDept extends AbstractRPMTempSiteLocDept {
    /**
     * Five labels filled at class load; entries 0 to 3 serve getShowType and entry 4 is the
     * default for source.
     */
    private static final String[] typeLabels = {
            xorToString(stringToChars("")),
            xorToString(stringToChars("")),
            xorToString(stringToChars("")),
            xorToString(stringToChars("")),
            xorToString(stringToChars("")) };
    /**
     * Values of m_nType that getShowType recognizes.
     */
    public static final int TYPE_SITE = 1;
    public static final int TYPE_DEPARTMENT = 2;
    public static final int TYPE_LOCATION = 3;
    @Transient
    private String showType;
    @Transient
    private boolean isUpdated = false;
    @Transient
    private String source = typeLabels[4];

    /**
     * Computed from m_nType on each call: 1 gives entry 1, 2 gives entry 0, 3 gives entry 2, and
     * any other value gives entry 3.
     */
    public String getShowType() {
        switch (m_nType) {
            case TYPE_SITE:
                return typeLabels[1];
            case TYPE_DEPARTMENT:
                return typeLabels[0];
            case TYPE_LOCATION:
                return typeLabels[2];

            default:
                return typeLabels[3];
        }
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public boolean isIsUpdated() {
        return isUpdated;
    }

    public void setIsUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    // Decoding helpers for the encoded string constants.
    private static char[] stringToChars(String origin) {
        // A one-character input has its only character XORed with 'a' (0x61); longer inputs pass
        // through unchanged.
        char[] array = origin.toCharArray();
        final int AAAAA = 'a';
        int length = array.length;
        if (length < 2) {
            array[0] = (char) (array[0] ^ AAAAA);
        }
        return array;
    }

    private static String xorToString(char[] arrays) {
        final int SIZE = arrays.length;
        final int KEY_SIZE = 5;
        // Each character is XORed with a key picked by its index mod 5, so the key pattern repeats
        // every five characters; index 7, for example, gives 7 % 5 = 2 and key 0x03.
        for (int i = 0; i < SIZE; i++) {
            int key = 0;
            switch (i % KEY_SIZE) {
                case 0: {
                    key = 0x50;
                    break;
                }
                case 1: {
                    key = 0x27;
                    break;
                }
                case 2: {
                    key = 0x03;
                    break;
                }
                case 3: {
                    key = 0x31;
                    break;
                }
                default: {
                    key = 0x61;
                }
            }
            arrays[i] = (char) (arrays[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(arrays).intern();
    }
}
