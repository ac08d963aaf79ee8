/*
 * JPA entity stored under the discriminator value SiteLocDept. Its inherited type code m_nType
 * selects a display label from a static string table, which is built once at class load by passing
 * each embedded literal through toChars and then decode. The entity also carries non-persisted
 * state: a display type, an updated flag that starts false, and a source string that starts as one
 * of the table entries.
 */
package com.valtarex.dsview.server.linchpin.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue(value = "SiteLocDept")
public class DSVTempSiteLocDept extends AbstractDSVTempSiteLocDept {

    /**
     * Values of m_nType that getShowType recognises. Any other code falls through to the default
     * label.
     */
    public static final int TYPE_SITE = 1;
    public static final int TYPE_DEPARTMENT = 2;
    public static final int TYPE_LOCATION = 3;

    @Transient
    private String showType;
    @Transient
    private boolean isUpdated = false;
    /**
     * The static table is already built before any instance exists, so reading it here is valid.
     */
    @Transient
    private String source = strings[4];
    private static final String[] strings = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };

    /**
     * The label is derived from m_nType on every call and does not read the field that setShowType
     * stores. For example, a code of 3 returns table entry 1, and a code of 0 returns entry 3.
     */
    public String getShowType() {
        switch(m_nType) {
            case TYPE_SITE:
                return DSVTempSiteLocDept.strings[2];
            case TYPE_DEPARTMENT:
                return DSVTempSiteLocDept.strings[0];
            case TYPE_LOCATION:
                return DSVTempSiteLocDept.strings[1];
            default:
                return DSVTempSiteLocDept.strings[3];
        }
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public boolean isIsUpdated() {
        return this.isUpdated;
    }

    public void setIsUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    // XOR-decodes an embedded string with a repeating five-value key
   	private static String decode(char[] str) {
        for (int i = 0, len = str.length; i < len; ++i) {
            switch(i % 5) {
                case 0:
                    str[i] ^= 0x0a;
                    break;

                case 1:
                    str[i] ^= 0x1d;
                    break;

                case 2:
                    str[i] ^= 0x2d;
                    break;

                case 3:
                    str[i] ^= 0x72;
                    break;

                default:
                    str[i] ^= 0x0f;
            }
        }
        return new String(str).intern();
    }

    /**
     * For a one-character literal, the sole character is XORed here with the default-case key
     * value, and decode later applies its index-0 value to it as well.
     */
    private static char[] toChars(String str) {
        char[] cha = str.toCharArray();
        if(cha.length < 2) {
            cha[0] ^= 0x0f;
        }
        return cha;
    }
}
