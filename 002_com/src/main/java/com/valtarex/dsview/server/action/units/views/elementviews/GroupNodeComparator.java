/*
 * Orders group node keys by the names of the UnitGroups they refer to, using the locale collator.
 * Each key is a String; its first character is dropped and the rest is parsed as a group id.
 * groupNameOf looks the group up and returns its name. It falls back to a fixed entry of the
 * strings table when the group is missing or the lookup fails. Each comparison makes two group
 * lookups.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.text.Collator;
import java.util.Comparator;

class GroupNodeComparator implements Comparator {
    private Collator collator;
    final GroupNode node;
    /**
     * Built once at class load. Entries 2 and 1 are passed to Trace.logError, and entry 0 is the
     * fallback name.
     */
    private static final String[] strings =
    { toString(toChars("")),
      toString(toChars("")),
      toString(toChars("")) };

    GroupNodeComparator(GroupNode groupNode0) {
        node = groupNode0;
        collator = DSViewI18n.getCollator();
    }

    public int compare(Object string, Object string1) {
        String string2 = groupNameOf((String) string);
        String string3 = groupNameOf((String) string1);
        return collator.compare(string2, string3);
    }

    private String groupNameOf(String string) {
        try {
            // If the rest of the key is not a decimal long, the resulting NumberFormatException is
            // not caught here and escapes compare.
            UnitGroup unitGroup = UnitGroup.find(
                Long.parseLong(string.substring(1)));
            if (unitGroup != null) {
                return unitGroup.getName();
            }
        } catch (SQLException sqle) {
            Trace.logError(strings[2], strings[1], sqle);
        }
        // Missing groups and SQL failures give the same fallback, so any two such keys compare as
        // equal.
        return strings[0];
    }

    private static char[] toChars(String trusted) {
        char[] chars = trusted.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '#';
        }
        return chars;
    }

    private static String toString(char[] chars) {
        for (int i = 0, max = chars.length; i < max; i++) {
            // Each char is XORed in place with one of five keys, picked by its index modulo 5.
            chars[i] ^= i % 5 == 0
                ? '\u0018'
                : i % 5 == 1
                    ? '{'
                    : i % 5 == 2
                        ? 'C'
                        : i % 5 == 3
                            ? '|'
                            : '#';
        }
        // The result is interned, so equal strings share one instance.
        return new String(chars).intern();
    }
}
