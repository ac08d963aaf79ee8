/*
 * On each init, builds the list a subclass wants shown. Every row is read through findAll, only
 * those that isListed accepts are kept, and the rest goes to ActionUtils.getFilteredList. That
 * call sorts the rows and caches them in the session. startAction only returns to the input page,
 * so the shown list always comes from init.
 */
package com.valtarex.dsview.server.action;

import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Lists the rows of one model class that its subclass lets through, sorted by the column of the request parameter
 * {@value #SORT}, in the request under the subclass's attribute: AuthListAction, EmailNotificationListAction,
 * BackupServerListAction and TasksListAction.
 */
public abstract class AbstractSortedListAction extends AbstractDSViewAction
{
    /**
     * Its value names the sort column, e.g. name or -name, and is passed on unchanged.
     */
    public static final String SORT = "sort";

    // request attribute: the listed rows
    private final String listAttribute;

    /**
     * The attribute name is fixed per subclass; init always stores the list under it.
     */
    protected AbstractSortedListAction(String listAttribute)
    {
        this.listAttribute = listAttribute;
    }

    /** All the rows of the listed class. */
    protected abstract List findAll() throws SQLException;

    /** Whether the row is listed. */
    protected abstract boolean isListed(Object item) throws SQLException;

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean initOnly)
    {
        List list = new ArrayList();
        try
        {
            for(Iterator i = findAll().iterator(); i.hasNext();)
            {
                Object item = i.next();
                if(isListed(item))
                    list.add(item);
            }
        }
        catch(SQLException e)
        {
            // One SQLException, from findAll or from isListed for a single row, drops the whole
            // list: no attribute is set and the request is marked in error.
            Trace.logError(getClass().getName(), e.toString(), e);
            markInError(request);
            return;
        }
        // The subclass's class name serves as the session cache key, so each list action keeps its
        // own cached, sorted copy.
        request.setAttribute(listAttribute, ActionUtils.getFilteredList(request, list, request.getParameter(SORT),
            getClass().getName()));
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        // Submitting the page does nothing but show the input page again.
        return mapping.getInputForward();
    }
}
