/*
 * Builds a flat, sorted list of display rows for the unit members of an element view node. It
 * reads the members from the node's view and drops anything that is not a unit. Unless showHidden
 * is set, it also drops units the thread user has hidden. It wraps each remaining unit in a
 * display row and hands the rows to ActionUtils.getFilteredList with the sort column.
 */
package com.valtarex.dsview.server.action.units.views;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.framework.elementview.ElementView;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.model.HiddenUnitMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Produces the rows of the list view of units: the units of the selected node (with those of its
 * descendants when asked), sorted by the sort column, as ListViewUnitListProducer$DisplayNode rows.
 */
public class ListViewUnitListProducer
{
    private ListViewUnitListProducer()
    {
    }

    public static List produce(String viewName, HttpServletRequest request, ElementViewNode node, String sortColumn,
            String limitColumn, boolean showHidden, boolean showDescendants, ActionErrors errors)
    {
        List rows = new ArrayList();
        // A null node and a node without a view both give an empty list, with no filtering and no
        // errors.
        ElementView view = node == null ? null : node.getElementView();
        if (view == null)
        {
            return rows;
        }
        // Borrows the transaction manager injected into TreeViewUnitListProducer, so this class
        // works only once that static field is filled.
        TransactionManager tm = TreeViewUnitListProducer.tranz;
        try
        {
            User user = User.getThreadUser();
            // The collator is taken once and shared by every row built below.
            Collator collator = DSViewI18n.getCollator();
            for (Iterator i = view.getMembers(showDescendants, viewName).iterator(); i.hasNext();)
            {
                Object member = i.next();
                if (member instanceof Unit && (showHidden || !HiddenUnitMapping.isHidden(tm, user, (Unit)member)))
                {
                    rows.add(new ListViewUnitListProducer$DisplayNode(member, collator, -1, null, -1));
                }
            }
        }
        catch (SQLException e)
        {
            Trace.logError(ListViewUnitListProducer.class.getName(), e.toString(), e);
            // A database error is logged and reported as a global error; rows gathered before it
            // are still filtered and returned.
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionError("error.database"));
        }
        return ActionUtils.getFilteredList(request, rows, sortColumn, null);
    }
}
