/*
 * Describes one node type built from an array of text fields. The constructor copies three strings
 * into public members, parses five booleans and parses an integer appliance type. The
 * classification methods compare the type text, ignoring case, against entries of the strings
 * table. addAsGeneric combines the appliance type number with the add-as-generic flag. All members
 * are public and mutable, so callers can read or change them directly after construction.
 */
package com.valtarex.dsview.server.service.importer.dsview2x;

public class DSView2xNodeType {

    public final static String GENERIC_TELNET_APPLIANCE = decrypt(toXorChars(""));

    public final static String GENERIC_WEB_APPLIANCE = decrypt(toXorChars(""));

    public final static String GENERIC_COMMAND_APPLIANCE = decrypt(toXorChars(""));

    public String m_szTypeId;

    public String m_szTypeText;

    public String m_szDefaultNameRegExpr;

    public boolean m_bAppliance;

    public boolean m_bApplianceRelated;

    public boolean m_bDSView3xSupportedAppliance;

    public boolean m_bAddAsGeneric;

    public boolean m_bSetMigrationProperties;

    public int m_nApplianceType;

    private final static String[] strings = {decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),
                                             decrypt(toXorChars("")),};

    /**
     * Fields 0 to 7 must exist, or an ArrayIndexOutOfBoundsException escapes. The ninth field may
     * be absent because its parse is guarded. fields[1] must be non-null for the is* methods,
     * which call equalsIgnoreCase on it.
     */
    public DSView2xNodeType(String[] fields) {

        m_szTypeId = fields[0];
        m_szTypeText = fields[1];
        // new Boolean(String) yields true only for the text true in any case; null or any other
        // text gives false, so yes becomes false.
        m_bAppliance = new Boolean(fields[2]).booleanValue();
        m_bApplianceRelated = new Boolean(fields[3]).booleanValue();
        m_szDefaultNameRegExpr = fields[4];
        m_bDSView3xSupportedAppliance = new Boolean(fields[5]).booleanValue();
        m_bAddAsGeneric = new Boolean(fields[6]).booleanValue();
        m_bSetMigrationProperties = new Boolean(fields[7]).booleanValue();

        // A missing, empty or non-numeric ninth field becomes appliance type 0 instead of failing
        // the constructor; for example, 12a gives 0.
        try {
            m_nApplianceType = Integer.parseInt(fields[8]);
        }
        catch (Exception e) {
            m_nApplianceType = 0;
        }
    }

    /**
     * Either of two strings-table entries, compared ignoring case, marks a group node; any other
     * text returns false.
     */
    public boolean isGroupNode() {

        boolean bRet = false;

        if (m_szTypeText.equalsIgnoreCase(strings[2])) {
            bRet = true;
        }
        else if (m_szTypeText.equalsIgnoreCase(strings[3])) {
            bRet = true;
        }

        return bRet;
    }

    /**
     * Like the two checks below, this matches the type text against a single strings-table entry,
     * ignoring case.
     */
    public boolean isGenericWebAppliance() {

        return m_szTypeText.equalsIgnoreCase(strings[4]);
    }

    public boolean isGenericTelnetAppliance() {

        return m_szTypeText.equalsIgnoreCase(strings[1]);
    }

    public boolean isGenericCommandAppliance() {

        return m_szTypeText.equalsIgnoreCase(strings[0]);
    }

    /**
     * Either condition is enough: type 26 with the flag false returns true, and type 5 with the
     * flag true also returns true.
     */
    public boolean addAsGeneric() {

        // appliance type 26 is always added as a generic appliance
        return m_nApplianceType == 26 || m_bAddAsGeneric;
    }

    /**
     * A one-character input has its char XORed with 106 before decrypt; longer inputs are returned
     * unchanged.
     */
    private static char[] toXorChars(String ret) {
        char[] l = ret.toCharArray();
        if (l.length < 2) {
            l[0] ^= 106;
        }
        return l;
    }

    // Decodes an obfuscated string literal with a repeating five-key XOR.
    private static String decrypt(char[] data) {
        char[] buffer = data;
        int i_bytes = buffer.length;
        for (int ii = 0; (i_bytes = i_bytes) > ii; ++ii) {
            char[] inputs = buffer;
            int i = ii;
            char c = buffer[ii];
            int xor2;
            // The keys by index modulo 5 are 44, 114, 104, 45 and 106; for example, index 5 wraps
            // around to 44.
            switch (ii % 5) {
                case 0: {
                    xor2 = 44;
                    break;
                }
                case 1: {
                    xor2 = 114;
                    break;
                }
                case 2: {
                    xor2 = 104;
                    break;
                }
                case 3: {
                    xor2 = 45;
                    break;
                }
                default: {
                    xor2 = 106;
                }
            }
            // Decoding happens in place on the array that was passed in, and it is then copied
            // into an interned string.
            inputs[i] = (char) (c ^ xor2);
        }
        return new String(buffer).intern();
    }
}
