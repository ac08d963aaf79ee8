package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.server.auth.TargetHiearchy;
import com.valtarex.dsview.server.framework.elementview.ElementView;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

class GroupElementView implements ElementView {
    private UnitGroup group = null;
    private boolean recursive = false;
    private static final String[] strings =
    { toString(toChars("")),
      toString(toChars("")),
      toString(toChars("")),
      toString(toChars("")) };

    public GroupElementView(UnitGroup unitGroup, boolean recursive) {
        group = unitGroup;
        this.recursive = recursive;
    }

    /**
     * @see ElementView#getMembers(boolean, String)
     */
    public Collection getMembers(boolean subgroup, String viewName) {
        Collection list = collectUnits(group, group.getOid());
        Set members = new HashSet(list);
        if (subgroup) {
            TargetHiearchy tree = TargetHiearchy.getInstance();
            for (Iterator states = tree.getDescendantGroups(group.getOid()).iterator(); states.hasNext();) {
                long groupId = ((Long) states.next()).longValue();
                for (Iterator iter = collectUnits(group, groupId).iterator(); iter.hasNext();) {
                    Unit unit = (Unit) iter.next();
                    if (!members.contains(unit)) {
                        list.add(unit);
                        members.add(unit);
                    }
                }
            }
        }
        return list;
    }

    private Collection collectUnits(UnitGroup unitGroup, long groupId) {
        List list = new LinkedList();
        try {
            User user = User.getThreadUser();
            TargetHiearchy tree = TargetHiearchy.getInstance();
            Collection unitList = tree.getChildUnits(groupId);
            for (Iterator iter = unitList.iterator(); iter.hasNext();) {
                Unit unit = Unit.find(((Long) iter.next()).longValue());
                if (unit != null) {
                    if (user.getTargetRights(unit).hasAnyRight()) {
                        list.add(unit);
                    }
                }
            }
        } catch (SQLException see) {
            Trace.logError(strings[0], strings[1], see);
        }
        return list;
    }

    /**
     * @see ElementView#isEmpty(String)
     */
    public boolean isEmpty(String viewName) {
        boolean empty = false;
        if (recursive) {
            try {
                User user = User.getThreadUser();
                empty = !group.hasAccessibleUnit(user);
            } catch (SQLException see) {
                Trace.logError(strings[2], strings[3], see);
                empty = true;
            }
        }
        return empty;
    }
    /**
     * @see ElementView#isMember(Object, String)
     */
    public boolean isMember(Object value, String viewName) {
        if (value != null && value instanceof Unit) {
            TargetHiearchy tree = TargetHiearchy.getInstance();
            for (Iterator iter = tree.getChildUnits(group.getOid()).iterator(); iter.hasNext();) {
                if (((Unit) value).getOid() == ((Long) iter.next()).longValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static char[] toChars(String trusted) {
        char[] chars = trusted.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    private static String toString(char[] chars) {
        for (int i = 0, max = chars.length; i < max; i++) {
            chars[i] ^= i % 5 == 0
                ? '\u007f'
                : i % 5 == 1
                    ? 'R'
                    : i % 5 == 2
                        ? 't'
                        : i % 5 == 3
                            ? '\u0003'
                            : '\u0004';
        }
        return new String(chars).intern();
    }
}
