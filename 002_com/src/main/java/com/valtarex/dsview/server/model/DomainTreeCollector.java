/*
 * Groups the domains handed to filter into lists keyed by each domain's getDomainId() value, then
 * flattens that map into one depth-first list with sortDomains. filter stores a clone of every
 * domain it sees and returns 0 only for the domain whose oid equals rootOid, 2 otherwise.
 * sortDomains reads only the map that filter builds, so it gives results only after filtering has
 * run. getDomainMap hands out that same map object, not a copy.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class DomainTreeCollector 
    implements AbstractDomain.Filter 
{
    HashMap domainsByParent = new HashMap();
    long rootOid = -1;
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars(""))};

    private DomainTreeCollector(long rootOid) { 
        this.rootOid = rootOid;
    }

    public int filter(Domain domain) throws SQLException { 

        ArrayList list;

        // Here and in sortDomains the long key is autoboxed to Long, so stored and looked-up keys
        // match; a key boxed to another type, such as Integer, would not be found.
        if (domainsByParent.containsKey(domain.getDomainId())) { 
            list = (ArrayList) domainsByParent.get(domain.getDomainId());
        } else { 
            list = new ArrayList();
        }

        try { 
            // If cloning fails, the error is logged and this domain is left out, but its list is
            // still put back into the map below.
            list.add(domain.clone());
        } catch ( CloneNotSupportedException e) { 
            Trace.logError(STRINGS[1], STRINGS[0] + e);
        }

		domainsByParent.put(domain.getDomainId(), list);

        if (domain.getOid() == rootOid) { 
            return 0;
        }
        return 2;
    }

    public HashMap getDomainMap() { 
        return domainsByParent;
    }

    public void sortDomains(long rootOid, List list) { 
        List children = (ArrayList) domainsByParent.get(rootOid);
        if ( children != null) { 
            Iterator iter = children.iterator();
            while (iter.hasNext()) { 
                Domain d = (Domain) iter.next();
                list.add(d);
                // Recursion is pre-order. Example: with the map {1: [A(oid 5)], 5: [B(oid 7)]},
                // sortDomains(1, out) adds A, then recurses on 5 and adds B, giving [A, B].
                sortDomains(d.getOid(), list);
            }
        }
    }

    // unmasks a single-character constant before decoding
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    // decodes a masked string constant
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
