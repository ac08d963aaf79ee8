/*
 * Shared flow for pages that edit one scheduled task. Both phases load the task by the numeric
 * taskId parameter. init checks write rights before letting the subclass fill the form;
 * startAction lets the subclass apply the form and saves the task only if nothing reported an
 * error. The protected helpers build and filter maps of unit ids to names for tasks that work on
 * units, and turn a selection into a sorted set or a comma-separated id string.
 */
package com.valtarex.dsview.server.action.system.tasks.change;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.system.tasks.TaskRightsHelper;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.task.UnitProcessingTask;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * The base of the actions that change the properties of a scheduled task: the task named
 * by the request parameter {@value #TASK_ID} is shown through {@link #taskInit} and, when
 * the form is sent, changed through {@link #taskStart} and saved. The user needs the write
 * rights on the task.
 */
public abstract class PropertyChangeAction extends AbstractDSViewAction
{
    public static final String TASK_ID = "taskId";

    /**
     * Fills the form (and the request) from the task.
     * @param isNewTask whether the form is being shown for the first time
     */
    public abstract void taskInit(ScheduledTask task, DynaActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean isNewTask);

    /** Changes the task from the form. */
    public abstract void taskStart(ScheduledTask task, DynaActionForm form, ActionErrors errors,
            HttpServletRequest request);

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean initOnly)
    {
        ScheduledTask task = findTask(request);
        // A missing task and a task the user may not change are treated the same: the request is
        // marked unauthorized and taskInit is never called.
        if(task == null || !TaskRightsHelper.isWriteAuthorized(task))
        {
            markUnauthorized(request);
            return;
        }
        // initOnly is what the subclass receives as isNewTask.
        taskInit(task, (DynaActionForm)form, errors, request, initOnly);
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        ScheduledTask task = findTask(request);
        if(task == null)
        {
            // An unknown or unparsable id marks the request in error and returns no forward,
            // before the subclass sees anything.
            markInError(request);
            return null;
        }
        taskStart(task, (DynaActionForm)form, errors, request);
        // Both the Struts errors and the request's error mark are checked, so a subclass can stop
        // the save either way. A failed save is logged and marks the request, and the input page
        // is returned in every case.
        if(errors.isEmpty() && !isInError(request))
        {
            try
            {
                task.save();
            }
            catch(SQLException e)
            {
                Trace.logError(getClass().getName(), e.toString(), e);
                markInError(request);
            }
        }
        return mapping.getInputForward();
    }

    private ScheduledTask findTask(HttpServletRequest request)
    {
        try
        {
            // Long.parseLong throws NumberFormatException for null as well as for non-numeric
            // text, so a missing taskId also ends in null.
            return ScheduledTask.findByOid(Long.parseLong(request.getParameter(TASK_ID)));
        }
        catch(NumberFormatException e)
        {
            return null;
        }
        catch(SQLException e)
        {
            Trace.logError(getClass().getName(), e.toString(), e);
            return null;
        }
    }

    /**
     * Returns the units of the user's active domain on which he has the right, by id
     * (Long) with their names. None is an error of the request.
     */
    protected Map getConfigurableUnits(UnitProcessingTask task, ActionErrors errors,
            HttpServletRequest request, int right)
    {
        Map units = new HashMap();
        try
        {
            User user = User.getThreadUser();
            // Only units of the active domain whose target rights for this user include the given
            // right are kept, keyed by Long oid.
            for(Iterator i = Unit.findAllByDomainId(user.getActiveDomainId()).iterator(); i.hasNext();)
            {
                Unit unit = (Unit)i.next();
                if(user.getTargetRights(unit).hasRight(right))
                    units.put(Long.valueOf(unit.getOid()), unit.getName());
            }
        }
        catch(SQLException e)
        {
            // After a database error the map still holds whatever was gathered before it, and the
            // request is in error.
            Trace.logError(getClass().getName(), e.toString(), e);
            markInError(request);
        }
        if(units.isEmpty())
            markInError(request);
        return units;
    }

    /**
     * Leaves out of the units (by id) those the task of the type does not apply to: units
     * that are gone, have no NMM or are not appliances. None left is an error of the request.
     */
    protected Map filterOutNotApplicableUnits(int taskType, Map units, ActionErrors errors,
            HttpServletRequest request)
    {
        Map applicable = new HashMap();
        try
        {
            for(Iterator i = units.entrySet().iterator(); i.hasNext();)
            {
                Map.Entry entry = (Map.Entry)i.next();
                // Keys are read through Number, so maps keyed by Long or Integer both work; each
                // unit is loaded again by its oid.
                Unit unit = Unit.findByOid(((Number)entry.getKey()).longValue());
                // A unit is kept only if it still exists, isController returns true and it has an
                // NMM; its name is carried over unchanged.
                if(unit != null && unit.isController() && unit.getNmm() != null)
                    applicable.put(entry.getKey(), entry.getValue());
            }
        }
        catch(SQLException e)
        {
            Trace.logError(getClass().getName(), e.toString(), e);
            markInError(request);
        }
        if(applicable.isEmpty())
            markInError(request);
        return applicable;
    }

    /**
     * Returns the units of the set whose ids are in the list.
     */
    protected ValueSortedSet getSelectedUnits(ValueSortedSet units, List selectedIds)
    {
        Set ids = idsOf(selectedIds);
        Map selected = new HashMap();
        for(Iterator i = units.iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry)i.next();
            // Keys are compared by their string form, so a selection holding the string "5" or
            // Integer 5 picks the entry keyed by Long 5.
            if(ids.contains(entry.getKey().toString()))
                selected.put(entry.getKey(), entry.getValue());
        }
        // The result is rebuilt from the chosen entries with the locale that DSViewI18n gives.
        return new ValueSortedSet(DSViewI18n.getLocale(), selected);
    }

    /**
     * Returns the ids of the units of the set that are in the list, in the set's order,
     * separated by commas.
     */
    protected String encodeSelectedUnits(ValueSortedSet units, List selectedIds)
    {
        Set ids = idsOf(selectedIds);
        StringBuilder encoded = new StringBuilder();
        for(Iterator i = units.iterator(); i.hasNext();)
        {
            String id = ((Map.Entry)i.next()).getKey().toString();
            if(ids.contains(id))
                encoded.append(encoded.length() > 0 ? "," : "").append(id);
        }
        return encoded.toString();
    }

    private static Set idsOf(List selectedIds)
    {
        Set ids = new HashSet();
        if(selectedIds != null)
            for(Iterator i = selectedIds.iterator(); i.hasNext();)
                ids.add(String.valueOf(i.next()));
        return ids;
    }
}
