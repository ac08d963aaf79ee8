/*
 * A node of the topology graph: a unit oid, its unit and settings once set, and a chain of links
 * to the units below. Adding a link marks the linked node as not a root. After all links are
 * added, the nodes still marked root are the tops of the tree.
 */
package com.valtarex.dsview.server.action.units.views;

import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;

/**
 * A unit of the topology tree: the links of the connections from this unit to the units below
 * it, chained as siblings.
 */
public class TopologyNode
{
    /**
     * Constructs a TopologyNode.
     * @param oid The OID of the unit this node stands for (-1 for a connection with no unit).
     */
    public TopologyNode(long oid)
    {
        this.oid = oid;
    }

    /**
     * Adds a link to a unit below this one; that unit is no longer a root unit.
     */
    public void addLink(TopologyLink link)
    {
        // Cleared on the linked node before the chain is touched, so a node linked under any
        // parent, itself included, is never a root.
        link.getNode().rootUnit = false;
        if (firstLink == null)
        {
            firstLink = link;
        }
        else
        {
            // Later links join the first link's sibling chain, in whatever order addSibling keeps.
            firstLink.addSibling(link);
        }
    }

    /** Returns the first link to a unit below this one, null when none; the others are its siblings. */
    public TopologyLink getFirstLink() { return firstLink; }

    /** Returns the OID of the unit this node stands for. */
    public long getOid() { return oid; }

    /** Returns the unit, once it has been read. */
    public Unit getUnit() { return unit; }

    public void setUnit(Unit unit) { this.unit = unit; }

    /** Returns the display settings of the unit, null when it has none. */
    public Settings getSettings() { return settings; }

    public void setSettings(Settings settings) { this.settings = settings; }

    /** Returns true while no link leads to this unit. */
    public boolean isRootUnit() { return rootUnit; }

    private long oid;
    private Unit unit;
    private Settings settings;
    private boolean rootUnit = true;
    private TopologyLink firstLink;
}
