package com.valtarex.dsview.server.action.system.tasks;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.User;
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
 * Lists the visible scheduled tasks of the user's active domain that he may see, sorted
 * by the column of the request parameter {@value #SORT}, in the request under
 * {@value #TASKS}.
 */
public class TasksListAction extends AbstractDSViewAction
{
    public static final String SORT = "sort";
    public static final String TASKS = "tasks";

    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule("DOMAIN_TASKS_VIEW | DOMAIN_TASKS_VIEW_ALL | DOMAIN_TASKS_EDIT");
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean initOnly)
    {
        List tasks = new ArrayList();
        try
        {
            long domainId = User.getThreadUser().getActiveDomainId();
            for(Iterator i = ScheduledTask.findAll().iterator(); i.hasNext();)
            {
                ScheduledTask task = (ScheduledTask)i.next();
                if(task.isVisible() && task.getDomainId() == domainId && TaskRightsHelper.isReadAuthorized(task))
                    tasks.add(task);
            }
        }
        catch(SQLException e)
        {
            Trace.logError(TasksListAction.class.getName(), e.toString(), e);
            markInError(request);
            return;
        }
        request.setAttribute(TASKS, ActionUtils.getFilteredList(request, tasks, request.getParameter(SORT),
            TasksListAction.class.getName()));
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        return mapping.getInputForward();
    }
}
