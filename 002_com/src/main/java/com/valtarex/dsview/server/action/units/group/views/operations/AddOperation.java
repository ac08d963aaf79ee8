/*
 * Offers the unit group view's add entry only to users whose domain rights include unit group
 * editing. That is decided once, when the operation is constructed, from the thread user's rights.
 * The entry accepts a selection of any size, including none, and apply does no work itself.
 */
package com.valtarex.dsview.server.action.units.group.views.operations;

import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperation;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperationCallback;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;

/**
 * The add operation of the unit group view: it leads to the page that adds a unit group, and is
 * offered to users with the domain's unit group edit right (as the units view's AddOperation is to
 * those with the unit edit right).
 */
public class AddOperation implements ElementViewOperation
{
    /**
     * Stays false unless the right is confirmed.
     */
    private boolean available = false;

    public AddOperation()
    {
        // If the rights lookup fails with SQLException, the entry stays hidden.
        try
        {
            available = User.getThreadUser().getDomainRights().hasRight(Rights.DOMAIN_UNIT_GROUP_EDIT);
        }
        catch (SQLException e)
        {
            // no right is granted when the rights cannot be read
        }
    }

    /**
     * Returns null whatever the view, ids or callback.
     */
    public Object apply(ElementViewNode view, String[] ids, ElementViewOperationCallback callback)
    {
        return null;
    }

    public boolean isAvailable()
    {
        return available;
    }

    public void addData(String key, Object data)
    {
    }

    public boolean isApplicable(Object member)
    {
        return true;
    }

    /**
     * The limits run from 0 to Integer.MAX_VALUE, the entry is not exclusive and it applies to
     * every member, so it is offered for any selection.
     */
    public int getMaxAllowed()
    {
        return Integer.MAX_VALUE;
    }

    public int getMinAllowed()
    {
        return 0;
    }

    public boolean isExclusive()
    {
        return false;
    }
}
