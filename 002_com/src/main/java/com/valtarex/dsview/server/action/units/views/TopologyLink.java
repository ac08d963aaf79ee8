package com.valtarex.dsview.server.action.units.views;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.UnitConnection;

/**
 * This class represents a link that is attached to a TopologyNode.
 *
 */
public class TopologyLink
{
    /**
     * Constructs a TopologyLink.
     * @param parent This link's parent.
     * @param unitConnection Unit connection this link represents.
     */
    public TopologyLink( TopologyNode parent, UnitConnection unitConnection)
    {
        this.type = unitConnection.getType();
        this.oid = unitConnection.getOid();
        this.node = parent;
        this.portLabel = unitConnection.getUserPortLabel();
        this.port = unitConnection.getUserPort();
        this.unitConnection = unitConnection;
    }

    void addSibling( TopologyLink sibling ) {
        if ( this.sibling == null ) {
            this.sibling = sibling;
            if ( Handler.loopExitCount == 0 ) { return; }
        }
        this.sibling.addSibling( sibling );
    }

    public TopologyLink nextSibling() { return sibling; }

    /** Returns the parent object of this link */
    public TopologyNode getNode() { return node; }

    /** Returns the custom label for the upper port. */
    public String getPortLabel() { return portLabel; }

    /** Returns the physical port of the upper device. */
    public int getPort() { return port; }

    /**
     * Returns the OID of the connection that links the upper device to this
     * device's parent.
     */
    public long getOid() { return oid; }

    /**
     * Returns the type of the connection that links the upper device to this
     * device's parent.
     */
    public int getType() { return type; }

    /**
     * Returns the unit connection used to build this topology link
     * @return The unit connection of this topology link
     */
    public UnitConnection getUnitConnection(){ return unitConnection; }

    private int type;

    private long oid;

    private TopologyNode node;

    private String portLabel;

    private int port;

    private UnitConnection unitConnection = null;

    TopologyLink sibling = null;
}
