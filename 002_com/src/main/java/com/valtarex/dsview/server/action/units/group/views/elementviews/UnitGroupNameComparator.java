/*
 * Sorts node-name strings by the display names of the unit groups they point to, using the locale
 * collator from DSViewI18n. Each name is resolved to a group through UnitGroup.find, and a fixed
 * fallback string stands in for any group that cannot be loaded.
 */
package com.valtarex.dsview.server.action.units.group.views.elementviews;

import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.text.Collator;
import java.util.Comparator;

class UnitGroupNameComparator implements Comparator {

    private Collator collator;
	final UnitGroupNode owner;

    UnitGroupNameComparator( UnitGroupNode n) {
		this.owner = n;
        this.collator = DSViewI18n.getCollator();
    }

    /**
     * Both arguments are cast to String, so anything else throws ClassCastException. Each call
     * resolves both names, so one sort runs two group lookups per comparison.
     */
    public int compare(Object o1, Object o2) {
        String name1 = groupName( (String)o1 );
        String name2 = groupName( (String)o2 );
        return collator.compare( name1, name2);
    }

    /**
     * Drops the first char and parses the rest as an oid, so "g42" gives group 42. A non-numeric
     * remainder throws NumberFormatException to the caller. An SQLException is logged and the
     * fallback is kept.
     */
    private String groupName( String nodeName) {
        String ret = strings[0]; //$NON-NLS-1$
        try {
            long oid = Long.parseLong(nodeName.substring(1));
            UnitGroup ug = UnitGroup.find(oid);
            if (ug != null) ret = ug.getName();
        } catch (SQLException e) {
            Trace.logError(strings[1], strings[2], e);
        }
    return ret;
    }
    private final static String[] strings = {
        xorDecode(xorChars("")), //$NON-NLS-1$ 
        xorDecode(xorChars("")), //$NON-NLS-1$ 
        xorDecode(xorChars(""))}; //$NON-NLS-1$ 
    private static char[] xorChars(String s) {
        char[] enc = s.toCharArray();
    	if(enc.length<2){
    		enc[0]^='t';
    	}
        return enc;
    }
    /**
     * Each char is XORed in place with key[i % 5], so the key repeats every five chars, and the
     * result is interned.
     */
    private static String xorDecode(char[] a) {
        int key[] = {120,54,36,81,116};
        int n = a.length;
        for (int i = 0; i < n; i++) {
            a[i] ^= key[i%5];
        }
        return new String(a).intern();
    }
}
