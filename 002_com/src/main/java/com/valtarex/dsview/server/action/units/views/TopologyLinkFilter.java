/*
 * Builds a topology graph from unit connections. For each connection that passes the checks, it
 * makes sure nodes exist in the caller's shared map for the target-side and user-side unit ids. It
 * then adds a link from the user-side node to the target-side node. The map is changed in place so
 * later steps can use the nodes, and filter returns 2 on every path.
 */
package com.valtarex.dsview.server.action.units.views;

import com.valtarex.dsview.server.model.AbstractUnitConnection;
import com.valtarex.dsview.server.model.HiddenUnitMapping;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;
import java.util.Map;

final class TopologyLinkFilter extends AbstractUnitConnection.QueryFilter
{
    TopologyLinkFilter(Map nodes, boolean includeAllUnits, ViewTopology viewTopology, boolean includeHidden, User userBean)
    {
        this.nodes = nodes;
        this.includeAllUnits = includeAllUnits;
        this.includeHidden = includeHidden;
        topology = viewTopology;
        user = userBean; 
    }

    /**
     * Nodes are keyed by boxed unit id and created on first sight, so repeated ids share one node.
     */
    private TopologyNode getOrCreateNode(long unitOid)
    {
        Long key = new Long(unitOid);
        TopologyNode node = (TopologyNode)nodes.get(key);

        if (node == null)
        {
            node = new TopologyNode(unitOid);
            nodes.put(key, node);
        }

        return node;
    }

    @Override
    public int filter(UnitConnection connection)
        throws SQLException
    {
        int type = connection.getType();

        // get target_side_unit_id
        long targetSideUnitId = connection.getTargetSideUnitId();
        // A target id of -1 is let through only when includeAllUnits is set, and type 21 is always
        // skipped.
        if ((includeAllUnits || targetSideUnitId != -1)
            && type != 21)
        {
            long nodeOid;
            // Type 23 links are kept only when a topology is set and its view name equals typeKey.
            if (type == 23)
            {
                if (topology == null || topology.viewName.compareTo(typeKey) != 0)
                {
                    return 2;
                }
            }

            // Skip the link if the target unit (or the connection itself)
            // is hidden from the user
            nodeOid = targetSideUnitId != -1 ? targetSideUnitId
                : connection.getOid();
            // The hidden check uses the target id, or the connection's own oid when the target is
            // -1.
            if (!this.includeHidden
                && HiddenUnitMapping.isHidden(TreeViewUnitListProducer.tranz,
                    user, nodeOid))
            {
                // if the link's unit was hidden (targetside) then also
                // remove the userside parent node
                return 2;
            }
            // When includeAllUnits admits a -1 target, a node keyed -1 is created.
            TopologyNode targetNode = getOrCreateNode(targetSideUnitId);
            TopologyNode userNode = getOrCreateNode(connection.getUserSideUnitId());
            TopologyLink link = new TopologyLink(targetNode, connection);
            // Visibility is checked after both nodes are created, so a rejected link can still
            // leave its nodes in the map.
            if(topology != null && !topology.isVisible(link))
                return 2;
            userNode.addLink(link);
        }

        return 2;
    }

    final ViewTopology topology;

    final boolean includeHidden;

    final Map nodes;

    final boolean includeAllUnits;

    final User user;

    private static final String typeKey = decodeText(toXorChars(""));

    private static char[] toXorChars(String encodedStr)
    {       
        char[] charArray = encodedStr.toCharArray();
        if(charArray.length < 2)
        {
            charArray[0] ^= 30;
        }
        return charArray;
    }

    private static String decodeText(char[] charArray)
    {
        int length = charArray.length;

        for (int i = 0; i < length; i++) 
        {
            charArray[i] ^= i % 5 == 0 ? 3 :
               i % 5 == 1 ? 103 :
                i % 5 == 2 ? 27 :
                 i % 5 == 3 ? 88 : 30;
        }

        return (new String(charArray)).intern();
    }
}
