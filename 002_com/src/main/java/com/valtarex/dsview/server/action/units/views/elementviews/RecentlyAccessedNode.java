/*
 * A leaf node in a unit element view tree that stands for one shared view of recently accessed
 * units: getChildNames returns an empty list and getChild returns null, so there is nothing to
 * browse below it. Its label comes from the Views record reached through a TypeMapping lookup on
 * Views.UNIT_RECENT_ACCESS_VIEW, with a fixed resource key as fallback. Adding a unit does
 * nothing, and the member type is -1, as GroupNode returns.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.framework.elementview.ElementView;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.Views;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.util.Collection;
import java.util.Collections;

public class RecentlyAccessedNode implements UnitElementViewNode
{
    /**
     * One view instance, built when the class loads, serves every RecentlyAccessedNode.
     */
    private static ElementView elementView = new RecentUnitsElementView(null);

    /**
     * Decoded once at class load and interned; index 0 is the Views.find query and index 1 the
     * fallback label key.
     */
    private static final String[] strings = new String[] {
        decode(toChars("")),
        decode(toChars(""))
    };

    /**
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewNode#getChild(java.lang.String,
     *      java.lang.String)
     */
    public ElementViewNode getChild(String category, String name)
    {
        // no children
        return null;
    }

    /**
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewNode#getChildNames(java.lang.String)
     */
    public Collection getChildNames(String category)
    {
        // no children
        return Collections.EMPTY_LIST;
    }

    /**
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewNode#getElementView()
     */
    public ElementView getElementView()
    {
        // Returns the same static instance on every call, so all callers share it.
        return elementView;
    }

    /**
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewNode#getLabel(java.lang.String)
     */
    public String getLabel(String category)
    {
        String retStr = "";
        try
        {
            // The mapped internal value becomes the single argument of the Views.find query below.
            TypeMapping mapping =
                TypeMapping.findTypebyExternalValue(
                    10,
                    Views.UNIT_RECENT_ACCESS_VIEW,
                    0);
            String fieldName = mapping.getInternalValue() + "";
            Views accessView = Views.find(strings[0], new Object[] {fieldName});
            retStr = DSViewI18n.getResourceBundle().getString(accessView.getNameResource());
        } catch (Exception e)
        {
            // Any exception in the lookup chain lands here, including a NullPointerException from
            // a null mapping or view; a failure in this fallback lookup itself is not caught.
            retStr = DSViewI18n.getResourceBundle().getString(strings[1]);
        }
        return retStr;
    }

    /**
     * @see com.valtarex.dsview.server.action.units.views.elementviews.UnitElementViewNode#getViewMemberType()
     */
    public int getViewMemberType()
    {
        return -1;
    }

    /**
     * @see com.valtarex.dsview.server.action.units.views.elementviews.UnitElementViewNode#addUnitToView(com.valtarex.dsview.common.TransactionManager,
     *      com.valtarex.dsview.server.model.Unit)
     */
    public void addUnitToView(TransactionManager tm, Unit unit)
    {
        // do nothing
    }

    private static char[] toChars(String s)
    {
        // toCharArray gives a fresh array, so decode can change it in place.
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        // Each char is XORed with one of five keys picked by its index modulo 5; for example,
        // index 7 gives 7 % 5 = 2 and so key 61.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
