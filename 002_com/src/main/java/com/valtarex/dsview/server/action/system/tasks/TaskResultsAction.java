/*
 * Struts action that loads one scheduled task by its oid, checks it against the user's domain and
 * rights, and shows its results as a filtered list. init fetches the task, sets markUnauthorized
 * or markInError on failure, and otherwise stores the task and a read-only flag as request
 * attributes. completeAction reads the task from a request attribute, copies the filter parameter
 * into the request, picks a redirect target, and publishes the results and a filtered sublist.
 */
package com.valtarex.dsview.server.action.system.tasks;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.sched.TaskResults;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class TaskResultsAction extends AbstractDSViewAction {

    private static final String[] strings;

    static {        
        strings = new String[] { xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")), xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")), xorToString(toXorChars("")),
                xorToString(toXorChars("")), xorToString(toXorChars("")),
                xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
                xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
                xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
                xorToString(toXorChars("")) };
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.valtarex.dsview.server.action.AbstractDSViewAction#getReadRightsRule
     * ()
     */
    @Override
    public RightsRule getReadRightsRule() {
        return new RightsRule(strings[0]);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.valtarex.dsview.server.action.AbstractDSViewAction#getWriteRightsRule
     * ()
     */
    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(strings[23]);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.valtarex.dsview.server.action.AbstractDSViewAction#init(org.apache
     * .struts.action.ActionMapping, org.apache.struts.action.ActionForm,
     * org.apache.struts.action.ActionErrors, javax.servlet.http.HttpServletRequest, boolean)
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean startAction) {

        // Cast the form into the appropriate type for the action.
        DynaActionForm daForm = (DynaActionForm) form;

        // try to get the task based on the oid
        ScheduledTask task = null;

        try {
            // The form's oid field must hold a Long; find returns null for an unknown oid, which
            // is reported as an error below.
            task = ScheduledTask.find(((Long) daForm.get(strings[10]))
                    .longValue());

            // if we don't get it, it isn't right
            if (task == null) {
                errors.add(strings[11], new ActionError(strings[5]));
                markInError(request);
            } else {
                
                // validate the domain
                Domain domain = task.getDomain();
                // Domain rule: a task with no domain is visible only to top-level domain members;
                // a task with a domain must match the user's active domain.
                boolean domainValid = true;
                
                if(domain == null && !User.getThreadUser().isTopLevelDomainMember())
                {
                    domainValid = false;
                }
                else if (domain != null && domain.getOid() != User.getThreadUser()
                        .getActiveDomainId())
                {
                    domainValid = false;
                    
                }
            
                // check read rights
                if (!domainValid || !TaskRightsHelper.isReadAuthorized(task))
                {
                    // Unauthorized requests get no task attribute, and the form is not filled from
                    // the task.
                    markUnauthorized(request);
                }
                else 
                {
                    // mark the task as read-only if needed
                    if (domainValid && (!TaskRightsHelper.isWriteAuthorized(task)
                            || !task.isLocal()))
                    {
                        // Read-only mode is set when the user lacks write rights or the task is
                        // not local; otherwise the attribute is left unset.
                        request.setAttribute(strings[2], Boolean.TRUE);
                    }
        
                    request.setAttribute(strings[3], task);
        
                    // BeanUtils.copyProperties fills the form from the task only on the first,
                    // starting pass, so later passes keep what the user submitted.
                    if (startAction)
                        BeanUtils.copyProperties(daForm, task);
                }
            }
        } catch (SQLException e) {
            // Each failure adds its own error key and message and marks the request in error; a
            // reflection failure can come from the property copy above.
            errors.add(strings[4], new ActionError(strings[7]));
            markInError(request);
        } catch (InvocationTargetException e) {
            errors.add(strings[8], new ActionError(strings[6]));
            markInError(request);
        } catch (IllegalAccessException e) {
            errors.add(strings[1], new ActionError(strings[9]));
            markInError(request);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.valtarex.dsview.server.action.AbstractDSViewAction#startAction(org
     * .apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm,
     * org.apache.struts.action.ActionErrors, javax.servlet.http.HttpServletRequest)
     */
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {
        // startAction always returns the input page; the work is done in init.
        return mapping.getInputForward();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.valtarex.dsview.server.action.AbstractDSViewAction#completeAction(org
     * .apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm,
     * org.apache.struts.action.ActionErrors, javax.servlet.http.HttpServletRequest)
     */
    @Override
    @SuppressWarnings("unchecked")
    public void completeAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {

        // get the scheduled task
        ScheduledTask task = (ScheduledTask) request.getAttribute(strings[18]);

        // retrieve the filter
        String filter = ActionUtils.getParameter(request, strings[19],
                strings[15]);

        // The filter comes from the request parameter, falling back to a default entry, and is put
        // back in the request so the page can show it.
        request.setAttribute( strings[17], filter );

        // the order used for the filtered list
        String order = strings[20];

        // Get the results from the results manager
        TaskResults results = task.getResults();

        // A task with no results ends the action early, so the results, redirect and sublist
        // attributes are all left unset.
        if (results == null)
            return;
        
        // Add the results to the request
        request.setAttribute(strings[14], results);

        // default redirect
        String redirectString = strings[21];

        // The redirect target changes only when the task's inner task object exists and its string
        // form contains a given substring.
        if (task.getTask() != null
                && task.getTask().toString().indexOf(
                        strings[16]) >= 0)
        {
            redirectString = strings[12];
        }

        request.setAttribute(strings[13], redirectString);

        Collection levels = results.getObjectResults();

        // The results are copied into a new LinkedList, so the filtering step works on this list
        // rather than on the collection returned by getObjectResults.
        List orderedResultsList = new LinkedList();
        orderedResultsList.addAll(levels);
        // ActionUtils.getFilteredList applies the filter and a fixed order entry to the copied
        // list.
        List resultsSubList = ActionUtils.getFilteredList(request,
                orderedResultsList, filter, order);

        request.setAttribute(strings[22], resultsSubList);
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    /**
     * Same in-place XOR step as in the other helpers but with this class's five constants, cycling
     * by position mod 5, and the result is interned.
     */
    private static String xorToString(char[] astring) {
        for (int i = 0, astringLength = astring.length; i < astringLength; i++) {
            switch (i % 5) {
                case 0:
                    astring[i] ^= 94;
                    break;
                case 1:
                    astring[i] ^= 1;
                    break;
                case 2:
                    astring[i] ^= 72;
                    break;
                case 3:
                    astring[i] ^= 54;
                    break;
                default:
                    astring[i] ^= 117;
                    break;
            }
        }
        return new String(astring).intern();
    }
}
