/*
 * Builds the rows of the unit tree view. Both entry points first load every unit connection and
 * every unit through filters that fill one map of topology nodes keyed by unit oid. They then turn
 * a node's link chain into display rows with addChildren, which recurses down the links, sorts
 * each level by port and stops on cycles. produce does this for every unit member of the view node
 * and decides which roots to open. produceChildren does it for one unit when the user opens it.
 */
package com.valtarex.dsview.server.action.units.views;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.framework.elementview.ElementView;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.model.HiddenUnitMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ViewsHelper;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Produces the rows of the tree view of units: each unit of the selected node with, below it, the
 * ports of its connections and the units they lead to (TreeViewUnitListProducer$DisplayNode rows).
 */
public class TreeViewUnitListProducer
{
    /**
     * Injected statically; ListViewUnitListProducer uses this field too.
     */
    @Inject
    protected static TransactionManager tranz;

    /**
     * Orders sibling rows by their port, in the port's natural order.
     */
    private static final Comparator BY_PORT = new Comparator()
    {
        public int compare(Object a, Object b)
        {
            return ((TreeViewUnitListProducer$DisplayNode)a).getPort()
                .compareTo(((TreeViewUnitListProducer$DisplayNode)b).getPort());
        }
    };

    private TreeViewUnitListProducer()
    {
    }

    /**
     * Answers the rows of the tree of the node's units, the root units sorted by the sort column.
     * With autoExpand, root units are opened in order while the rows fit in itemsPerPage (0: no
     * limit); the others show as closed, their children are fetched by getUnitChildren.
     */
    public static List produce(String viewName, HttpServletRequest request, ElementViewNode node, String sortColumn,
            String limitColumn, boolean showHidden, boolean showDescendants, ActionErrors errors, int itemsPerPage,
            boolean autoExpand, ViewTopology topology)
    {
        List rows = new ArrayList();
        ElementView view = node == null ? null : node.getElementView();
        if (view == null)
        {
            return rows;
        }
        try
        {
            User user = User.getThreadUser();
            // Oid (as Long) to TopologyNode; connections are read first and the units filter then
            // gets the same map.
            Map nodes = new HashMap();
            // Uses the same showHidden and user as the member loop below; the second argument is
            // false here, in the position where produceChildren passes includeAllPorts.
            UnitConnection.findAll(tranz, null, null, new TopologyLinkFilter(nodes, false, topology, showHidden, user));
            Unit.findAll(tranz, null, null, new TopologyNodeUnitFilter(nodes));

            Collator collator = DSViewI18n.getCollator();
            List roots = new ArrayList();
            for (Iterator i = view.getMembers(showDescendants, viewName).iterator(); i.hasNext();)
            {
                Object member = i.next();
                if (!(member instanceof Unit))
                {
                    continue;
                }
                Unit unit = (Unit)member;
                if (!showHidden && HiddenUnitMapping.isHidden(tranz, user, unit))
                {
                    continue;
                }
                // A unit with no node in the map gets a fresh one, which has no links and so no
                // children.
                TopologyNode topologyNode = (TopologyNode)nodes.get(new Long(unit.getOid()));
                if (topologyNode == null)
                {
                    topologyNode = new TopologyNode(unit.getOid());
                }
                // The unit from the view is set on the node, overwriting any unit already on it.
                topologyNode.setUnit(unit);
                TreeViewUnitListProducer$DisplayNode root =
                    new TreeViewUnitListProducer$DisplayNode(null, topologyNode, 0, collator, -1, null);
                // Each root starts with an empty path set, so a unit may appear under several
                // roots.
                addChildren(root, topologyNode, 1, collator, new HashSet());
                roots.add(root);
            }
            // Only the roots are sorted and filtered; the order of the children stays the port
            // order from addChildren.
            roots = ActionUtils.getFilteredList(request, roots, sortColumn, null);

            for (Iterator i = roots.iterator(); i.hasNext();)
            {
                TreeViewUnitListProducer$DisplayNode root = (TreeViewUnitListProducer$DisplayNode)i.next();
                // The root row and every row below it; this list is what gets opened and added.
                List subtree = TreeViewUnitListProducer$DisplayNode.collectSubtree(root, new ArrayList());
                // With autoExpand, a root opens fully only if its whole subtree fits the page; an
                // itemsPerPage of 0 or less means no limit. For example, with itemsPerPage 10 and
                // 7 rows placed, a 4-row subtree gives 11, so that root is added closed, while a
                // later 3-row subtree still fits and opens.
                if (autoExpand && (itemsPerPage <= 0 || rows.size() + subtree.size() <= itemsPerPage))
                {
                    for (Iterator j = subtree.iterator(); j.hasNext();)
                    {
                        TreeViewUnitListProducer$DisplayNode.setOpen((TreeViewUnitListProducer$DisplayNode)j.next(), true);
                    }
                    rows.addAll(subtree);
                }
                else
                {
                    // A closed root adds only its own row; its children come later through
                    // getUnitChildren.
                    rows.add(root);
                }
            }
        }
        catch (SQLException e)
        {
            Trace.logError(TreeViewUnitListProducer.class.getName(), e.toString(), e);
            // Rows placed before the error are still returned.
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionError("error.database"));
        }
        return rows;
    }

    /**
     * Answers the rows below a unit of the tree, for a node opened by the user: compact leaves out
     * the ports that lead to no unit; level is that of the rows.
     */
    public static List getUnitChildren(HttpServletRequest request, long unitId, String viewName, boolean compact,
            int level)
    {
        // compact is passed on as its opposite, includeAllPorts.
        return produceChildren(unitId, viewName, !compact, level);
    }

    /**
     * Answers the rows below a unit, one per connection of its user side (sorted by port), each with
     * its own subtree closed; includeAllPorts keeps the ports that lead to no unit.
     */
    public static List produceChildren(long unitId, String viewName, boolean includeAllPorts, int level)
    {
        List rows = new ArrayList();
        try
        {
            // For plug-in views the topology settings are rebuilt from the view name, the only
            // view data this call has; other views pass null.
            ViewTopology topology = ViewsHelper.isViewDefinedByPlugin(viewName)
                ? new ViewTopology(viewName, ViewsHelper.getViewTopologyInfo(viewName)) : null;
            Map nodes = new HashMap();
            // showHidden is false here, so the thread user's hidden units are left out whatever
            // the first page used.
            UnitConnection.findAll(tranz, null, null,
                new TopologyLinkFilter(nodes, includeAllPorts, topology, false, User.getThreadUser()));
            Unit.findAll(tranz, null, null, new TopologyNodeUnitFilter(nodes));
            TopologyNode parent = (TopologyNode)nodes.get(new Long(unitId));
            // An oid with no node, such as a unit with no connections, gives no rows.
            if (parent == null)
            {
                return rows;
            }
            Collator collator = DSViewI18n.getCollator();
            // A holder row at level - 1 only gathers the children, which get level; the holder
            // itself is not returned.
            TreeViewUnitListProducer$DisplayNode holder =
                new TreeViewUnitListProducer$DisplayNode(null, parent, level - 1, collator, -1, null);
            addChildren(holder, parent, level, collator, new HashSet());
            rows.addAll(TreeViewUnitListProducer$DisplayNode.getChildren(holder));
        }
        catch (SQLException e)
        {
            // Errors are only logged, since there is no ActionErrors here; the rows so far are
            // returned.
            Trace.logError(TreeViewUnitListProducer.class.getName(), e.toString(), e);
        }
        return rows;
    }

    /** Adds below parent a row per link of the topology node, and their subtrees, skipping cycles. */
    private static void addChildren(TreeViewUnitListProducer$DisplayNode parent, TopologyNode topologyNode, int level,
            Collator collator, Set path)
    {
        // path holds the oids on the current branch, and a node already on it is a cycle and gets
        // no children. For example, with A linked to B and B back to A, the rows are A, B, A, and
        // the last A has nothing below it.
        if (!path.add(new Long(topologyNode.getOid())))
        {
            return;
        }
        List children = TreeViewUnitListProducer$DisplayNode.getChildren(parent);
        for (TopologyLink link = topologyNode.getFirstLink(); link != null; link = link.nextSibling())
        {
            TreeViewUnitListProducer$DisplayNode child =
                new TreeViewUnitListProducer$DisplayNode(link, link.getNode(), level, collator, link.getType(), null);
            // Oid -1 marks a link with no unit behind it, a bare port row, so there is nothing to
            // descend into.
            if (link.getNode().getOid() != -1)
            {
                addChildren(child, link.getNode(), level + 1, collator, path);
            }
            children.add(child);
        }
        // Sorted after all children are added, so each level is in port order whatever the order
        // of the link chain.
        Collections.sort(children, BY_PORT);
        // Removed on the way back, so a unit reached along another branch is expanded again there.
        path.remove(new Long(topologyNode.getOid()));
    }
}
