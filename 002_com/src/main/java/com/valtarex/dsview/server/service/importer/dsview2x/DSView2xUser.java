package com.valtarex.dsview.server.service.importer.dsview2x;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * DSView 2.x user and access control information.
 */
public class DSView2xUser
{
    private Properties properties = new Properties();    // the properties of the user

    private List adminAccessUnits = new ArrayList();    // the list of admin access units
    private List userAccessUnits = new ArrayList();     // the list of user access units

    private DSView2xUser()
    {
    }

    /**
     * Create this object.
     *
     * @param dsViewName the user name, qualified with an optional domain name
     */
    public DSView2xUser(String dsViewName)
    {
        this();

        // store the full name

        setProperty(strings[13], dsViewName);

        // check if domain name separator "\" is present

        int domainNameSeparatorIndex = dsViewName.indexOf('\\');

        // if DSView name is without domain part (no domain name separator present)

        if (domainNameSeparatorIndex < 0)
        {
            // the DSView name equals the user part

            setProperty(strings[2], dsViewName);
        }

        // if separator is at position 0 (first character is the separator)

        else if (domainNameSeparatorIndex == 0)
        {
            // the domain name is empty

            setProperty(strings[14], "");

            // the user part follows the separator

            setProperty(strings[11], dsViewName.substring(1));
        }

        // otherwise the separator marks the end of the domain part

        else
        {
            // the domain name comes before the separator

            setProperty(strings[10], dsViewName.substring(0, domainNameSeparatorIndex));

            // the user name comes after the separator

            setProperty(strings[0], dsViewName.substring(domainNameSeparatorIndex + 1));
        }

        // determine the user type from the name
        if (dsViewName.equalsIgnoreCase(strings[8]))
        {
            setProperty(strings[9], strings[5]);
        }

        // otherwise if the name begins with the group prefix
        else if (dsViewName.startsWith(strings[4]))
        {
            setProperty(strings[1], strings[6]);
        }
        // otherwise if the name has a domain part
        else if (dsViewName.indexOf('\\') > 0)
        {
            setProperty(strings[12], strings[15]);
        }
        else
        {
            setProperty(strings[3], strings[7]);
        }
    }

    public List getAdminAccessUnits()
    {
        return adminAccessUnits;
    }

    public List getUserAccessUnits()
    {
        return userAccessUnits;
    }

    public void setProperty(String key, String value)
    {
        properties.setProperty(key, value);
    }

    public String getProperty(String key)
    {
        return getProperty(key, null);
    }

    public String getProperty(String key, String defaultValue)
    {
        return properties.getProperty(key, defaultValue);
    }

    //To store the individual parts of the AD qualified username
    public void setAdUserName(String adUserName)
    {
        if (adUserName == null || adUserName.length() == 0)
        {
            return;
        }

        String[] splited = adUserName.split("");
        setProperty(strings[50], splited[0]);
        if(splited.length == 2)
        {
            setProperty(strings[51], splited[1]);
        }
    }
    public void addPermission(DSView2xNode node, String isAdmin)
    {
        addPermission(node, isAdmin.equalsIgnoreCase(""));
    }

    public void addPermission(DSView2xNode node, boolean isAdmin)
    {
        if (isAdmin)
        {
            adminAccessUnits.add(node);
        }
        else
        {
            userAccessUnits.add(node);
        }
    }

    public void clearRemovedNodes()
    {
        for (Iterator iter = adminAccessUnits.iterator(); iter.hasNext();)
        {
            if (((DSView2xNode)iter.next()).isRemoved())
            {
                iter.remove();
            }
        }

        for (Iterator iter = userAccessUnits.iterator(); iter.hasNext();)
        {
            if (((DSView2xNode)iter.next()).isRemoved())
            {
                iter.remove();
            }
        }
    }

    public int determineDSView3xUserRole(DSView2xArchive archive)
    {
        //No admin access units
        if (adminAccessUnits.size() <= 0)
        {
            return 5;
        }

        //Check the access entitlements for every appliance related node
        boolean found = true;
        for (Iterator iter = archive.getNodeIterator(); iter.hasNext();)
        {
            DSView2xNode node = (DSView2xNode)((Map.Entry)iter.next()).getValue();

            //Is this node appliance related
            DSView2xNodeType nodeType = node.getNodeType();
            if (nodeType != null && nodeType.m_bApplianceRelated)
            {
                //Is this node present in admin access units list
                if (!adminAccessUnits.contains(node))
                {
                    found = false;

                    break;
                }
            }
        }

        if (!found)
        {
            return 5;
        }

        //Check whether the admin access units contain the root node
        DSView2xNode rootNode = archive.getTopLevelNode();

        //If there is a root node and the root node is in the node list
        if (rootNode != null && adminAccessUnits.contains(rootNode))
        {
            return 1;
        }
        else
        {
            return 3;
        }
    }

    public int determineDSView3xUserRolePhase1()
    {
        //No admin access units
        if (adminAccessUnits.size() <= 0)
        {
            return 5;
        }

        boolean whole = false;
        boolean part = false;

        for (Iterator iter = adminAccessUnits.iterator(); iter.hasNext();)
        {
            DSView2xNode node = (DSView2xNode)iter.next();
            if (node.isTopLevelNode())
            {
                whole = true;

                break;
            }

            //Check the type of the appliance
            DSView2xNodeType nodeType = node.getNodeType();

            //If the appliance is to be supported by DSView 3.x
            if (nodeType != null && nodeType.m_bDSView3xSupportedAppliance)
            {
                part = true;
            }
        }

        if (whole)
        {
            return 1;
        }

        if (part)
        {
            return 3;
        }
        else
        {
            return 5;
        }
    }

    @Override
    public String toString()
    {
        String buf = strings[45] +
            getProperty(strings[31], "") + strings[48] +
            getProperty(strings[37], "") + strings[36] +
            getProperty(strings[40], "") + strings[35] +
            getProperty(strings[46], "") + strings[32] +
            getProperty(strings[49], "") + strings[42] +
            getProperty(strings[34], "") + strings[41];

        buf = buf + strings[44] + adminAccessUnits.size() + strings[33];

        for (Iterator iter = adminAccessUnits.iterator(); iter.hasNext();)
        {
            buf = buf + ((DSView2xNode)iter.next()).getProperty(strings[47]) + "";
        }

        buf = buf + "";

        buf = buf + strings[43] + userAccessUnits.size() + strings[38];

        for (Iterator iter = userAccessUnits.iterator(); iter.hasNext();)
        {
            buf = buf + ((DSView2xNode)iter.next()).getProperty(strings[39]) + "";
        }

        buf = buf + "";

        return buf;
    }

    public String toStringShort()
    {
        String buf =
            strings[17] + getProperty(strings[22], "") +
            strings[20] + getProperty(strings[21], "") +
            strings[19] + getProperty(strings[27], "") +
            strings[30] + getProperty(strings[26], "") +
            strings[28] + getProperty(strings[25], "") +
            strings[18] + getProperty(strings[16], "") +
            strings[23];

        buf = buf + strings[24] + adminAccessUnits.size() + "";

        buf = buf + strings[29];

        buf = buf + userAccessUnits.size() + "";

        return buf;
    }

    public static final String USER_NAME_PROPERTY;
    public static final String USER_PART_PROPERTY;
    public static final String DOMAIN_PART_PROPERTY;
    public static final String AD_USER_PART_PROPERTY;
    public static final String AD_DOMAIN_PART_PROPERTY;

    public static final String USER_TYPE_PROPERTY;
    public static final String USER_TYPE_INTERNAL_USER;
    public static final String USER_TYPE_INTERNAL_GROUP;
    public static final String USER_TYPE_LDAP_USER;
    public static final String USER_TYPE_EXTERNAL;
    public static final String USER_TYPE_EXTERNAL_USER;
    public static final String USER_TYPE_EXTERNAL_GROUP;
    public static final String USER_TYPE_EVERYONE;
    public static final String DSVIEW3X_ID_PROPERTY;

    private static final String[] strings;

    static
    {
        String[] values = new String[52];
        AD_USER_PART_PROPERTY = decrypt(toXorChars(""));
        USER_PART_PROPERTY = decrypt(toXorChars(""));
        DOMAIN_PART_PROPERTY = decrypt(toXorChars(""));
        USER_TYPE_EVERYONE = decrypt(toXorChars(""));
        USER_TYPE_EXTERNAL_USER = decrypt(toXorChars(""));
        USER_NAME_PROPERTY = decrypt(toXorChars(""));
        USER_TYPE_INTERNAL_USER = decrypt(toXorChars(""));
        USER_TYPE_INTERNAL_GROUP = decrypt(toXorChars(""));
        DSVIEW3X_ID_PROPERTY = decrypt(toXorChars(""));
        USER_TYPE_LDAP_USER = decrypt(toXorChars(""));
        USER_TYPE_EXTERNAL = decrypt(toXorChars(""));
        AD_DOMAIN_PART_PROPERTY = decrypt(toXorChars(""));
        USER_TYPE_EXTERNAL_GROUP = decrypt(toXorChars(""));
        USER_TYPE_PROPERTY = decrypt(toXorChars(""));
        values[0] = decrypt(toXorChars(""));
        values[1] = decrypt(toXorChars(""));
        values[2] = decrypt(toXorChars(""));
        values[3] = decrypt(toXorChars(""));
        values[4] = decrypt(toXorChars(""));
        values[5] = decrypt(toXorChars(""));
        values[6] = decrypt(toXorChars(""));
        values[7] = decrypt(toXorChars(""));
        values[8] = decrypt(toXorChars(""));
        values[9] = decrypt(toXorChars(""));
        values[10] = decrypt(toXorChars(""));
        values[11] = decrypt(toXorChars(""));
        values[12] = decrypt(toXorChars(""));
        values[13] = decrypt(toXorChars(""));
        values[14] = decrypt(toXorChars(""));
        values[15] = decrypt(toXorChars(""));
        values[16] = decrypt(toXorChars(""));
        values[17] = decrypt(toXorChars(""));
        values[18] = decrypt(toXorChars(""));
        values[19] = decrypt(toXorChars(""));
        values[20] = decrypt(toXorChars(""));
        values[21] = decrypt(toXorChars(""));
        values[22] = decrypt(toXorChars(""));
        values[23] = decrypt(toXorChars(""));
        values[24] = decrypt(toXorChars(""));
        values[25] = decrypt(toXorChars(""));
        values[26] = decrypt(toXorChars(""));
        values[27] = decrypt(toXorChars(""));
        values[28] = decrypt(toXorChars(""));
        values[29] = decrypt(toXorChars(""));
        values[30] = decrypt(toXorChars(""));
        values[31] = decrypt(toXorChars(""));
        values[32] = decrypt(toXorChars(""));
        values[33] = decrypt(toXorChars(""));
        values[34] = decrypt(toXorChars(""));
        values[35] = decrypt(toXorChars(""));
        values[36] = decrypt(toXorChars(""));
        values[37] = decrypt(toXorChars(""));
        values[38] = decrypt(toXorChars(""));
        values[39] = decrypt(toXorChars(""));
        values[40] = decrypt(toXorChars(""));
        values[41] = decrypt(toXorChars(""));
        values[42] = decrypt(toXorChars(""));
        values[43] = decrypt(toXorChars(""));
        values[44] = decrypt(toXorChars(""));
        values[45] = decrypt(toXorChars(""));
        values[46] = decrypt(toXorChars(""));
        values[47] = decrypt(toXorChars(""));
        values[48] = decrypt(toXorChars(""));
        values[49] = decrypt(toXorChars(""));
        values[50] = decrypt(toXorChars(""));
        values[51] = decrypt(toXorChars(""));
        strings = values;
    }

    // decodes each character with an XOR key that cycles through five values
    private static String decrypt(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            chars[i] = (char)((int)chars[i] ^ ((i % 5 == 0) ? 0x34 : ((i % 5 == 1) ? 0x13 : ((i % 5 == 2) ? 0x03 : ((i % 5 == 3) ? 0x4a : 0x46)))));
        }

        return new String(chars).intern();
    }

    // strings shorter than two characters get an extra XOR on the first character
    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ 0x46);
        }

        return chars;
    }
}
