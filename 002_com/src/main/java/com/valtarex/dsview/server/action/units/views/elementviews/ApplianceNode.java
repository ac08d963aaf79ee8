package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.framework.elementview.ElementView;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.model.DynamicUnitGroup;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.TypeUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class ApplianceNode implements UnitElementViewNode
{
    /**
     * instance of all appliance view
     */
    private static final ElementView elementView = new ApplianceElementView(null);

    private static final String[] strings = new String[]{
    decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars(""))};

    /**
     * Returns the dynamic child group corresponding to the given child name.
     * 
     * @param name
     *            - the child's name
     */
    public ElementViewNode getChild(String name, String category)
    {
        if (name.equals(strings[1])){
            // special case
            return new BasicUnitElementViewNode(strings[0],
                    true,
                    elementView,
                    false,
                    "",
                    null);
        }
        else if (name.charAt(0) == 'c'){
            try{
                DynamicUnitGroup dug =
                        DynamicUnitGroup.getApplianceType(User.getThreadUser().getActiveDomain(),
                                                          name.substring(1));
                if (dug != null && dug.isAccessible(User.getThreadUser())){
                    // throws NumberFormatException for a non-numeric type id
                    Integer.parseInt(name.substring(1));
                    return new BasicUnitElementViewNode(TypeUtil.getUnitDisplayType(name.substring(1),
                                                                                    false),
                                                        false,
                                                        dug,
                                                        false,
                                                        "",
                                                        null);
                }
            }
            catch (SQLException e){
                // treated as no such child
            }
        }
        return null;
    }

    /**
     * Returns a collection of strings of valid tag names that may be passed in
     * getChild().
     */
    public Collection getChildNames(String category)
    {
        User user = User.getThreadUser();
        boolean hasRights = false;
        try{
            hasRights = user.getDomainRights().hasRight(12);
        }
        catch (SQLException e1){
            // do nothing
        }
        // get roots from type
        ArrayList names = new ArrayList();
        try
        {
            for (Iterator it =
                    DynamicUnitGroup.getApplianceTypes(user.getActiveDomain()).iterator(); it.hasNext();){
                DynamicUnitGroup dug = (DynamicUnitGroup) it.next();
                // check rights of group, do not process if no rights
                if (dug != null && dug.isAccessible(User.getThreadUser())){
                    hasRights = true;
                    if (dug.getName().length() != 0){
                        names.add("c" + dug.getName());
                    }
                }
            }
        }
        catch (SQLException e)
        {
            // do nothing, keep the names collected so far
        }
        // sort the list.
        Collections.sort(names, new ApplianceNodeComparator(this));
        if (hasRights){
            names.add(0, strings[3]);
        }
        return Collections.unmodifiableList(names);
    }

    /**
     * returns the ElementView associated with this node if it has one, or
     * returns null (can't browse)
     */
    public ElementView getElementView()
    {
        return null;
    }

    /**
     * get String representation of the label for category
     */
    public String getLabel(String category)
    {
        return DSViewI18n.getResourceBundle().getString(strings[2]);
    }

    /**
     * Needed to implement UnitElementViewNode interface, does nothing
     */
    public void addUnitToView(TransactionManager tm, Unit unit)
    {
    }

    /**
     * Needed to implement UnitElementViewNode interface
     */
    public int getViewMemberType()
    {
        return -3;
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 0x21;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++){
            int key;
            switch (i % 5){
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
