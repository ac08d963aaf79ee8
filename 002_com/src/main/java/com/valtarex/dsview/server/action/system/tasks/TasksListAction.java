/*
 * Lists scheduled tasks under the name tasks. The page opens for any of the three task rights;
 * findAll loads every task, and isListed keeps a row only when it is visible, belongs to the
 * thread user's active domain and is readable under its kind's rule.
 */
package com.valtarex.dsview.server.action.system.tasks;

import com.valtarex.dsview.server.action.AbstractSortedListAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;
import java.util.List;

/**
 * Lists the visible scheduled tasks of the user's active domain that he may see, sorted
 * by the column of the request parameter {@value #SORT}, in the request under
 * {@value #TASKS}.
 */
public class TasksListAction extends AbstractSortedListAction
{
    public static final String TASKS = "tasks";

    public TasksListAction()
    {
        super(TASKS);
    }

    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule("DOMAIN_TASKS_VIEW | DOMAIN_TASKS_VIEW_ALL | DOMAIN_TASKS_EDIT");
    }

    @Override
    protected List findAll() throws SQLException
    {
        return ScheduledTask.findAll();
    }

    @Override
    protected boolean isListed(Object row) throws SQLException
    {
        ScheduledTask item = (ScheduledTask) row;
        // The flag and domain checks come first, so the rights expression is only built and tested
        // for tasks that could be shown.
        return item.isVisible() && item.getDomainId() == User.getThreadUser().getActiveDomainId()
                && TaskRightsHelper.isReadAuthorized(item);
    }
}
