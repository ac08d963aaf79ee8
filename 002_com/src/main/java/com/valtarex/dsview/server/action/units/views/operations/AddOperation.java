/*
 * Element-view operation that is always applicable, accepts selections of zero or more items, and
 * does nothing when applied or given data. Only availability varies: it is true when the thread
 * user's domain rights include right 12, checked once by each constructor.
 */
package com.valtarex.dsview.server.action.units.views.operations;

import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperation;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperationCallback;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class AddOperation implements ElementViewOperation
{
    
    /**
     * Starts empty. The second constructor replaces it with the caller's map, by reference.
     */
    private Map data = new HashMap();
    private boolean available = false;
    
    public AddOperation() {
        computeAvailability();
    }
    
    public AddOperation(Map data) 
    {
        this.data = data;
        computeAvailability();
    }
    
    /**
     * The local shadows the field, which is written only at the end. A SQLException while reading
     * domain rights therefore leaves the operation unavailable.
     */
    private void computeAvailability()
    {
        boolean available = false;
        try
        {
            available = User.getThreadUser().getDomainRights().hasRight(12);
        }
        catch (SQLException e)
        {
        }
        this.available = available;
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#apply(com.valtarex.dsview.server.framework.elementview.ElementViewNode, java.lang.String[], com.valtarex.dsview.server.framework.elementview.ElementViewOperationCallback)
     */
    public Object apply(ElementViewNode view, String[] deviceIds, ElementViewOperationCallback callback)
    {
        // do nothing
        return null;
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#isAvailable()
     */
    public boolean isAvailable()
    {
        // Fixed at construction, so later rights changes are not seen by this instance.
        return available;
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#addData(java.lang.String, java.lang.Object)
     */
    public void addData(String key, Object data)
    {
        // do nothing
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#isApplicable(java.lang.Object)
     */
    public boolean isApplicable(Object member)
    {
        // Every member qualifies, including null.
        return true;
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#getMaxAllowed()
     */
    public int getMaxAllowed()
    {
        return Integer.MAX_VALUE;
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#getMinAllowed()
     */
    public int getMinAllowed()
    {
        // Zero lets the operation be offered with nothing selected, unlike
        // AbstractMultiDeviceOperation, which requires one.
        return 0;
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.framework.elementview.ElementViewOperation#isExclusive()
     */
    public boolean isExclusive()
    {
        return false;
    }
}
