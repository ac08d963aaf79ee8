/*
 * Attaches loaded units to topology nodes already in the shared map, looked up by unit oid. It
 * returns 0 for a unit that has a node and 2 otherwise.
 */
package com.valtarex.dsview.server.action.units.views;

import com.valtarex.dsview.server.model.AbstractUnit;
import com.valtarex.dsview.server.model.Unit;

import java.sql.SQLException;
import java.util.Map;

final class TopologyNodeUnitFilter extends AbstractUnit.QueryFilter
{
    TopologyNodeUnitFilter(Map nodes)
    {
        this.nodes = nodes;
    }

    @Override
    public int filter(Unit unit) throws SQLException
    {
        TopologyNode node = (TopologyNode) nodes.get(new Long(unit.getOid()));

        if (node != null)
        {
            node.setUnit(unit);
            return 0;
        }

        return 2;
    }

    final Map nodes;
}
