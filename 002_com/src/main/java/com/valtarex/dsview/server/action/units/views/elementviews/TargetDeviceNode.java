package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.framework.elementview.ElementView;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.model.DynamicUnitGroup;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.Views;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TargetDeviceNode implements UnitElementViewNode {
    private static final ElementView nodeView = new AccessibleUnitsView(null);
    private static final String[] strings =
    { toString(toChars("")),
      toString(toChars("")),
      toString(toChars("")),
      toString(toChars("")),
      toString(toChars("")),
      toString(toChars("")) };

    /**
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewNode#getLabel(String)
     */
    public String getLabel(String childName) {
        try {
            Views view =
                Views.find(strings[3], new Object[] { childName.toLowerCase() });
            return DSViewI18n.getResourceBundle().getString(view.getNameResource());
        } catch (Exception ee) {
            return DSViewI18n.getResourceBundle().getString(strings[4]);
        }
    }

    /**
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewNode#getChild(String, String)
     */
    public ElementViewNode getChild(String childName, String viewName) {
        try {
            Views view = Views.find(strings[2], new Object[] { viewName });
            if (childName.equals(strings[1])) {
                return new BasicUnitElementViewNode(
                    view.getNameResource() + strings[0],
                    true, nodeView, false, viewName,
                    null);
            } else {
                switch (childName.charAt(0)) {
                case 'c': {
                    try {
                        DynamicUnitGroup node = DynamicUnitGroup.getViewTypes(User.getThreadUser().getActiveDomain(),
                            viewName, childName.substring(1));
                        if (node != null && node.isAccessible(User.getThreadUser())) {
                            return new BasicUnitElementViewNode(childName.substring(1),
                                false, node, false, viewName,
                                new DeviceTypeMembership(TargetDeviceNode.this,
                                    childName.substring(1)));
                        }
                    } catch (SQLException sqle) {
                    }
                    break;
                }
                }
            }
        } catch (SQLException see) {
        }
        return null;
    }

    /**
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewNode#getElementView()
     */
    public ElementView getElementView() {
        return null;
    }

    /**
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewNode#getChildNames(String)
     */
    public Collection getChildNames(String viewName) {
       User user = User.getThreadUser();
       boolean accessible = false;
       try {
           accessible = user.getDomainRights().hasRight(12);
       } catch (SQLException e) {
           accessible = false;
       }

       List outputList = new ArrayList();

       // create dynamic types nodes
       try {
           Collection typesList = DynamicUnitGroup.getViewTypes(user.getActiveDomain(), viewName);
           DynamicUnitGroup type;
           for (Iterator iter = typesList.iterator(); iter.hasNext();) {
               type = (DynamicUnitGroup) iter.next();
               if (type != null && type.isAccessible(User.getThreadUser())) {
                   accessible = true;
                   if (type.getName().length() != 0) {
                       outputList.add("c" + type.getName());
                   }
               }
           }
       } catch (SQLException e) {
       }

       if (accessible) {
           Collections.sort(outputList, new TargetDeviceNodeComparator(this));

           // the fixed entry always comes first
           outputList.add(0, strings[5]);
       }

       return Collections.unmodifiableList(outputList);
    }

    /**
     * @see UnitElementViewNode#addUnitToView(TransactionManager, Unit)
     */
    public void addUnitToView(TransactionManager tm, Unit unit) {
    }

    /**
     * @see UnitElementViewNode#getViewMemberType()
     */
    public int getViewMemberType() {
        return -2;
    }

    private static char[] toChars(String trusted) {
        char[] chars = trusted.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '0';
        }
        return chars;
    }

    private static String toString(char[] chars) {
        for (int i = 0, max = chars.length; i < max; i++) {
            chars[i] ^= i % 5 == 0
                ? ' '
                : i % 5 == 1
                    ? '\u0004'
                    : i % 5 == 2
                        ? '\u0003'
                        : i % 5 == 3
                            ? 'L'
                            : '0';
        }
        return new String(chars).intern();
    }
}
