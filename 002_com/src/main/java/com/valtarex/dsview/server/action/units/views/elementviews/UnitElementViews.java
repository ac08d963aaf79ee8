/*
 * Holds the unit views under one node of the element view tree. The first call to getNodes reads
 * every Views row, sorts the rows by priority, builds a node for each and keeps the names of the
 * displayed ones. Both results stay cached in static fields until resetViews clears them.
 * getChildNames answers the cached names and getChild looks up a node by view name; both build the
 * cache when it is empty. All access to the two fields is under the class lock.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.server.framework.elementview.ElementView;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.framework.elementview.ElementViewTree;
import com.valtarex.dsview.server.model.DynamicUnitGroup;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Views;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The units views of the element view tree: one child per row of the Views table, by the view's
 * name (the internal value of its type). The built-in views get their own nodes, the others (a
 * plug-in's views, the unmanaged appliances) a ViewNode. The nodes are made at the first ask and
 * again after resetViews (a plug-in brings or changes views).
 */
public class UnitElementViews implements ElementViewNode
{
    /** The name this node stands under in the element view tree (the given name is hidden; this one is plain). */
    static final String NODE_NAME = "units";

    /** The views shown, by priority, and their nodes by view name; null until asked for. */
    private static List viewNames;
    /**
     * Holds a node for every view read, shown or not, so getChild also finds views missing from
     * viewNames.
     */
    private static Map nodes;

    /** Puts the units views into the element view tree. */
    public static void initView()
    {
        // Adds a fresh root under NODE_NAME; the views are read later, on the first ask.
        ElementViewTree.getInstance().addChild(NODE_NAME, new UnitElementViews());
    }

    /** Forgets the views' nodes and the unit type groups: they are made again at the next ask. */
    public static synchronized void resetViews()
    {
        viewNames = null;
        nodes = null;
        // The unit type groups are reset together with the views, under the same lock.
        DynamicUnitGroup.reinitiUnitMonitor();
    }

    private static synchronized Map getNodes()
    {
        if (nodes == null)
        {
            // Built in locals and published only on success, so after a failed read the cache
            // stays empty and the next call tries again.
            Map byName = new HashMap();
            List shown = new ArrayList();
            try
            {
                List views = new ArrayList(Views.findAll());
                Collections.sort(views, new Comparator() {
                    public int compare(Object a, Object b)
                    {
                        // Ascending priority: a view of priority 1 comes before one of 5, and the
                        // shown names keep this order.
                        return ((Views) a).getPriority() - ((Views) b).getPriority();
                    }
                });
                for (Iterator it = views.iterator(); it.hasNext();)
                {
                    Views view = (Views) it.next();
                    // Every view gets a node, including those not displayed or of negative
                    // priority.
                    byName.put(view.getName(), nodeOf(view));
                    // A view is listed only if it is displayed and its priority is 0 or more.
                    if (view.isDisplay() && view.getPriority() >= 0)
                    {
                        shown.add(view.getName());
                    }
                }
            }
            catch (SQLException e)
            {
                Trace.logError(UnitElementViews.class.getName(), e.getMessage(), e);
                // The partial map serves this call only; viewNames stays as it was, null after a
                // reset, so getChildNames answers an empty list.
                return byName;
            }
            viewNames = Collections.unmodifiableList(shown);
            nodes = byName;
        }
        return nodes;
    }

    /** The node of a view, by the external value of its type. */
    private static ElementViewNode nodeOf(Views view)
    {
        String type = view.getName();
        try
        {
            // A numeric name is mapped to its external value through TypeMapping; a name that does
            // not parse, or a failed lookup, keeps the name as it stands.
            type = TypeMapping.getTypeExtValue(10, Integer.parseInt(view.getName()));
        }
        catch (Exception e)
        {
            // a view named by its external value
        }
        // Matching ignores case, and the first built-in match wins.
        if (Views.UNIT_APPLIANCE_VIEW.equalsIgnoreCase(type))
            return new ApplianceNode();
        if (Views.UNIT_TARGET_DEVICE_VIEW.equalsIgnoreCase(type))
            return new TargetDeviceNode();
        if (Views.UNIT_SITE_VIEW.equalsIgnoreCase(type))
            return new SiteNode();
        if (Views.UNIT_GROUP_VIEW.equalsIgnoreCase(type))
            return new GroupNode();
        if (Views.UNIT_CUSTOM_VIEW.equalsIgnoreCase(type))
            return new CustomFieldNode();
        if (Views.UNIT_RECENT_ACCESS_VIEW.equalsIgnoreCase(type))
            return new RecentlyAccessedNode();
        // a view that is no tree view lists its units by type, as the target device view does
        return new ViewNode(view.getName(), !view.isAvctTreeView());
    }

    /** @return the label of the view of the given name: its name resource, else its name */
    static String getViewLabel(String viewName)
    {
        try
        {
            Views view = Views.find("o.name = ?1", new Object[] { viewName });
            if (view != null)
            {
                // The name resource is read from the current bundle; a missing view, a missing key
                // and any lookup error all fall back to the plain name.
                return DSViewI18n.getResourceBundle().getString(view.getNameResource());
            }
        }
        catch (Exception e)
        {
            // no such view or resource: the name stands
        }
        return viewName;
    }

    public Collection getChildNames(String language)
    {
        // Fills the cache first; reading viewNames under the lock covers a reset between the two
        // steps, which leaves it null and gives an empty list.
        getNodes();
        synchronized (UnitElementViews.class)
        {
            return viewNames == null ? Collections.EMPTY_LIST : viewNames;
        }
    }

    public ElementViewNode getChild(String elementViewId, String language)
    {
        // A name with no view gives null; the keys are the raw Views names, not the external
        // values.
        return (ElementViewNode) getNodes().get(elementViewId);
    }

    public ElementView getElementView()
    {
        return null;
    }

    public String getLabel(String language)
    {
        return null;
    }
}
