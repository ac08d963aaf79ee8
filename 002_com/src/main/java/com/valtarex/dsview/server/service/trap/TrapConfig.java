/*
 * Describes one configurable SNMP trap. It holds an enterprise id, a trap number, a config id and
 * a pending change code, plus a display resource and unique key for plugin-defined traps. getName
 * picks a display name, either the plugin resource or a resource bundle entry whose key is built
 * from the ids. getId builds an identifier the same way, and compareTo sorts by display name with
 * the locale collator from DSViewI18n. toString joins the name with text for the pending change.
 */
package com.valtarex.dsview.server.service.trap;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.io.Serializable;
import java.text.Collator;
import java.util.ResourceBundle;

public class TrapConfig implements Serializable, Comparable
{
    /**
     * Values for m_nChange. setChange accepts any int, and toString appends nothing after the name
     * for values outside these three.
     */
    public static final int NO_CHANGE = 0;
    public static final int ENABLE = 1;
    public static final int DISABLE = 2;

    private int m_nChange = NO_CHANGE;
    private String m_szEnterpriseID = null;
    private int m_nTrapId;
    private int m_nConfigId;

    /**
     * A fixed value so serialized instances keep matching the class while its members stay
     * compatible.
     */
    static final long serialVersionUID = 5281360517470431114l;

    /**
     * Static and created at the first compareTo between two TrapConfig objects, then shared by all
     * instances.
     */
    protected static Collator collator = null;

    private String m_szPluginResource = null;
    private boolean m_bPluginDefined = false;
    private String m_szUniqueKey = null;

    /**
     * Interned constants read by index: the prefixes and suffixes of resource keys and id text,
     * and the labels toString appends.
     */
    private static final String[] strings = {
    unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars(""))};

    public int getChange()
    {
        return m_nChange;
    }

    public void setChange(int nChange)
    {
        m_nChange = nChange;
    }

    /**
     * @return the m_szEnterpriseID
     */
    public String getEnterpriseId()
    {
        return m_szEnterpriseID;
    }

    /**
     * @param szEnterpriseID
     *            the m_szEnterpriseID to set
     */
    public void setEnterpriseId(String szEnterpriseID)
    {
        m_szEnterpriseID = szEnterpriseID;
    }

    /**
     * @return the m_nTrapId
     */
    public int getTrapId()
    {
        return m_nTrapId;
    }

    /**
     * @param nTrapId
     *            the m_nTrapId to set
     */
    public void setTrapId(int nTrapId)
    {
        m_nTrapId = nTrapId;
    }

    /**
     * @return the m_nConfigId
     */
    public int getConfigId()
    {
        return m_nConfigId;
    }

    /**
     * @param nConfigId
     *            the m_nConfigId to set
     */
    public void setConfigId(int nConfigId)
    {
        m_nConfigId = nConfigId;
    }

    public String getName()
    {
        // A non-empty plugin resource is returned as the name itself, with no bundle lookup.
        if (m_szPluginResource != null && m_szPluginResource.length() > 0) {
            return m_szPluginResource;
        }
        ResourceBundle rb = DSViewI18n.getResourceBundle();
        // Without an enterprise id the key is strings[6], the trap number and strings[5], for
        // example trap 3 gives strings[6] + "3" + strings[5]. When Handler.branchSelector is
        // non-zero, control falls through to the enterprise key below, where a null id becomes the
        // text "null".
        if (m_szEnterpriseID == null || m_szEnterpriseID.length() == 0) {
            String szProp = strings[6] + getTrapId() + strings[5];
            if (Handler.branchSelector == 0) {
                return rb.getString(szProp);
            }
        }
        String szProp = strings[4] + getEnterpriseId() + "" + getTrapId() + strings[7];
        // ResourceBundle.getString throws MissingResourceException when the bundle has no such
        // key, so every name that reaches here needs an entry.
        return rb.getString(szProp);
    }

    public String getId()
    {
        String szReturn = null;
        // The unique key is used only when the trap is marked plugin-defined and the key is set.
        // Otherwise the id is derived from the numbers.
        if (m_bPluginDefined && m_szUniqueKey != null) {
            szReturn = m_szUniqueKey;
        }
        else {
            if (m_szEnterpriseID == null || m_szEnterpriseID.length() == 0) {
                // For example, trap 4 without an enterprise id gives "4" + strings[0]. With one,
                // the id is the enterprise-specific marker followed by the trap number. The
                // enterprise id itself is not included, so equal trap numbers under different
                // enterprises give the same id.
                szReturn = getTrapId() + strings[0];
            }
            else {
                szReturn = SnmpTrapService.ENTERPRISE_SPECIFIC_TRAP_ID + "" + getTrapId();
            }
        }
        return szReturn;
    }

    public int compareTo(Object o)
    {
        if (o instanceof TrapConfig) {
            if (collator == null) {
                collator = DSViewI18n.getCollator();
            }
            // Orders by the text getName resolves, so the order follows the current locale and the
            // bundle contents.
            return collator.compare(getName(), ((TrapConfig)o).getName());
        }
        else {
            // Objects of other types are ordered by class name instead.
            return collator.compare(getClass().getName(), o.getClass().getName());
        }
    }

    public String toString()
    {
        int branchSelector = Handler.branchSelector;
        StringBuffer sb = new StringBuffer();
        sb.append(getName());
        sb.append("");
        // NO_CHANGE appends strings[2], ENABLE strings[1], DISABLE strings[3]. When
        // Handler.branchSelector is non-zero, ENABLE and NO_CHANGE also add strings[3], and
        // NO_CHANGE adds strings[1] before it.
        switch (getChange()) {
            case ENABLE:
                sb.append(strings[1]);
                if (branchSelector != 0) {
                    sb.append(strings[3]);
                }
                break;
            case DISABLE:
                sb.append(strings[3]);
                break;
            case NO_CHANGE:
                sb.append(strings[2]);
                if (branchSelector != 0) {
                    sb.append(strings[1]);
                    sb.append(strings[3]);
                }
                break;
        }
        return sb.toString();
    }

    /**
     * @param pluginResource
     *            the plugin resource string
     */
    public void setPluginResource(String pluginResource)
    {
        m_szPluginResource = pluginResource;
    }

    /**
     * @param pluginDefined
     *            true if defined by plugin
     */
    public void setPluginDefined(boolean pluginDefined)
    {
        // The flag affects only getId. getName looks only at the plugin resource.
        m_bPluginDefined = pluginDefined;
    }

    /**
     * @param szUniqueKey
     *            the unique key
     */
    public void setUniqueKey(String szUniqueKey)
    {
        m_szUniqueKey = szUniqueKey;
    }

    /**
     * @return the unique key
     */
    public String getUniqueKey()
    {
        return m_szUniqueKey;
    }
    
    private static char[] toMaskedChars(String in) {
        char[] out = in.toCharArray();
        if (out.length < 2) {
            out[0] ^= 0x08; 
        }
        return out;
    }
    

    private static String unmaskString(char[] in) {
        int offset, decoder;
        for (offset = 0; offset < ((in)).length; offset++) {
            switch (offset % 5) {
            case 0:
                decoder = 0x69;
                break;
            case 1:
                decoder = 0x04;
                break;
            case 2:
                decoder = 0x35;
                break;
            case 3:
                decoder = 0x60;
                break;
            default:
                decoder = 0x08;
                break;
            }

            in[offset] = (char)(in[offset] ^ decoder);
        }
        
        return new String(in).intern();
    }
}
