/*
 * Stand-in for the maker's X.509 library (not served by any registry): one attribute of a distinguished
 * name, handed on to javax.naming.ldap.
 */
package com.valtarex.pki.x509;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

public class RDN
{
    private final String key;

    private final String value;

    private final boolean sibling;

    private RDN(String key, String value, boolean sibling)
    {
        this.key = key;
        this.value = value;
        this.sibling = sibling;
    }

    /** The attributes of the name in the order written; an unreadable name gives an empty list. */
    public static List<RDN> parseDN(String dn)
    {
        List<RDN> result = new ArrayList<RDN>();
        try
        {
            List<Rdn> rdns = new LdapName(dn == null ? "" : dn).getRdns();
            for (int i = rdns.size() - 1; i >= 0; i--)
            {
                Rdn rdn = rdns.get(i);
                for (Attribute attribute : Collections.list(rdn.toAttributes().getAll()))
                {
                    result.add(new RDN(attribute.getID(), String.valueOf(attribute.get()), rdn.size() > 1));
                }
            }
        }
        catch (NamingException e)
        {
            result.clear();
        }
        return result;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    /** Whether the attribute shares its RDN with others ("CN=a+UID=b"). */
    public boolean hasSibling()
    {
        return sibling;
    }
}
