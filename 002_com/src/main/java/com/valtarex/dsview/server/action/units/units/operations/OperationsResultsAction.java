/*
 * Struts action that shows the results of one scheduled task. init looks up the task by the id on
 * the form, refuses a missing task or one from another domain, stores the task on the request, and
 * may copy its properties into the form. completeAction reads a task from the request, sets the
 * filter, and exposes the task's results as a filtered list. For version-report tasks it adds
 * extra fields and a flag, then scans the rows for one that sets a second flag. Literal keys come
 * from the static strings table by fixed index.
 */
package com.valtarex.dsview.server.action.units.units.operations;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.sched.TaskObjectStatus;
import com.valtarex.dsview.server.service.sched.TaskResults;
import com.valtarex.dsview.server.task.ShowVersionTask;
import com.valtarex.dsview.server.util.bean.CachingBeanWrapper;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class OperationsResultsAction
extends AbstractDSViewAction {
    /**
     * Each entry is decoded at class load through toXorChars and xorToString. The code refers to
     * entries only by position.
     */
    private static final String[] strings = new String[]{OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")),
            OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")),
            OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")),
            OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")),
            OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")),
            OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")), OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")),
            OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")),
            OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")), OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")), OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")),
            OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")), OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")), OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")),
            OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")), OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")), OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")), OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")),
            OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")),
            OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")),
            OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")), OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")),
            OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")), OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars("")),
            OperationsResultsAction.xorToString(OperationsResultsAction.toXorChars(""))};

    @Override
    public RightsRule getReadRightsRule() {
        return new RightsRule(strings[0]);
    }

    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(strings[11]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean useXsl) {
        DynaActionForm dynaActionForm = (DynaActionForm)form;
        try {
            // The form value is cast to Long and unboxed to a long before the lookup.
            long taskId = (Long)dynaActionForm.get(strings[3]);
            ScheduledTask scheduledTask = ScheduledTask.find(taskId);
            // Both a missing task and a task from another domain give the same error and mark the
            // request in error. The method returns before any request attribute is set.
            if (scheduledTask == null || scheduledTask.getDomainId() != User.getThreadUser().getActiveDomainId()) {
                errors.add(strings[7], new ActionError(strings[5]));
                this.markInError(request);
                return;
            }
            request.setAttribute(strings[10], (Object)scheduledTask);
            // Copies the task's bean properties into the form only when useXsl is true. Reflection
            // failures from this copy are caught below.
            if (useXsl) {
                BeanUtils.copyProperties(form, (Object)scheduledTask);
            }
        }
        catch (SQLException sqlException) {
            // Each failure type uses its own error key and message pair. Every one also marks the
            // request in error, as the not-found case does.
            errors.add(strings[2], new ActionError(strings[6]));
            this.markInError(request);
        }
        catch (InvocationTargetException invocationTargetException) {
            errors.add(strings[4], new ActionError(strings[8]));
            this.markInError(request);
        }
        catch (IllegalAccessException illegalAccessException) {
            errors.add(strings[1], new ActionError(strings[9]));
            this.markInError(request);
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
        // Does no work of its own; the page is built by init and completeAction.
        return mapping.getInputForward();
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
        // Needs this attribute to hold a ScheduledTask, because getTask is called on it with no
        // null check.
        ScheduledTask scheduledTask = (ScheduledTask)request.getAttribute(strings[14]);
        String defaultFilter = strings[23];
        String filter = ActionUtils.getParameter(request, strings[15], defaultFilter);
        request.setAttribute(strings[18], (Object)filter);
        String fields = strings[22];
        // For version-report tasks, a flag attribute is set and the field list gets entry 19
        // appended, so the filter can match those extra fields.
        if (scheduledTask.getTask() instanceof ShowVersionTask) {
            request.setAttribute(strings[16], (Object)new Boolean(true));
            fields = fields + strings[19];
        }
        TaskResults taskResults = scheduledTask.getResults();
        // When the task has no results yet, the method returns early and neither the results nor
        // the list attribute is set.
        if (taskResults == null) {
            return;
        }
        request.setAttribute(strings[12], (Object)taskResults);
        Collection collection = taskResults.getObjectResults();
        // The object results are copied into a new list so that getFilteredList works on a copy.
        // Each element must be a CachingBeanWrapper, because the loop below casts to it.
        LinkedList<CachingBeanWrapper> linkedList = new LinkedList<CachingBeanWrapper>();
        linkedList.addAll(collection);
        List list = ActionUtils.getFilteredList(request, linkedList, filter, fields);
        request.setAttribute(strings[24], (Object)list);
        if (scheduledTask.getTask() instanceof ShowVersionTask) {
            for (CachingBeanWrapper cachingBeanWrapper : (List<CachingBeanWrapper>)list) {
                // Each wrapped bean is cast to TaskObjectStatus to read its data properties.
                TaskObjectStatus taskObjectStatus = (TaskObjectStatus)cachingBeanWrapper.getBean();
                Properties properties = taskObjectStatus.getData();
                if (properties != null && properties.containsKey(strings[20])) {
                    // Rows whose property equals entry 13 are skipped while flowFlag is clear.
                    // Only a row that fails this test sets the attribute.
                    if (properties.getProperty(strings[17]).equals(strings[13]) && !Handler.flowFlag) continue;
                    request.setAttribute(strings[21], (Object)new Boolean(true));
                    // Returns on the first row that sets the attribute, so later rows are not
                    // checked.
                    if (!Handler.flowFlag) {
                        return;
                    }
                }
                // With flowFlag set, the scan stops after the first row whatever that row holds.
                if (Handler.flowFlag) {
                    return;
                }
            }
        }
    }

    /**
     * An array of two or more chars passes through unchanged. A one-char array has its char XORed
     * with 0x6B first.
     */
    private static char[] toXorChars(String ascii) {
        char[] charArray = ascii.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char)(charArray[0] ^ 0x6B);
        }
        return charArray;
    }

    // Decodes an entry of the XOR-encoded string table with a five-byte repeating key.
    private static String xorToString(char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int key;
            // The key depends on index % 5. For example, index 6 gives 1 and so uses key 77.
            switch (index % 5) {
                case 0: {
                    key = 35;
                    break;
                }
                case 1: {
                    key = 77;
                    break;
                }
                case 2: {
                    key = 74;
                    break;
                }
                case 3: {
                    key = 104;
                    break;
                }
                default: {
                    key = 107;
                }
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
